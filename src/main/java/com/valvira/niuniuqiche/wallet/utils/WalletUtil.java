package com.valvira.niuniuqiche.wallet.utils;

import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.wallet.NNCashIn;
import com.valvira.niuniuqiche.models.wallet.NNCashInStart;
import com.valvira.niuniuqiche.models.wallet.NNMyWallet;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

/**
 * The wallet requests several screens share: the account (balances), the ways to pay money in, and
 * the start of an online payment-in. Each answers its listener once: success with the data, or
 * failure (also when the answer holds no data).
 */
public class WalletUtil {

    /**
     * Without volatile, a thread could read a non-null instance before the object behind it is
     * fully constructed.
     */
    private static volatile WalletUtil instance;

    private WalletUtil() {
    }

    /**
     * The lock is taken only while no instance exists. The second null check inside it stops two
     * threads that both saw null from creating two instances.
     */
    public static WalletUtil getInstance() {
        if (instance == null) {
            synchronized (WalletUtil.class) {
                if (instance == null) {
                    instance = new WalletUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Asks for the account with the token held at call time. The listener hears exactly one of its
     * two methods.
     */
    public void requestMyAccount(final MyAccountListener listener) {
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MY_ACCOUNT(), tokenParams(),
                new NNOkHttpResponseHandler<NNMyWallet>(new TypeReference<Result<NNMyWallet>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNMyWallet wallet) {
                        // A success without data is reported as failure, so
                        // onRequestMyAccountSuccess never receives null.
                        if (wallet == null) {
                            listener.onRequestMyAccountFailure();
                        } else {
                            listener.onRequestMyAccountSuccess(wallet);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        // The handler's own failure handling runs first, then the listener is
                        // told.
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                        listener.onRequestMyAccountFailure();
                    }
                });
    }

    /**
     * The ways to pay money in. The answer arrives through the listener's onRequestMyAccount
     * methods, as named.
     */
    public void requestCashIn(final CashInListener listener) {
        NNOkHttpClient.instance().get(NNOkHttpClient.API_CASH_IN(), tokenParams(),
                new NNOkHttpResponseHandler<NNCashIn>(new TypeReference<Result<NNCashIn>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNCashIn cashIn) {
                        if (cashIn == null) {
                            listener.onRequestMyAccountFailure();
                        } else {
                            listener.onRequestMyAccountSuccess(cashIn);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                        listener.onRequestMyAccountFailure();
                    }
                });
    }

    /**
     * Start of an online payment-in. Null data and failures both reach onRequestMyAccountFailure.
     */
    public void requestCashInStart(final CashInStartListener listener) {
        NNOkHttpClient.instance().get(NNOkHttpClient.API_ONLINE_CASH_IN_START(), tokenParams(),
                new NNOkHttpResponseHandler<NNCashInStart>(new TypeReference<Result<NNCashInStart>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNCashInStart info) {
                        if (info == null) {
                            listener.onRequestMyAccountFailure();
                        } else {
                            listener.onRequestMyAccountSuccess(info);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                        listener.onRequestMyAccountFailure();
                    }
                });
    }

    /**
     * The token is read on every request, so the next call after a login or logout uses the new
     * token.
     */
    private NNRequestParams tokenParams() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        return params;
    }

    public interface MyAccountListener {
        void onRequestMyAccountSuccess(NNMyWallet entity);

        void onRequestMyAccountFailure();
    }

    /**
     * Success is called only with a non-null object. Failure carries no detail of the cause.
     */
    public interface CashInListener {
        void onRequestMyAccountSuccess(NNCashIn cashIn);

        void onRequestMyAccountFailure();
    }

    /**
     * The same contract as CashInListener, for the start of an online payment-in.
     */
    public interface CashInStartListener {
        void onRequestMyAccountSuccess(NNCashInStart info);

        void onRequestMyAccountFailure();
    }
}
