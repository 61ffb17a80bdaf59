package com.valvira.niuniuqiche.accountcontrol;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.account.NNLoginActivity;
import com.valvira.niuniuqiche.utils.DateConvert;

import java.util.Date;

/**
 * The system's authenticator for this app's accounts (type "com.valvira.niuniuqiche", which
 * NNAccountControl adds after a login). An account is added by signing in on the login screen;
 * its token is the one the login stored with it, good until the expiry stored beside it, after
 * which the login screen is asked for again.
 */
public class NNAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * User-data key of the expiry stored beside the token; DateConvert.strToDateLong parses it,
     * and a missing or unparseable value counts as expired.
     */
    private static final String KEY_EXPIRED_AT = "EXPIRED_AT";

    private final Context mContext;

    public NNAccountAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(mContext, NNLoginActivity.class);
        // The login screen gets the response so it can answer the AccountManager request that is
        // waiting on it.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return loginIntent(response);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return loginIntent(response);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        AccountManager am = AccountManager.get(mContext);
        // The token is read from the account's user data under KEY_AUTHTOKEN, not from
        // AccountManager's own token cache.
        String token = am.getUserData(account, AccountManager.KEY_AUTHTOKEN);
        Date expiredAt = DateConvert.strToDateLong(am.getUserData(account, KEY_EXPIRED_AT));
        // A missing token, a missing expiry or a past expiry sends the caller to log in again. An
        // expiry equal to the current millisecond still counts as valid.
        if (TextUtils.isEmpty(token) || expiredAt == null || expiredAt.getTime() < System.currentTimeMillis()) {
            return loginIntent(response);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        return loginIntent(response);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        Bundle result = new Bundle();
        // No features are supported, so the answer is true only when none are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }
}
