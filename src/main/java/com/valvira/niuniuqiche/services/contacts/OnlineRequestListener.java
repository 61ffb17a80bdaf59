/*
 * Callback base whose methods do nothing by default, so a subclass overrides only the outcome it
 * needs and compares status codes against the constants.
 */
package com.valvira.niuniuqiche.services.contacts;

public abstract class OnlineRequestListener<T> {
    public final int RESULT_SUCCESS = 200;
    public final int RESULT_FAILURE = 400;

    public void onSuccess(int statusCode, T t) {
    }

    public void onFailure(int error_code, int statusCode, String responseContent) {
    }

}
