/*
 * Sends REST requests whose parameters travel as one form field, payload, holding an HS512-signed
 * compact JWS of the JSON that NNRequestParams builds. Every get, post, put, patch and delete
 * overload follows the same path: it reads and trims the parameter JSON, signs it with
 * encodeParams, wraps it in RequestParams, and hands it to the inherited AsyncHttpClient call.
 * Overloads that take a Map add its values as extra form or file parts beside the payload, and
 * those parts are not covered by the signature. The Context given at construction is used only to
 * read the signing key resource.
 */
package com.valvira.niuniuqiche.openapi;

import android.content.Context;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.jose4j.lang.JoseException;
import org.json.JSONObject;

public class NNAsyncHttpClient extends AsyncHttpClient {
    private Context context;
    /**
     * httpPort is passed to the library constructor as the plain HTTP port. The timeout is 50 *
     * 1000 milliseconds, so each request waits up to 50 seconds to connect and up to 50 seconds
     * for a response.
     */
    public NNAsyncHttpClient(int httpPort, Context context) {
        super(httpPort);
        setTimeout(50 * 1000);
        this.context = context;
    }

    //重载get方法，参数json经JWT签名后放入payload
    public RequestHandle get(String url,NNRequestParams nnParams, ResponseHandlerInterface responseHandler) {
        // The JSON is trimmed before signing, so the signature covers exactly the text inside the
        // payload, without surrounding whitespace.
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);

        // With a null Context the request is not grouped under any Context, so
        // cancelRequests(Context, ...) cannot reach it. Only the returned RequestHandle can cancel
        // it.
        return get(null,url, params,responseHandler);
    }

    public RequestHandle post(String url,NNRequestParams nnParams, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);

        return post(null,url, params,responseHandler);
    }
    public RequestHandle post(String url,NNRequestParams nnParams, Map<String, Object> file, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);

        // Each map entry becomes its own part: File values become file parts, Strings become plain
        // fields, and other objects go through the generic put. Null values are skipped.
        try {
            Iterator<String> keys = file.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object content = file.get(key);
                if(content == null){
                    continue;
                }
                if(content instanceof File){
                    params.put(key, ((File)file.get(key)));
                }else if(content instanceof String){
                    params.put(key, ((String)file.get(key)));
                }else{
                    params.put(key, file.get(key));
                }

            }


        } catch(FileNotFoundException e) {
        }
        return post(null,url, params,responseHandler);
    }

    public RequestHandle post(String url,NNRequestParams nnParams, JSONObject file, ResponseHandlerInterface responseHandler) {
        // The JSONObject is handed to getParamJson(JSONObject) and no other parts are added, so
        // this request carries only the payload field.
        String paramString = nnParams.getParamJson(file).toString().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        return post(null,url, params,responseHandler);
    }
    public RequestHandle patch(String url,NNRequestParams nnParams, Map<String, Object> file, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);

        // File values become file parts, and all other values, Strings included, go through the
        // generic put.
        try {
            Iterator<String> keys = file.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object content = file.get(key);
                if(content instanceof File){
                    params.put(key, ((File)file.get(key)));
                }else{
                    params.put(key, file.get(key));
                }
            }
        } catch(FileNotFoundException e) {
        }
        return patch(null,url, params,responseHandler);
    }

    public RequestHandle patch(String url, NNRequestParams nnParams, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        return patch(null,url, params,responseHandler);
    }

    public RequestHandle put(String url, NNRequestParams nnParams, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        return put(null,url,params,responseHandler);
    }
    public RequestHandle put(String url,NNRequestParams nnParams, Map<String, Object> file, ResponseHandlerInterface responseHandler) {
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);

        // Only File values are added here. String and other values in the map are dropped, so this
        // put carries just the payload plus any file parts.
        try {
            Iterator<String> keys = file.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                Object content = file.get(key);
                if(content == null){
                    continue;
                }
                if(content instanceof File){
                    params.put(key, ((File)file.get(key)));
                }
            }
        } catch(FileNotFoundException e) {
        }
        return put(null,url, params,responseHandler);
    }

    public void delete(String url,NNRequestParams nnParams,AsyncHttpResponseHandler responseHandler){
        String paramString = nnParams.getParamJson().trim();
        paramString=encodeParams(paramString);
        RequestParams params = new RequestParams();
        params.put("payload", paramString);
        // The library's handle is discarded, so this request can be followed only through
        // responseHandler. It also accepts only an AsyncHttpResponseHandler, not the wider
        // ResponseHandlerInterface.
        delete(url,params,responseHandler);
    }

    /**
     * 对参数进行JWT签名
     */
    private String encodeParams(String param){
        // The HMAC secret is the jwt_key string resource with the text from
        // DateConvert.getStringDateShort appended. The same payload therefore gets a different
        // signature whenever that text changes.
        String key=context.getResources().getString(R.string.jwt_key)+ DateConvert.getStringDateShort();
        HmacKey keyParam=null;
        try {
            // UTF-8 is a charset every Java runtime must support, so this catch is not expected to
            // run.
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
        // This turns off jose4j's key checks, such as the HS512 minimum HMAC key length of 512
        // bits (64 bytes), so a shorter key string can still sign.
        jws.setDoKeyValidation(false);
        String jwt=null;
        try {
            // The compact form is three base64url parts, header.payload.signature, joined by dots.
            // A JoseException leaves jwt null, and null is returned and put as the payload value.
            jwt=jws.getCompactSerialization();
        } catch (JoseException e) {
            e.printStackTrace();
        }
        return jwt;
    }
}
