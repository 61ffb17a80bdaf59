package com.valvira.niuniuqiche.openapi.catogory;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * JSON reply handler for requests made through NNHttpClient (the loopj client): the reply body
 * is parsed as JSON and handed to the onSuccess/onFailure overloads of JsonHttpResponseHandler.
 */
public class NNJsonHttpResponseHandler extends JsonHttpResponseHandler {
}
