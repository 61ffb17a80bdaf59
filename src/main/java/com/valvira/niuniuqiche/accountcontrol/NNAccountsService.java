/*
 * Bound service that exposes the app's account authenticator to the system. onBind returns the
 * authenticator's binder only for the authenticator intent action and null for any other. The
 * authenticator is created lazily and reused for later binds.
 */
package com.valvira.niuniuqiche.accountcontrol;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NNAccountsService extends Service {

    private NNAccountAuthenticator mNaa;

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
            ret = getSleepyAuthenticator().getIBinder();
        return ret;
    }

    private NNAccountAuthenticator getSleepyAuthenticator() {
        if (mNaa == null) {
            mNaa = new NNAccountAuthenticator(this);
        }
        return mNaa;
    }
}
