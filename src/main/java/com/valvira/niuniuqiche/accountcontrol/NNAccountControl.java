/*
 * Keeps the signed-in user's credentials in Android's AccountManager, as a process-wide singleton
 * built on the application context. saveAccount writes the password plus the token value, user id
 * and expiry as account user data. getToken, getUid and getExpiredAt read those same keys back, so
 * they only find values after a save. Callers learn the outcome of saving and removing through the
 * two callback interfaces. The getters fetch their AccountManager lazily on first use, while
 * saveAccount fetches its own on every call.
 */
package com.valvira.niuniuqiche.accountcontrol;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import com.valvira.niuniuqiche.models.Token;

import java.io.IOException;

public class NNAccountControl {
    public static final String GUEST_MODE = "GUEST_MODE";

    /**
     * User-data key for the token's expiry string, written by saveAccount and read by
     * getExpiredAt.
     */
    private static final String EXPIRED_AT = "EXPIRED_AT";
    /**
     * 单例模式，单例对象实例
     */
    private static NNAccountControl mInstance;
    /**
     * 单例模式，lock对象
     */
    private static final Object mLock = new Object();
    private AccountManager mAccountManager = null;
    private Context mContext;


    /**
     * 单例模式
     *
     * @param context
     */
    public static NNAccountControl getInstance(Context context) {
        // Creation and return happen under the same lock saveAccount uses, so concurrent first
        // calls still build one instance. Storing the application context means the singleton
        // holds no Activity.
        synchronized (mLock) {
            if (null == mInstance) {
                mInstance = new NNAccountControl(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    private NNAccountControl(Context context) {
        mContext = context;
    }

    public interface ISaveAccountControl {
        void saveAccountSuccess();

        void saveAccountFailure();
    }

    /**
     * Keeps at most one account of this app's type: an existing account with the same name is
     * updated in place, all other existing ones are removed, all under the singleton lock.
     */
    public void saveAccount(String name, String type, String password, Token token, final ISaveAccountControl control) {
        synchronized (mLock) {
            AccountManager am = AccountManager.get(mContext);

            String accountName = name;

            // The scan uses the fixed app account type, not the type parameter. A name match also
            // requires account.type to equal that parameter.
            Account[] accounts = am.getAccountsByType("com.valvira.niuniuqiche");
            Account existing = null;
            if (accounts != null && accounts.length > 0) {
                try {
                    for (Account account : accounts) {
                        if (account.name.equals(accountName) && account.type.equals(type)) {
                            existing = account;
                            continue;
                        }
                        // The password is cleared before removal is requested. Removal runs
                        // asynchronously with an empty callback, so its outcome is not waited for.
                        am.setPassword(account,null);
                        am.removeAccount(account, new AccountManagerCallback<Boolean>() {
                            @Override
                            public void run(AccountManagerFuture<Boolean> future) {
                            }
                        }, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final Account account = new Account(accountName, type);
            final Bundle userdata = new Bundle();
            userdata.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
            userdata.putString(AccountManager.KEY_ACCOUNT_TYPE, type);
            userdata.putString(AccountManager.KEY_AUTHTOKEN, token.token.value);
            // The numeric user id is stored as a string because account user data holds only
            // strings; getUid parses it back.
            userdata.putString(AccountManager.KEY_CALLER_UID, String.valueOf(token.token.user_id));
            userdata.putString(EXPIRED_AT, token.token.expired_at);

            // An existing account is updated key by key and always reported as a success. A new
            // one is added in a single call, and a false return from addAccountExplicitly reports
            // failure.
            if (existing != null) {
                am.setPassword(existing, password);
                for (String key : userdata.keySet()) {
                    am.setUserData(existing, key, userdata.getString(key));
                }
                control.saveAccountSuccess();
            } else if (am.addAccountExplicitly(account, password, userdata)) {
                control.saveAccountSuccess();
            } else {
                control.saveAccountFailure();
            }
        }
    }

    public Account getAccountInfo(String type) {
        if (null == mAccountManager) {
            mAccountManager = AccountManager.get(mContext);
        }
        Account[] accounts = mAccountManager.getAccountsByType(type);
        // Returns the first account of the type, or null when none exists.
        if (accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }

    public Account[] getAllAccountInfo(String type) {
        if (null == mAccountManager) {
            mAccountManager = AccountManager.get(mContext);
        }
        return mAccountManager.getAccountsByType(type);
    }

    public interface IRemoveAccountControl {
        void removeAccountSuccess();

        void removeAccountFailure();
    }

    public void removeAccount(final Account account, final IRemoveAccountControl iAccountControl) {
        if (null == mAccountManager) {
            mAccountManager = AccountManager.get(mContext);
        }
        // A null account returns early without invoking either callback.
        if (null == account) {
            return;
        }
        mAccountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                try {
                    // Runs when the manager finishes. A cancellation, IO error or authenticator
                    // error is reported as failure, the same as a false result.
                    if (future.getResult()) {
                        iAccountControl.removeAccountSuccess();
                    } else {
                        iAccountControl.removeAccountFailure();
                    }
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    iAccountControl.removeAccountFailure();
                }
            }
        }, null);
    }

    public String getToken(Account account) {
        if (null == mAccountManager) {
            mAccountManager = AccountManager.get(mContext);
        }
        return mAccountManager.getUserData(account, AccountManager.KEY_AUTHTOKEN);
    }

    public int getUid(Account account) {
        if (null == mAccountManager) {
            mAccountManager = AccountManager.get(mContext);
        }
        String uid = mAccountManager.getUserData(account, AccountManager.KEY_CALLER_UID);
        // Parses the id saveAccount stored with String.valueOf; for example, a stored "1024"
        // returns 1024.
        return Integer.parseInt(uid);
    }

    public String getExpiredAt(Account account) {
        if (null == mAccountManager) {
            mAccountManager = AccountManager.get(mContext);
        }
        return mAccountManager.getUserData(account, EXPIRED_AT);
    }

}
