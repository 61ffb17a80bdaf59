/*
 * Blocking counterpart of the signing client. Each request method turns the NNRequestParams JSON
 * into an HS512-signed compact JWS through encodeParams and sends it as the single form field
 * payload. The inherited SyncHttpClient runs the request on the calling thread, so a call returns
 * only after the exchange has finished and responseHandler has been invoked. For that reason it
 * must not be called on the Android main thread. Map overloads add only File values as file parts
 * next to the payload, and every other value is ignored. The Context kept at construction serves
 * only to read the signing key resource.
 */
package com.valvira.niuniuqiche.openapi;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.jose4j.lang.JoseException;

public class NNSyncHttpClient extends SyncHttpClient{
    private Context context;
    public NNSyncHttpClient(int httpPort, Context context) {
        super(httpPort);
        // Timeout is 50 * 1000 ms, so a caller's thread can block up to 50 seconds while
        // connecting and again while waiting for the response.
        setTimeout(50 * 1000);
        this.context = context;
    }

    public RequestHandle get(String url,NNRequestParams nnParams, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        // With a null Context the request is not grouped for cancelRequests(Context, ...). Because
        // the call blocks, the returned handle refers to a request that has already run.
        return get(null,url, params,responseHandler);
    }
    public RequestHandle post(String url,NNRequestParams nnParams,ResponseHandlerInterface responseHandler){
        String paramString = nnParams.getParamJson().trim();

        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        return post(null,url, params,responseHandler);
    }
    public RequestHandle post(String url,NNRequestParams nnParams,Map<String, Object> file,ResponseHandlerInterface responseHandler){
        String paramString = nnParams.getParamJson().trim();

        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        try {
            Iterator<String> keys = file.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object content = file.get(key);
                // instanceof is false for null, so null values and all non-File values are left
                // out and only File values become parts.
                if(content != null && content instanceof File){
                    params.put(key, ((File)file.get(key)));
                }
            }
        } catch(FileNotFoundException e) {
        }
        return post(null,url, params,responseHandler);
    }
    public RequestHandle patch(String url,NNRequestParams nnParams, Map<String,Object> file,ResponseHandlerInterface responseHandler){
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        try {
            Iterator<String> keys = file.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object content = file.get(key);
                // Same File-only filter as post: Strings in the map are not sent as fields.
                if(content != null && content instanceof File){
                    params.put(key, ((File)file.get(key)));
                }
            }
        } catch(FileNotFoundException e) {
        }
        return patch(null,url, params,responseHandler);
    }

    public RequestHandle patch(String url,NNRequestParams nnParams,ResponseHandlerInterface responseHandler){
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        return patch(null,url, params,responseHandler);
    }

    public RequestHandle put(String url,NNRequestParams nnParams,ResponseHandlerInterface responseHandler){
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        return put(null,url,params,responseHandler);
    }

    public void delete(String url,NNRequestParams nnParams,AsyncHttpResponseHandler responseHandler){
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        // The library's handle is discarded. This method accepts only an AsyncHttpResponseHandler,
        // not the ResponseHandlerInterface used by the other methods.
        delete(url,params,responseHandler);
    }
    /**
     * 对参数进行JWT签名
     */
    private String encodeParams(String param){
        // The key text is built the same way as in NNAsyncHttpClient: the jwt_key resource
        // followed by DateConvert.getStringDateShort(), encoded as UTF-8. Both clients therefore
        // sign a given payload identically while that text is unchanged.
        String key=context.getResources().getString(R.string.jwt_key)+DateConvert.getStringDateShort();
        HmacKey keyParam=null;
        try {
            keyParam=new HmacKey(key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonWebSignature jws = new JsonWebSignature();

        // The payload of the JWS is the JSON parameter string
        jws.setPayload(param);

        // Signed with an HMAC key built from the app key and the current date
        jws.setKey(keyParam);

        // Set the signature algorithm on the JWS
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA512);
        // This skips jose4j's key checks, including the HS512 minimum key length of 64 bytes.
        jws.setDoKeyValidation(false);
        String jwt=null;
        try {
            // On JoseException, null is returned and sent as the payload value.
            jwt=jws.getCompactSerialization();
        } catch (JoseException e) {
            e.printStackTrace();
        }
        return jwt;
    }
}
