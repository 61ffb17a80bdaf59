/*
 * Sends the app's HTTP calls through one shared OkHttpClient and supplies the URLs they target.
 * Each verb method either signs the parameter JSON into a single payload field through
 * encodeParams or sends the fields as plain query, form, multipart or JSON data. Every
 * asynchronous method then passes its builder to request(), which adds the common headers in
 * applyCommonHeaders and enqueues the call, while getSync runs the call on the calling thread. The
 * inner NNOkHttpCallback delivers each response body to the handler as a string or as bytes,
 * depending on the handler's type. The host strings are shared static state: methods built on
 * API_HOST or API_HOST_WITH_PORT read it on each call, and changeHostAndPort can switch it, but
 * the string constants are fixed when the class loads.
 */
package com.valvira.niuniuqiche.openapi;

import android.text.TextUtils;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.HmacKey;
import org.jose4j.lang.JoseException;
import org.json.JSONObject;

/**
 * Keeps one OkHttpClient that instance() shares with every caller, so all requests use the same
 * connection pool and timeouts. The private constructor leaves instance() as the only way to get
 * an object. The static host and endpoint members need no instance.
 */
public class NNOkHttpClient {

    /**
     * Read from string resources when the class is first loaded, so NNApplication.getContext()
     * must already return a context by then. If this initialiser throws, class initialisation
     * fails, and every later use of the class fails too.
     */
    public static final String HTTP_HOST = NNApplication.getContext().getResources().getString(R.string.API_HTTP_HOST);


    public static final String HTTPS_HOST = NNApplication.getContext().getResources().getString(R.string.API_HTTPS_HOST);
    /**
     * Prefix that marks the newer API. applyCommonHeaders and several request methods test each
     * URL against it with startsWith, and only matching URLs get the X-App-Token and
     * Accept-Version headers.
     */
    public static final String API_NEW_HOST = NNApplication.getContext().getResources().getString(R.string.API_NEW_HOST);

    public static final String API_HOST_WITH_PORT_IMG ="";
    public static final String API_HOST_WITH_PORT_IMG_2 ="";
    /**
     * Chosen once at class load: when the stored SSL_PROTOCOL flag reads false, the plain HTTP
     * host is used, otherwise the HTTPS host. It is not final because changeHostAndPort reassigns
     * it, and the endpoint methods read it on every call, so they follow that switch.
     */
    public static String API_HOST = !NNApplication.asp.read("SSL_PROTOCOL", true) ? HTTP_HOST : HTTPS_HOST;
    /**
     * Starts equal to API_HOST, and changeHostAndPort always sets both to the same value, so in
     * this code the two never differ. A few endpoint methods are built on this field instead of
     * API_HOST.
     */
    public static String API_HOST_WITH_PORT = API_HOST;

    /**
     * When true, applyCommonHeaders adds X-Require-Encryption with the text true to each request
     * it builds. The flag is read at build time, so changing it affects only requests built
     * afterwards. Java's default leaves it false until something assigns it.
     */
    public static boolean ENCRYPT_RESPONSE;

    /**
     * Version path segment inserted by most endpoint methods. For example, API_SESSIONS() yields
     * API_HOST followed by /api/v39/sessions.
     */
    public static final String V = "v39";

    /**
     * Holds only a path, with no scheme or host, unlike the full URLs around it.
     */
    public static final String WEB_CONTRAST_DUIBA = "/services/duiba";

    /**
     * Always built from the HTTP host resource, then a colon, then the integer port resource; for
     * example, a host value h and port 8080 give h:8080. It ignores the SSL preference and
     * changeHostAndPort, so every URL built from it stays fixed from class load on.
     */
    public static final String API_HTTP_HOST_PORT = NNApplication.getContext().getResources().getString(R.string.API_HTTP_HOST)+":"+NNApplication.getContext().getResources().getInteger(R.integer.NIUNIU_HTTP_PORT);
    //protocol
    public static final String API_SERVICES_USER_PROTOCOL = API_HTTP_HOST_PORT + "/services/pages/user_protocol";
    public static final String API_SERVICES_PRIVACY_PROTOCOL = API_HTTP_HOST_PORT + "/services/pages/privacy_protocol";
    public static final String API_SERVICES_BANK = API_HTTP_HOST_PORT + "/services/app/pages/bank";
    /**
     * Ends in ?token= so that the caller appends the token value directly. For example, appending
     * abc gives a URL ending in commissions/new?token=abc.
     */
    public static final String API_SERVICES_APP_COMMISSIONS = API_HTTP_HOST_PORT + "/services/app/v4/commissions/new?token=";
    public static final String API_SERVICES_ABOUT = API_HTTP_HOST_PORT + "/services/app/pages/about";
    public static final String API_SERVICES_OFFICIAL = API_HTTP_HOST_PORT + "/services/official/";
    public static final String API_SERVICES_GUIDE = API_HTTP_HOST_PORT + "/services/app/pages/guide";
    public static final String API_SERVICES_USERS_CREDIT = API_HTTP_HOST_PORT + "/services/app/v4/users/credit";
    public static final String API_SERVICES_BACKUP_MOBILE_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/backup_mobile_desc";
    /**
     * A fixed full URL that does not come from any host resource, so neither the SSL preference
     * nor changeHostAndPort affects it.
     */
    public static final String API_4S_COOPERATE_DESC = "http://www.carmarket.example/mobile/pages/83";
    /**
     * Ends in user_id= so that the caller appends the user id. API_4S_CONTACT below follows the
     * same pattern.
     */
    public static final String API_USET_REPORT = API_HTTP_HOST_PORT + "/services/app/pages/user_report?user_id=";
    //v4 异常情况提交
    public static final String API_USERS_REPORT = API_HTTP_HOST_PORT + "/services/app/v4/users/report?";
    public static final String API_4S_CONTACT = API_HTTP_HOST_PORT + "/services/pages/contact?user_id=";
    public static final String SERVICES_APP_PAGES_VIP_NEW = API_HTTP_HOST_PORT + "/services/app/v4/vip";
    //推广
    public static final String SERVICES_APP_PROMOS = API_HTTP_HOST_PORT + "/services/app/v4/promos";
    //推广---保证金代发
    public static final String SERVICES_APP_DEPOSTIT = API_HTTP_HOST_PORT + "/services/app/v4/pages/deposit";
    // 工作认证说明
    public static final String SERVICES_PAGES_JOG = API_HTTP_HOST_PORT + "/services/app/v4/pages/job";
    // 自营发布
    public static final String SERVICES_APP_SELF_RUN = API_HTTP_HOST_PORT + "/services/app/v4/pages/self_run";
    //我的积分
    public static final String API_SERVICES_APP_POINT = API_HTTP_HOST_PORT + "/services/app/point?token=";
    //发布担保金代充值
    public static final String SERVICES_POST_MARGIN_BEST = API_HTTP_HOST_PORT + "/services/app/v4/pages/post_margin_best?token=";
    //发布担保金支付确认
    public static final String SERVICES_POST_MARGIN_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/post_margin_desc?token=";
    //发布担保金代充值协议
    public static final String SERVICES_POST_MARGIN_AGREEMENT = API_HTTP_HOST_PORT + "/services/app/v4/pages/post_margin_agreement?token=";
    //商务合作说明
    public static final String API_BUSINESS = API_HTTP_HOST_PORT + "/services/app/v4/pages/business?token=";
    /**
     * Like the other page URLs here, this string is computed once from API_HTTP_HOST_PORT and does
     * not change when the app switches between HTTP and HTTPS.
     */
    public static final String API_ORDER_DESC =  API_HTTP_HOST_PORT + "/services/app/v4/pages/order_desc";
    //VIP须知
    public static final String API_VIP_DETAIL = API_HTTP_HOST_PORT + "/services/app/v4/vip/detail";
    public static final String API_BID_DESC = API_HTTP_HOST_PORT + "/services/app/v4/pages/bid_desc";
    //标书协议
    public static final String API_BID_AGREEMENT = API_HTTP_HOST_PORT + "/services/app/v4/pages/bid_agreement";

    public static final String API_BREAK_CONTRACT = API_HTTP_HOST_PORT + "/services/app/v4/pages/bid_breach";

    public static final String API_POST_MARGIN_DESC =  API_HTTP_HOST_PORT + "/services/app/v4/pages/seller_margin_desc";
    //当面交易说明
    public static final String API_CONTRACT_DESC =  API_HTTP_HOST_PORT + "/services/app/v4/pages/trade_desc";
    //当面交易协议
    public static final String API_CONTRACT_AGREEMENT =  API_HTTP_HOST_PORT + "/services/app/v4/pages/trade_agreement";
    //车源求购促成协议
    public static final String API_PAGES_FC_MSG_DESC =  API_HTTP_HOST_PORT + "/services/app/v4/pages/findcar_message_desc";

    public static final String API_DEALER_CONTACT_DESC =  API_HTTP_HOST_PORT + "/services/app/pages/dealer_contact_desc";
    //推荐规则
    public static final String API_PROMOTERS_DESC =  API_HTTP_HOST_PORT + "/services/app/pages/promoters_desc";

    //购买经纪人权益说明
    public static final String API_DEPOSIT_DESC1 =  API_HTTP_HOST_PORT + "/services/app/buy_deposits/introduction";
    /**
     * Shares the buy_deposits path with API_DEPOSIT_DESC1 above and differs only in its last
     * segment, payment_page instead of introduction.
     */
    public static final String API_DEPOSIT_DESC2 =  API_HTTP_HOST_PORT + "/services/app/buy_deposits/payment_page";
    //自动应标说明
    public static final String API_AUTO_TENDER_DESC =  API_HTTP_HOST_PORT + "/services/app/v4/pages/auto_tender_desc";
    //看车招募说明
    public static final String API_CAR_IN_AREA_DESC =  API_HTTP_HOST_PORT + "/services/app/v4/pages/car_in_area_desc";
    //商务合作
    public static final String API_BUSINESS_COOPERATION =  API_HTTP_HOST_PORT + "/services/app/v4/pages/business_cooperation";

    /**
     * volatile so that a thread reading a non-null sInstance also sees the okHttpClient assigned
     * before it was published. Without it, the double-checked lock in instance() could expose a
     * half-built object.
     */
    private static volatile NNOkHttpClient sInstance;

    private NNOkHttpClient() {
    }

    /**
     * Lazily creates the single instance with double-checked locking. The unsynchronized first
     * check keeps the common path free of locking, and the second check inside the lock stops two
     * racing threads from each building a client.
     */
    public static NNOkHttpClient instance() {
        if (sInstance == null) {
            synchronized (NNOkHttpClient.class) {
                if (sInstance == null) {
                    NNOkHttpClient client = new NNOkHttpClient();
                    // The client is fully configured before sInstance is assigned, so no caller
                    // ever gets an instance whose okHttpClient is still null. Connect, read and
                    // write timeouts are each 50000 ms, which is 50 seconds, and failed
                    // connections are retried.
                    client.okHttpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(50000, TimeUnit.MILLISECONDS)
                            .readTimeout(50000, TimeUnit.MILLISECONDS)
                            .writeTimeout(50000, TimeUnit.MILLISECONDS)
                            .build();
                    sInstance = client;
                }
            }
        }
        return sInstance;
    }

    /**
     * Assigned only inside instance() and never replaced, so every request shares this client's
     * connection pool, dispatcher and timeouts.
     */
    private OkHttpClient okHttpClient;

    /**
     * Sends the params as one signed query parameter. getParamJson() is trimmed, signed by
     * encodeParams into a compact JWS, and appended to the URL, giving a URL such as
     * url?payload=header.body.signature. Returns the same handler it was given.
     */
    public NNAsyncHttpResponseHandler get(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        try {
            // HttpUrl.parse returns null for a URL it cannot parse. The resulting
            // NullPointerException lands in the catch below, so the handler is returned without
            // any callback ever reaching it.
            HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
            httpBuilder.addQueryParameter("payload", encodeParams(params.getParamJson().trim()));
            Request.Builder requestBuilder = new Request.Builder().url(httpBuilder.build()).method("GET", null);
            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseHandler;
    }
    /**
     * Sends each parameter as its own plain query pair instead of a signed payload. Entries whose
     * value is null are skipped, and the rest are added with toString() in the map's iteration
     * order; for example, page=2 and area=null give ?page=2.
     */
    public NNAsyncHttpResponseHandler getWithoutEncode(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        try {
            HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
            Map<String, Object> paramsMap = params.getParams();
            Iterator<String> it = paramsMap.keySet().iterator();
            String key = "";
            String value = "";
            while(it.hasNext()) {
                key = it.next();
                if (paramsMap.get(key) == null) {
                    continue;
                }
                value = paramsMap.get(key)!=null?paramsMap.get(key).toString():null;
                httpBuilder.addQueryParameter(key, value);
            }
            Request.Builder builder = new Request.Builder().url(httpBuilder.build()).method("GET", null);
            // Tokens go only to URLs under API_NEW_HOST. applyCommonHeaders later sets the same
            // header again with header(), which replaces every earlier value, so the request
            // carries one X-App-Token rather than two.
            if (url.startsWith(API_NEW_HOST)) {
                String token = AccountUtil.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("X-App-Token", token);
                }
            }
            request(builder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseHandler;
    }

    /**
     * Delegates to the asynchronous get(), so this returns before any response arrives, and the
     * handler is called from OkHttp's callback thread.
     */
    public void getSync1(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        get(url, params, responseHandler);
    }

    /**
     * Blocking version of get(): call.execute() runs the request on the calling thread. On Android
     * it must not run on the main thread, where network access throws
     * NetworkOnMainThreadException.
     */
    public void getSync(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        try {
            HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
            httpBuilder.addQueryParameter("payload", encodeParams(params.getParamJson().trim()));
            Request.Builder requestBuilder = new Request.Builder().url(httpBuilder.build()).method("GET", null);
            Request request = buildRequestWithHeaders(requestBuilder);
            // Unlike request(), this path calls onStart itself and hands the Call to the handler
            // before executing, so the handler already holds the Call while execute() blocks.
            Call call = okHttpClient.newCall(request);
            responseHandler.onStart();
            responseHandler.setCall(call);
            Response response = call.execute();
            if (response != null) {
                if (responseHandler instanceof NNOkHttpResponseHandler) {
                    // Only status 200 counts as success here, whereas the asynchronous callback
                    // accepts any 2xx status. For example, a 204 reaches onSuccessMain through
                    // request() but onFailureMain here.
                    if (response.code() == 200) {
                        ((NNOkHttpResponseHandler)responseHandler).onSuccessMain(response.code(), response.headers(), response.body().string());
                    } else {
                        ((NNOkHttpResponseHandler)responseHandler).onFailureMain(response.code(), response.headers(), response.body().string(), null);
                    }
                } else if (responseHandler instanceof NNOkHttpResponseJsonHandler) {
                    // The JSON handler gets the raw body bytes instead of a decoded string. A
                    // response body can be read only once, so each branch reads it exactly once.
                    if (response.code() == 200) {
                        ((NNOkHttpResponseJsonHandler)responseHandler).onSuccessMain(response.code(), response.headers(), response.body().bytes());
                    } else {
                        ((NNOkHttpResponseJsonHandler)responseHandler).onFailureMain(response.code(), response.headers(), response.body().bytes(), null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including an IOException from execute(), is only printed; no failure
            // callback reaches the handler from this catch.
            e.printStackTrace();
        }
    }

    /**
     * The cast selects the Map overload. A bare null would match both the Map and the JSONObject
     * overloads of post, and the call would fail to compile as ambiguous.
     */
    public void post(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        post(url, params, (Map<String, Object>)null, responseHandler);
    }

    /**
     * Sends plain form fields, adding no headers beyond the ones that apply to every request.
     */
    public void postWithoutEncode(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        postWithoutEncodeWithHeaders(url, params, null, responseHandler);
    }

    /**
     * Builds a form-urlencoded body from the params, skipping null values, so nothing is signed.
     * Caller headers are appended after the token with addHeader, which keeps earlier values of
     * the same name. For API_NEW_HOST URLs with a non-empty token, applyCommonHeaders later
     * replaces every X-App-Token, caller-supplied ones included.
     */
    public void postWithoutEncodeWithHeaders(String url, NNRequestParams params, Map<String, String> headers, NNAsyncHttpResponseHandler responseHandler) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, Object> paramsMap = params.getParams();

            Set<String> set = paramsMap.keySet();

            for(String key : set) {
                if (paramsMap.get(key) == null) {
                    continue;
                }
                String value = paramsMap.get(key)!=null?paramsMap.get(key).toString():null;
                builder.add(key, value);
            }

            FormBody body = builder.build();
            Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
            if (url.startsWith(API_NEW_HOST)) {
                String token = AccountUtil.getToken();
                if (!TextUtils.isEmpty(token)) {
                    requestBuilder.addHeader("X-App-Token", token);
                }
            }
            // A null or empty map adds nothing; otherwise entries are added in the map's iteration
            // order.
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void postWithoutEncode(String url, NNRequestParams params,Map<String, Object> files, NNAsyncHttpResponseHandler responseHandler) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Map<String, Object> paramsMap = params.getParams();
            Set<String> set = paramsMap.keySet();

            for(String key : set) {
                if (paramsMap.get(key) == null) {
                    continue;
                }
                builder.addFormDataPart(key, paramsMap.get(key)!=null?paramsMap.get(key).toString():null);
            }

            // Errors while adding file parts are caught separately, so the request is still sent
            // with whatever parts were added before the failure.
            try {
                if (files != null && files.size() > 0) {
                    Set<String> fileSet = files.keySet();
                    for(String key: fileSet) {
                        Object filePart = files.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // There is no explicit token block here, but for URLs under API_NEW_HOST,
            // applyCommonHeaders still adds X-App-Token when a token exists.
            Request.Builder requestBuilder = new Request.Builder().url(url).post(builder.build());
            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds its parts the same way as the multipart postWithoutEncode and sends them with PUT.
     * The two bodies match only while both loops are edited together.
     */
    public void putWithoutEncode(String url, NNRequestParams params,Map<String, Object> files, NNAsyncHttpResponseHandler responseHandler) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Map<String, Object> paramsMap = params.getParams();
            Set<String> set = paramsMap.keySet();

            for(String key : set) {
                if (paramsMap.get(key) == null) {
                    continue;
                }
                builder.addFormDataPart(key, paramsMap.get(key)!=null?paramsMap.get(key).toString():null);
            }

            try {
                if (files != null && files.size() > 0) {
                    Set<String> fileSet = files.keySet();
                    for(String key: fileSet) {
                        Object filePart = files.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request.Builder requestBuilder = new Request.Builder().url(url).put(builder.build());
            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut for the five-argument post with no octet-stream files.
     */
    public void post(String url, NNRequestParams params, Map<String, Object> files, NNAsyncHttpResponseHandler responseHandler) {
        post(url, params, files, null, responseHandler);
    }

    /**
     * Multipart request whose first part is the signed payload field, followed by the image files
     * and then the octet-stream files, in that order within the body. Each file map is handled in
     * its own try block, so a failure in one still lets the payload and the other map's parts be
     * sent.
     */
    public void post(String url, NNRequestParams params, Map<String, Object> files, Map<String, Object> octetStreamFiles, NNAsyncHttpResponseHandler responseHandler) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Signing happens outside the inner try blocks, so an exception here, such as one from
            // null params, skips the whole request, and no callback reaches the handler.
            builder.addFormDataPart("payload", encodeParams(params.getParamJson().trim()));

            try {
                if (files != null && files.size() > 0) {
                    Set<String> fileSet = files.keySet();
                    for(String key: fileSet) {
                        Object filePart = files.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Files in this map are sent as application/octet-stream. A String value still
                // becomes a plain text part, the same as in the image map.
                if (octetStreamFiles != null && octetStreamFiles.size() > 0) {
                    Set<String> fileSet = octetStreamFiles.keySet();
                    for(String key: fileSet) {
                        Object filePart = octetStreamFiles.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The body is built only after all parts are in place. MultipartBody needs at least
            // one part, which the payload part provides.
            Request.Builder requestBuilder = new Request.Builder().url(url).post(builder.build());

            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs the JSON built from params together with imageSignatures and sends it as the only
     * field of a form body, with no file parts.
     */
    public void post(String url, NNRequestParams params, JSONObject imageSignatures, NNAsyncHttpResponseHandler responseHandler) {
        try {
            String jsonStr = encodeParams(params.getParamJson(imageSignatures).toString().trim());
            FormBody body = new FormBody.Builder().add("payload", jsonStr).build();

            request(new Request.Builder().url(url).post(body), responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends paramJson as the raw request body, without signing it.
     */
    public void postJson(String url, JSONObject paramJson, NNAsyncHttpResponseHandler responseHandler) {
        postJsonWithHeaders(url, paramJson, null, responseHandler);
    }

    /**
     * paramJson.toString() becomes the body, with media type application/json; charset=utf-8,
     * which OkHttp uses to encode the string as UTF-8. A null paramJson throws inside the try, so
     * nothing is sent and no callback runs.
     */
    public void postJsonWithHeaders(String url, JSONObject paramJson, Map<String, String> headers, NNAsyncHttpResponseHandler responseHandler) {
        try {
            String JSON = "application/json; charset=utf-8";
            RequestBody body = RequestBody.create(MediaType.parse(JSON), paramJson.toString());
            Request.Builder builder = new Request.Builder().url(url).post(body);
            if (url.startsWith(API_NEW_HOST)) {
                String token = AccountUtil.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("X-App-Token", token);
                }
            }
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            request(builder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putJson(String url, JSONObject paramJson, NNAsyncHttpResponseHandler responseHandler) {
        putJsonWithHeaders(url, paramJson, null, responseHandler);
    }

    /**
     * Same as postJsonWithHeaders but with PUT. Headers are added in this order: the token, then
     * the caller's headers, then whatever applyCommonHeaders sets or replaces.
     */
    public void putJsonWithHeaders(String url, JSONObject paramJson, Map<String, String> headers, NNAsyncHttpResponseHandler responseHandler) {
        try {
            String JSON = "application/json; charset=utf-8";
            RequestBody body = RequestBody.create(MediaType.parse(JSON), paramJson.toString());
            Request.Builder builder = new Request.Builder().url(url).put(body);
            if (url.startsWith(API_NEW_HOST)) {
                String token = AccountUtil.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("X-App-Token", token);
                }
            }
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            request(builder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void patchJson(String url, JSONObject paramJson, NNAsyncHttpResponseHandler responseHandler) {
        patchJsonWithHeaders(url, paramJson, null, responseHandler);
    }

    /**
     * PATCH version of the JSON senders above, following the same token and header rules.
     */
    public void patchJsonWithHeaders(String url, JSONObject paramJson, Map<String, String> headers, NNAsyncHttpResponseHandler responseHandler) {
        try {
            String JSON = "application/json; charset=utf-8";
            RequestBody body = RequestBody.create(MediaType.parse(JSON), paramJson.toString());
            Request.Builder builder = new Request.Builder().url(url).patch(body);
            if (url.startsWith(API_NEW_HOST)) {
                String token = AccountUtil.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.addHeader("X-App-Token", token);
                }
            }
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            request(builder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed multipart PATCH with neither image nor octet-stream files.
     */
    public void patch(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        patch(url, params, null, null, responseHandler);
    }

    public void patch(String url, NNRequestParams params, Map<String, Object> files, NNAsyncHttpResponseHandler responseHandler) {
        patch(url, params, files, null, responseHandler);
    }

    /**
     * Matches the five-argument post except that it uses PATCH: the payload part first, then the
     * image files, then the octet-stream files, each file map in its own try block.
     */
    public void patch(String url, NNRequestParams params, Map<String, Object> files, Map<String, Object> octetStreamFiles, NNAsyncHttpResponseHandler responseHandler) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("payload", encodeParams(params.getParamJson().trim()));

            try {
                if (files != null && files.size() > 0) {
                    Set<String> fileSet = files.keySet();
                    for(String key: fileSet) {
                        Object filePart = files.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (octetStreamFiles != null && octetStreamFiles.size() > 0) {
                    Set<String> fileSet = octetStreamFiles.keySet();
                    for(String key: fileSet) {
                        Object filePart = octetStreamFiles.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Request.Builder requestBuilder = new Request.Builder().url(url).patch(builder.build());

            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        put(url, params, null, responseHandler);
    }

    /**
     * Signed multipart PUT with image files only; this overload has no octet-stream map.
     */
    public void put(String url, NNRequestParams params, Map<String, Object> files, NNAsyncHttpResponseHandler responseHandler) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("payload", encodeParams(params.getParamJson().trim()));

            try {
                if (files != null && files.size() > 0) {
                    Set<String> fileSet = files.keySet();
                    for(String key: fileSet) {
                        Object filePart = files.get(key);
                        if (filePart == null) {
                            continue;
                        }
                        if (filePart instanceof File) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), (File)filePart);
                            String imgFileName = ((File)filePart).getName();
                            builder.addFormDataPart(key, imgFileName, fileBody);
                        } else if (filePart instanceof String) {
                            builder.addFormDataPart(key, (String)filePart);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Request.Builder requestBuilder = new Request.Builder().url(url).put(builder.build());;

            request(requestBuilder, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the signed payload as a form body on a DELETE request, which OkHttp allows through
     * delete(body).
     */
    public void delete(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        try {
            String jsonStr = encodeParams(params.getParamJson().trim());
            FormBody body = new FormBody.Builder().add("payload", jsonStr).build();

            request(new Request.Builder().url(url).delete(body), responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Plain form DELETE: each non-null param becomes a field and nothing is signed. Unlike
     * postWithoutEncodeWithHeaders, this method adds no token itself, but applyCommonHeaders still
     * adds one for API_NEW_HOST URLs.
     */
    public void deleteWithoutEncode(String url, NNRequestParams params, NNAsyncHttpResponseHandler responseHandler) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, Object> paramsMap = params.getParams();

            Set<String> set = paramsMap.keySet();

            for(String key : set) {
                if (paramsMap.get(key) == null) {
                    continue;
                }
                String value = paramsMap.get(key)!=null?paramsMap.get(key).toString():null;
                builder.add(key, value);
            }

            FormBody body = builder.build();
            request(new Request.Builder().url(url).delete(body), responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of every asynchronous method: it builds the request with the common headers, gives
     * the Call to the handler, then enqueues it. setCall comes before enqueue because callbacks
     * may start on another thread as soon as the call is queued. onStart is not called on this
     * path.
     */
    private void request(Request.Builder builder, NNAsyncHttpResponseHandler responseHandler) {
        Request request = buildRequestWithHeaders(builder);

        Call call = okHttpClient.newCall(request);
        responseHandler.setCall(call);
        call.enqueue(new NNOkHttpCallback(responseHandler));
    }

    /**
     * Sent with the value v1 by applyCommonHeaders, and only to URLs under API_NEW_HOST.
     */
    private static final String HEADER_ACCEPT_VERSION = "Accept-Version";
    private static final String NEW_API_ACCEPT_VERSION = "v1";

    /**
     * Builds the request first so that OkHttp validates it and parses its URL, then copies it into
     * a fresh builder. The URL string passed on is HttpUrl's canonical form, and that is the text
     * the API_NEW_HOST prefix check sees.
     */
    private Request buildRequestWithHeaders(Request.Builder builder) {
        Request request = builder.build();
        Request.Builder newBuilder = request.newBuilder();
        String url = request.url().toString();
        applyCommonHeaders(url, newBuilder);
        return newBuilder.build();
    }

    /**
     * Applied to every request this class sends, whether asynchronous or blocking. Removing the
     * User-Agent before adding it leaves exactly one, taken from AccountUtil. header() replaces
     * every value of its name, so a token added earlier by a caller method does not appear twice.
     */
    private void applyCommonHeaders(String url, Request.Builder newBuilder) {
        newBuilder.removeHeader("User-Agent");
        newBuilder.addHeader("User-Agent", AccountUtil.getUserAgent());
        // The header value is String.valueOf(true), which is the text true.
        if (ENCRYPT_RESPONSE) {
            newBuilder.removeHeader("X-Require-Encryption").addHeader("X-Require-Encryption", String.valueOf(true));
        }
        // An empty token leaves any X-App-Token already on the builder untouched. Accept-Version
        // v1 is set for every new-API URL, whether or not a token exists.
        if (isNewApiUrl(url)) {
            String token = AccountUtil.getToken();
            if (!TextUtils.isEmpty(token)) {
                newBuilder.header("X-App-Token", token);
            }
            newBuilder.header(HEADER_ACCEPT_VERSION, NEW_API_ACCEPT_VERSION);
        }
    }

    /**
     * Returns false for null or empty input, so a missing URL never matches. Otherwise it is a
     * plain prefix test; for example, API_NEW_HOST followed by /client/personals/info matches.
     */
    private boolean isNewApiUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(API_NEW_HOST);
    }

    /**
     * Wraps the JSON text in a JWS signed with HMAC-SHA512 and returns its compact form, three
     * base64url segments joined by dots. The payload is only encoded, not encrypted, so it stays
     * readable, and the signature lets the receiver detect changes to it. Returns null if
     * serialization fails.
     */
    private String encodeParams(String paramJsonStr) {

        // The HMAC key is the jwt_key string resource followed by
        // DateConvert.getStringDateShort(). Whenever that second value changes, the key changes,
        // and so does every signature made with it.
        String privateKey = NNApplication.getContext().getResources().getString(R.string.jwt_key)+DateConvert.getStringDateShort();
        HmacKey key = null;
        try {
            // Every Java platform must support UTF-8, so this catch is not reached in practice and
            // key stays set.
            key = new HmacKey(privateKey.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(paramJsonStr);
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA512);
        jws.setKey(key);
        // jose4j normally rejects an HMAC key shorter than the algorithm's hash, which for HS512
        // is 512 bits. Turning validation off lets a key of any length be used.
        jws.setDoKeyValidation(false);

        String jwt = null;
        try {
            // Computes the signature over the encoded header and payload. On JoseException the
            // error is printed and null is returned to the caller.
            jwt = jws.getCompactSerialization();
        } catch (JoseException e) {
            e.printStackTrace();
        }
        return jwt;
    }

    //判断是否是本站域名
    public static boolean isNiuNiuUrl(String url){
        // Null or empty input is never treated as an own-site URL.
        if(TextUtils.isEmpty(url)){
            return false;
        }

        try{
        // Compares hosts, the own domain itself or a subdomain of it ("." + host), not the whole URL.
        String host = "." + HttpUrl.parse(url).host();
        // Exact match against API_HOST's own host. Because the suffix checks below start with a
        // dot, a host must equal the domain or end in a dot-separated label before it; a host that
        // merely ends with the same letters, with no dot before them, does not match.
        if(host.equals("." + HttpUrl.parse(API_HOST).host())){
            return  true;
        }else if(API_HOST.contains("test.cardealhub.example")){
            // Used when API_HOST points at the test environment, so hosts on that domain and its
            // subdomains count as own-site.
            return  host.endsWith(".test.cardealhub.example");
        }else if (API_HOST.contains("carmarket")){
            // This branch and the final else test the same production suffix, so any API_HOST that
            // is not a test host goes through this check.
            return  host.endsWith(".carmarket.example");
        }else{
            return  host.endsWith(".carmarket.example");
        }}catch (Exception e){
            // HttpUrl.parse returns null for an unparsable url or API_HOST. The
            // NullPointerException lands here, and the URL is treated as foreign.
            e.printStackTrace();
            return  false;
        }
    }
    /**
     * Switches both host fields together; for example, true sets both to HTTPS_HOST. Only URLs
     * built afterwards by the endpoint methods use the new host, while constants built from
     * API_HTTP_HOST_PORT and requests already queued are unaffected. The choice is not written
     * back to the SSL_PROTOCOL preference here.
     */
    public static void changeHostAndPort(boolean isNeedSSL_Protocol) {
        API_HOST = isNeedSSL_Protocol ? HTTPS_HOST : HTTP_HOST;
        API_HOST_WITH_PORT = isNeedSSL_Protocol ? HTTPS_HOST : HTTP_HOST;
    }

    //user
    public static final String API_SESSIONS() { return API_HOST+"/api/"+V+"/sessions";}
    /**
     * Each endpoint is a method, so it joins API_HOST to its path at call time. With the HTTPS
     * host selected, this returns HTTPS_HOST followed by /api/v39/sessions/cancel_user.
     */
    public static final String API_SESSIONS_CANCAL_USER() { return API_HOST+"/api/"+V+"/sessions/cancel_user";}
    public static final String API_GET_CODE_V2() { return API_HOST+"/api/"+V+"/valid_codes";}
    public static final String API_RESET_PASSWORD_V2() { return API_HOST+"/api/"+V+"/users/reset_password";}
    public static final String API_USER_CHANGE_PASSWORD_V2() { return API_HOST+"/api/"+V+"/users/change_password";}
    public static final String API_SET_PAYMENT_PASSWORD() { return API_HOST+"/api/"+V+"/accounts/set_payment_password";}
    public static final String API_VALIDATE_PAYMENT_PASSWORD() { return API_HOST+"/api/"+V+"/accounts/validate_payment_password";}
    public static final String API_REGISTRATIONS_V2() { return API_HOST+"/api/"+V+"/registrations";}
    public static final String API_BASE_CARS_V2() { return API_HOST+"/api/"+V+"/base_cars";}
    public static final String API_POSTS_EDIT() { return API_HOST+"/api/"+V+"/posts/edit";}
    public static final String API_GET_AUTO_TENDER_DATA() { return API_HOST+"/api/"+V+"/posts/get_auto_tender_data";}
    public static final String API_RES_TYPE_OPTIONS() { return API_HOST+"/api/"+V+"/posts/resource_type_options";}
    public static final String API_TENDERS_QUICK_RES() { return API_HOST+"/api/"+V+"/tenders/quick_resource";}
    public static final String API_V2_BASE_CARS_FIND_CAR() { return API_HOST+"/api/"+V+"/base_cars/options_for_findcar";}
    public static final String API_CUSTOM_COLOR() { return API_HOST+"/api/"+V+"/base_cars/get_custom_color";}
    public static final String API_FIND_CAR_REGIONS() { return API_HOST+"/api/"+V+"/posts/find_car_regions";}
    public static final String API_POST_CREATE_V2() { return API_HOST+"/api/"+V+"/posts/create";}
    public static final String API_CONTRACTS_CREATE_ORDER_INFO() {return API_HOST+"/api/"+V+"/contracts/create_order_base_info";}
    public static final String API_POST_RESOURCE_SUNDRIES() {return API_HOST+"/api/"+V+"/posts/resource_sundries";}
    public static final String API_CREATE_DISCUSSIONS() {return API_HOST+"/api/"+V+"/discussions";}
    public static final String API_CREATE_DISCUSSIONS_START() {return API_HOST+"/api/"+V+"/discussions/new_discussion";}
    public static final String API_POSTS_TIMELINE_CONTENT() {return API_HOST+"/api/"+V+"/posts/timeline_content";}
    public static final String API_CREATE_AUCTIONS_FIND_CAR() {return API_HOST+"/api/"+V+"/auctions/create_find_car";}
    public static final String API_POST_UPDATA_V2() { return API_HOST+"/api/"+V+"/posts/update";}
    public static final String API_POST_FINDCARS() { return API_HOST+"/api/"+V+"/posts/search_findcars";}
    public static final String API_V2_POST_SEARCH() { return API_HOST+"/api/"+V+"/posts/search_resources";}
    public static final String API_COMMON_POST_SEARCH() { return API_HOST+"/api/"+V+"/common_posts/search_resources";}
    public static final String API_V2_USERS_SHOW() { return API_HOST+"/api/"+V+"/users/show";}
    public static final String API_V2_USERS_EDIT() { return API_HOST+"/api/"+V+"/users/personal_edit_page";}
    public static final String API_V2_USERS_MESSAGE_CONFIGURE() { return API_HOST+"/api/"+V+"/users/message_configure";}
    public static final String API_V2_USERS_SHOW_NO_MOBILE() { return API_HOST+"/api/"+V+"/users/show_for_cache";}
    public static final String API_V2_USERS_SHOW_NO_MOBILE_HF() { return API_HOST+"/api/"+V+"/users/hf_show_for_cache";}
    public static final String API_COMPLAINS_NEW() { return API_HOST+"/api/"+V+"/complaints/new";}
    public static final String API_V2_HELPERS() { return API_HOST+"/api/"+V+"/helpers";}
    public static final String API_DEALERS_DETAIL() { return API_HOST+"/api/"+V+"/dealers/detail";}
    public static final String API_DEALERS_SHAM() { return API_HOST+"/api/"+V+"/dealers/sham_or_accurate";}
    public static final String API_DEALERS_MAKE_REMARK() { return API_HOST+"/api/"+V+"/dealers/make_remark";}
    public static final String API_DEALERS_COLLECT() { return API_HOST+"/api/"+V+"/dealers/collect";}
    public static final String API_V2_USERS_BY_MOBILE() { return API_HOST+"/api/"+V+"/users/search";}
    public static final String API_CONTRACTS_SEARCH_SELLER() { return API_HOST+"/api/"+V+"/contracts/search_seller";}
    public static final String API_USERS_LIST_V2() { return API_HOST+"/api/"+V+"/users/list";}
    public static final String API_MY_ACCOUNT() { return API_HOST+"/api/"+V+"/accounts/my_account";}
    public static final String API_CASH_OUT_INFO() { return API_HOST+"/api/"+V+"/accounts/cash_out_info";}
    public static final String API_TASK_CASH_OUT_INFO() { return API_HOST+"/api/"+V+"/tasks/cash_out_info";}
    public static final String API_CASH_OUT() { return API_HOST+"/api/"+V+"/accounts/cash_out";}
    public static final String API_TASK_CASH_OUT() { return API_HOST+"/api/"+V+"/tasks/cash_out";}
    public static final String API_CHECK_POST_MARGIN() { return API_HOST+"/api/"+V+"/posts/check_post_margin";}
    public static final String API_ADD_MARGIN_AMOUNT() { return API_HOST+"/api/"+V+"/posts/add_margin_amount";}
    public static final String API_CONTRACTS_START() { return API_HOST+"/api/"+V+"/contracts/restart";}
    public static final String API_CONTRACTS_CALC_COMMISSION() { return API_HOST+"/api/"+V+"/contracts/calculate_commission";}
    public static final String API_CONTRACTS_ORDER_BASE_INFO_START() { return API_HOST+"/api/"+V+"/contracts/order_base_info_start";}
    /**
     * Bare contracts path. The modify, restart and calculate_commission endpoints around it add
     * one more segment to the same prefix.
     */
    public static final String API_CONTRACTS() { return API_HOST+"/api/"+V+"/contracts";}
    public static final String API_CONTRACTS_MODIFY() { return API_HOST+"/api/"+V+"/contracts/modify";}
    public static final String API_ALERTS_CLOSE() { return API_HOST+"/api/"+V+"/alerts/close";}
    public static final String API_USERS_UPDATE_V2() { return API_HOST+"/api/"+V+"/users/update";}
    public static final String API_POST_V2_MY_RESOURCES() { return API_HOST+"/api/"+V+"/posts/my_resources";}
    public static final String API_POST_V2_MY_BATCH_POSTS() { return API_HOST+"/api/"+V+"/posts/my_batch_posts";}
    public static final String API_POST_ACTIVE() { return API_HOST+"/api/"+V+"/posts/active";}
    public static final String API_POST_SOLD_OUT() { return API_HOST+"/api/"+V+"/posts/sold_out";}
    public static final String API_POST_DESTROY() { return API_HOST+"/api/"+V+"/posts/destroy";}
    public static final String API_AUVTIONS_GET_PROPS() {return API_HOST+"/api/"+V+"/auctions/get_props";}
    public static final String API_START_FIND_CAR() {return API_HOST+"/api/"+V+"/auctions/start_find_car";}
    public static final String API_FOLLW_SHIPS_V2() {return API_HOST+"/api/"+V+"/follow_ships/my_followings";}
    public static final String API_CHECK_MY_FOLLWINGS_V2() {return API_HOST+"/api/"+V+"/follow_ships/check_my_followings";}
    public static final String API_NEW_MY_FOLLWINGS_V2() {return API_HOST+"/api/"+V+"/follow_ships/new_my_followings";}
    public static final String API_UPDATE_MY_FOLLWINGS_V2() {return API_HOST+"/api/"+V+"/follow_ships/update_my_followings";}
    public static final String API_MESSAGE_V2() {return API_HOST+"/api/"+V+"/messages";}
    public static final String API_USERS_CUSTOMER_SERVICE_V2() {return API_HOST+"/api/"+V+"/users/customer_service";}
    public static final String API_CONTACT_STAFF() {return API_HOST+"/api/"+V+"/im/contact_staff";}
    public static final String API_FOLLOW_SHIPS_CREATE_V2() {return API_HOST+"/api/"+V+"/follow_ships/create";}
    public static final String API_FOLLOW_SHIPS_UNFOLLOW_V2() {return API_HOST+"/api/"+V+"/follow_ships/unfollow";}
    public static final String API_PHONE_LIST_CONTACT_LIST_V2() {return API_HOST+"/api/"+V+"/phone_lists/contact_list";}
    public static final String API_VERIFOCATION_DETAIL_INFO() {return API_HOST+"/api/"+V+"/verifications/detail_info";}
    public static final String API_OFFLINE_VERIFOCATION_DETAIL_INFO() {return API_HOST+"/api/"+V+"/offline_account_verifications/detail_info";}
    public static final String API_VERIFOCATION_APPLY_MANAGER() {return API_HOST+"/api/"+V+"/verifications/apply_manager";}
    public static final String API_V2_POSTS_USER_LIST() {return API_HOST+"/api/"+V+"/posts/user_list";}
    public static final String API_USERS_CHECK_UNREAD_V2() {return API_HOST+"/api/"+V+"/users/check_unread";}
    public static final String API_V2_LOG_PHONES() {return API_HOST+"/api/"+V+"/log_phones";}
    public static final String API_ENABLE_YP() {return API_HOST+"/api/"+V+"/yellow_pages/enable_yellow_page";}
    public static final String API_LOG_PHONES_EVALUATION() {return API_HOST+"/api/"+V+"/log_phones/evaluation";}
    public static final String API_LOG_PHONES_EVALUATION_DEALER() {return API_HOST+"/api/"+V+"/log_phones/evaluation_dealer";}
    public static final String API_EVALUATIONS() {return API_HOST+"/api/"+V+"/evaluations";}
    public static final String API_V2_BASE_CARS_SEARCH_BY_NO() {return API_HOST+"/api/"+V+"/base_cars/search_by_no";}
    public static final String API_BRAND_LIST() {return API_HOST+"/api/"+V+"/brands/brand_list";}
    public static final String API_MAIN_BRAND_LIST() {return API_HOST+"/api/"+V+"/brands/main_brand_list";}
    public static final String API_INITIALIZE_STANDARD_BRAND_LIST() {return API_HOST+"/api/"+V+"/standards/initialize_standard_brand";}
    public static final String API_ADD_BRAND_LIST() {return API_HOST+"/api/"+V+"/brands/add_main_brand";}
    public static final String API_DEL_BRAND_LIST() {return API_HOST+"/api/"+V+"/brands/delete_main_brand";}
    public static final String API_BRAND_AREAS_LIST() {return API_HOST+"/api/"+V+"/brands/findcar_brand_areas";}
    public static final String API_BRAND_MODEL_LIST() {return API_HOST+"/api/"+V+"/posts/search_brand_filter";}
    public static final String API_DEL_ALL_STANDARD_BRANDS() {return API_HOST+"/api/"+V+"/standards/del_all_standard_brand";}
    public static final String API_DEL_STANDARD() {return API_HOST+"/api/"+V+"/standards/del_standard";}
    public static final String API_ADD_STANDARD() {return API_HOST+"/api/"+V+"/standards/add_standard";}
    public static final String API_CAR_MODELS_V2() {return API_HOST+"/api/"+V+"/car_models";}
    public static final String API_V2_POSTS_UPDATE_ALL() {return API_HOST+"/api/"+V+"/posts/update_all";}
    public static final String API_DEALERS_SEARCH() {return API_HOST+"/api/"+V+"/dealers/dealer_list";}
    public static final String API_DEALERS_FAVORITES() {return API_HOST+"/api/"+V+"/dealers/favorites";}
    public static final String API_DEALERS_BRANDS() {return API_HOST+"/api/"+V+"/dealers/brands";}
    public static final String API_DEALERS_PURCHASED_INFO() {return API_HOST+"/api/"+V+"/dealers/purchased_info";}
    public static final String API_V_FINDCAR_DETAIL() {return API_HOST+"/api/"+V+"/posts/findcar_detail";}
    public static final String API_V_MY_FINDCAR_DETAIL() {return API_HOST+"/api/"+V+"/posts/my_findcar_detail";}
    public static final String API_IM_GET_TOKEN_POST_V2() {return API_HOST+"/api/"+V+"/im/get_token";}
    /**
     * This group uses API_HOST_WITH_PORT rather than API_HOST. changeHostAndPort keeps the two
     * equal, so these currently resolve to the same host as the rest.
     */
    public static final String API_IM_GET_USER_INFO_GET_V2() {return API_HOST_WITH_PORT+"/api/"+V+"/im/user_info";}
    public static final String API_IM_GROUP_INFO() {return API_HOST_WITH_PORT+"/api/"+V+"/im/group_info";}
    public static final String API_V2_UPGRADE() {return API_HOST_WITH_PORT+"/api/"+V+"/upgrade";}
    public static final String API_V2_RESOURCES_FINDCAR_ICON() {return API_HOST+"/api/"+V+"/posts/icon";}
    public static final String API_APP_MENU_AND_BANNER() {return API_HOST+"/api/"+V+"/app/menu_and_banner";}
    public static final String API_APP_HOME_PAGE() {return API_HOST+"/api/"+V+"/app/home_page";}
    public static final String API_V2_POST_RESOURCE_DETAIL() {return API_HOST+"/api/"+V+"/posts/resource_detail";}
    public static final String API_APP_SHARE_NOTICE() {return API_HOST+"/api/"+V+"/app/share_notice";}
    public static final String API_V2_FLASH_PHOTOS() {return API_HOST+"/api/"+V+"/flash_photos";}// 启动页的闪屏
    /**
     * Also built on API_HOST_WITH_PORT, like the im and upgrade endpoints above.
     */
    public static final String API_V2_POSTS_SHARE() {return API_HOST_WITH_PORT+"/api/"+V+"/posts/share";}
    public static final String API_V2_PROMOTERS_DETAIL() {return API_HOST_WITH_PORT+"/api/"+V+"/promoters/detail";}
    public static final String API_PROMOTERS_ACTIVITY_AREA_PROMOTION() {return API_HOST_WITH_PORT+"/api/"+V+"/promoters/activity_area_promotion";}
    public static final String API_V2_MESSAGES_DIALOG() {return API_HOST+"/api/"+V+"/messages/dialog";}
    public static final String API_SUNDRIES() {return API_HOST+"/api/"+V+"/app/sundries";}

    // 批量取消关注
    public static final String API_BATCH_UNFOLLOW() {return API_HOST+"/api/"+V+"/follow_ships/batch_unfollow";}

    public static final String API_V2_GROUPS_CEEATE() {return API_HOST+"/api/"+V+"/groups/create";}
    //我的所有群组
    public static final String API_V2_GROUPS() {return API_HOST+"/api/"+V+"/groups";}
    //群发消息
    public static final String API_V2_GROUP_SEND_MESSAGE() {return API_HOST+"/api/"+V+"/groups/send_message";}
    //品牌和区域过滤器
    public static final String API_V2_BRAND_ADN_AREA_FILTER() {return API_HOST+"/api/"+V+"/groups/brand_and_area_filter";}
    //修改群组信息
    public static final String API_V2_GROUPS_UPDATE() {return API_HOST+"/api/"+V+"/groups/update";}
    //删除我的群组
    public static final String API_V2_GROUPS_DESTROY() {return API_HOST+"/api/"+V+"/groups/destroy";}
    //群组成员详情
    public static final String API_V2_GROUPS_MEMBERS() {return API_HOST+"/api/"+V+"/groups/members";}
    //把用户加入我的群组
    public static final String API_V2_GROUPS_ADD_MEMBERS() {return API_HOST+"/api/"+V+"/groups/add_members";}
    //退出我的群组
    public static final String API_V2_GROUPS_DELETE_MEMBERS() {return API_HOST+"/api/"+V+"/groups/delete_members";}
    //批量关注用户
    public static final String API_V2_FOLLOW_SHIPS_BATCH_FOLLOW() {return API_HOST+"/api/"+V+"/follow_ships/batch_follow";}
    //用户推荐
    public static final String API_V2_USERS_RECOMMEND() {return API_HOST+"/api/"+V+"/users/recommend";}

    //求购待报价列表
    public static final String API_V4_MATCH_RESOURCES() {return API_HOST+"/api/"+V+"/posts/match_resources";}
    public static final String API_POSTS_RECOMMEDN_BODY() {return API_HOST+"/api/"+V+"/posts/recommend_body";}
    public static final String API_POSTS_RECOMMEDN_HEAD() {return API_HOST+"/api/"+V+"/posts/recommend_head";}

    //校验行为验证
    public static final String API_VALID_CONDES_CHECK_GEETEST() {return API_HOST+"/api/"+V+"/valid_codes/check_geetest";}
    //加载行为验证
    public static final String API_VALID_CONDES_GET_CHALLENGE() {return API_HOST+"/api/"+V+"/valid_codes/get_challenge";}


    //关闭群发
    public static final String API_USERS_CLOSE_GROUP_SEND() {return API_HOST+"/api/"+V+"/users/add_reject_user";}
    //短信接收状态
    public static final String API_USERS_SMS_SWITCH() {return API_HOST+"/api/"+V+"/users/sms_switch";}
    //开启群发
    public static final String API_USERS_OPEN_GROUP_SEND() {return API_HOST+"/api/"+V+"/users/del_reject_user";}
    //黑名单
    public static final String API_IM_BLACK_LIST() {return API_HOST+"/api/"+V+"/im/black_list";}


    //发布页搜索
    public static final String API_SEARCH_HOT_WORDS() {return API_HOST+"/api/"+V+"/posts/search_hot_words";}

    //快速关注
    public static final String API_FOLLOW_SHIPS_FAST() {return API_HOST+"/api/"+V+"/follow_ships/fast_follow";}
    //确认快速关注
    public static final String API_FOLLOW_SHIPS_FAST_CONFIRM() {return API_HOST+"/api/"+V+"/follow_ships/fast_follow_confirm";}

    //加盟商接口

    //加盟商我买的列表
    public static final String API_ORDERS() {return API_HOST+"/api/"+V+"/orders";}
    public static final String API_ORDERS_PRICE() {return API_HOST+"/api/"+V+"/orders/vip_price";}
    //加盟商充值
    public static final String API_ACCOUNTS_CASH_IN() {return API_HOST+"/api/"+V+"/accounts/cash_in";}
    //加盟商充金额,货到付款
    public static final String API_ACCOUNTS_NOTICE_CASH_IN() {return API_HOST+"/api/"+V+"/accounts/notice_cash_in";}
    //加盟商保证金购买接口
    public static final String API_ORDER_GOODS() {return API_HOST+"/api/"+V+"/order_goods";}
    //经纪人联系计算方式
    public static final String API_DEALERS_CALCULATOR_PRICE() {return API_HOST+"/api/"+V+"/dealers/calculate_price";}
    //确定付款(保证金账户,G点)
    public static final String API_ORDER_GOODS_CONFIRM_PAY() {return API_HOST+"/api/"+V+"/order_goods/confirm_pay";}
    //上传银行入账单据
    public static final String API_ACCOUNTS_UPLOAD_BANK_RECEIPT() {return API_HOST+"/api/"+V+"/accounts/upload_bank_receipt";}
    //加盟商请求打款记录
    public static final String API_ACCOUNTS_BANK_RECEIPT_LIST() {return API_HOST+"/api/"+V+"/accounts/bank_receipt_list";}
    //加盟商交易记录
    public static final String API_ACCOUNTS_TRANSACTION_LIST() {return API_HOST+"/api/"+V+"/accounts/transaction";}
    //任务记录
    public static final String API_TASKS_CASH_OUT_RECORDS() {return API_HOST+"/api/"+V+"/tasks/cash_out_records";}
    //交易进度动态
    public static final String API_TRADE_MESSAGES() {return API_HOST+"/api/"+V+"/trade_messages";}
    //系统消息
    public static final String API_SYSTEM_MESSAGES() {return API_HOST+"/api/"+V+"/rc_system_messages";}
    //我的好礼
    public static final String API_TASK_MY_PRIZES() {return API_HOST+"/api/"+V+"/tasks/my_lucky_prizes";}
    public static final String API_APP_VIDEO_TUTORIALS() {return API_HOST+"/api/"+V+"/app/video_tutorials";}
    /**
     * The start endpoint resolves to API_HOST followed by
     * /api/v39/discussions/check_batch_text_start, and the next two differ from it only in the
     * final word, refresh or confirm.
     */
    public static final String API_CHECK_BATCH_TEXT_START() {return API_HOST+"/api/"+V+"/discussions/check_batch_text_start";}
    public static final String API_CHECK_BATCH_TEXT_REFRESH() {return API_HOST+"/api/"+V+"/discussions/check_batch_text_refresh";}
    public static final String API_CHECK_BATCH_TEXT_CONFIRM() {return API_HOST+"/api/"+V+"/discussions/check_batch_text_confirm";}

    //支付
    public static final String API_ORDERS_PAY() {return API_HOST+"/api/"+V+"/orders/pay";}
    public static final String API_ACCOUNTS_PAY() {return API_HOST+"/api/"+V+"/accounts/pay";}
    public static final String API_ORDERS_CONFIRM_PAY() {return API_HOST+"/api/"+V+"/orders/confirm_pay";}

    //买卖点
    public static final String API_ORDERS_BUY_LIST() {return API_HOST+"/api/"+V+"/orders/buy_list";}
    public static final String API_ORDERS_SELL_LIST() {return API_HOST+"/api/"+V+"/orders/sell_list";}

    public static final String API_USERS_MOBILE() {return API_HOST+"/api/"+V+"/users/mobile";}
    public static final String API_DEALERS_MOBILE() {return API_HOST+"/api/"+V+"/dealers/mobile";}

    //公司电话
    public static final String API_COMPANY_CONTACTS() {return API_HOST+"/api/"+V+"/company_contacts";}// 公司电话展示

    public static final String API_COMPANY_CONTACTS_HIDE_CONTACT() {return API_HOST+"/api/"+V+"/company_contacts/hide_contact";}// 公司电话展示
    public static final String API_COMPANY_CONTACTS_UPDATE_ALL() {return API_HOST+"/api/"+V+"/company_contacts/update_all";}// 公司电话展示

    //认证门店电话
    public static final String API_YELLOWS_PAGES_MOBILE() {return API_HOST+"/api/"+V+"/yellow_pages/mobile";}

    //会员认证
    public static final String API_VERIFICATIONS() {return API_HOST+"/api/"+V+"/verifications";}
    //会员认证，推荐认证
    public static final String API_OFFLINE_VERIFICATIONS() {return API_HOST+"/api/"+V+"/offline_account_verifications";}

    public static final String API_CREATE_APPLY_MANAGER() { return API_HOST+"/api/"+V+"/verifications/create_apply_manager";}
    //取消
    public static final String API_AUCTIONS_CANCEL() { return API_HOST+"/api/"+V+"/auctions/cancel";}//轮询找车撤回
    //成交
    public static final String API_AUCTIONS_DEAL() { return API_HOST+"/api/"+V+"/auctions/deal";}//轮询找车成交
    //刷新
    public static final String API_AUCTIONS_REFRESH_FINDCAR() { return API_HOST+"/api/"+V+"/posts/refresh_findcar";}//我的车源找车
    //这个接口用于用户勾选是否接受系统推荐的车源
    public static final String API_POSTS_UPDATE_POST_SWITCH() { return API_HOST+"/api/"+V+"/posts/update_post_switch";}
    //VIP
    public static final String API_VIPS_CENTER() { return API_HOST+"/api/"+V+"/vips/center";}
    public static final String API_VIPS_PURCHASE() { return API_HOST+"/api/"+V+"/vips/purchase";}
    public static final String API_VIP_PRICE_INFO() { return API_HOST+"/api/"+V+"/vips/price_info";}
    public static final String API_VIP_PKGS() { return API_HOST+"/api/"+V+"/vips/vip_packages";}
    public static final String API_MERCH_PKGS() { return API_HOST+"/api/"+V+"/merchandises/packages";}
    public static final String API_BIDS_NEW() { return API_HOST+"/api/"+V+"/bids/new";}
    /**
     * Returns the bids path itself; API_BIDS_NEW and API_BIDS_DETAIL each add one segment to it.
     */
    public static final String API_BIDS_CREATE() { return API_HOST+"/api/"+V+"/bids";}
    public static final String API_BIDS_DETAIL() { return API_HOST+"/api/"+V+"/bids/detail";}

    // 物流部分
    public static final String API_LOGISTICS_NEW() { return API_HOST+"/api/"+V+"/logistics/new";}
    public static final String API_LOGISTICS_GET_CITY() { return API_HOST+"/api/"+V+"/logistics/get_city";}
    public static final String API_LOGISTICS_CALCULATE_FEE() { return API_HOST+"/api/"+V+"/logistics/calculate_fee";}
    public static final String API_LOGISTICS() { return API_HOST+"/api/"+V+"/logistics";}
    public static final String API_COMPLAINTS() { return API_HOST+"/api/"+V+"/complaints";}
    //车源求购促成接口
    public static final String API_FC_MESSAGES() { return API_HOST+"/api/"+V+"/findcar_messages";}

    /**
     * Like the other v39 endpoints, this carries no query string. Parameters come from whichever
     * request method the caller uses; for example, get() adds a signed payload.
     */
    public static final String API_GET_PROV_CITY() {return API_HOST+"/api/"+V+"/app/get_prov_and_city";}
    //当面交易，冻结流水
    public static final String API_ACCOUNTS_FROZEN_RECORDS() {return API_HOST+"/api/"+V+"/accounts/frozen_records";}
    //获取省区列表
    public static final String API_AREA_PROV_LIST() {return API_HOST+"/api/"+V+"/areas/new_prov_list";}
    // 加盟商申请地区
    public static final String API_DEALERS_NEW_AREA() {return API_HOST+"/api/"+V+"/dealers/new_area";}

    // 用户话题列表
    public static final String API_TOPICS() {return API_HOST + "/api/" + V + "/topics";}
    public static final String API_TOPICS_REFRESH() {return API_HOST + "/api/" + V + "/topics/refresh";}
    // 话题详情
    public static final String API_DISCUSSIONS_DETAIL() {return API_HOST + "/api/" + V + "/discussions/detail";}
    // 评论列表
    public static final String API_DISCUSSIONS_REPLIES() {return API_HOST + "/api/" + V + "/discussions/replies";}
    // 发表评论
    public static final String API_REPLIES() {return API_HOST + "/api/" + V + "/replies";}
    // 大赛详情
    public static final String API_TOPICS_DETAIL() {return API_HOST + "/api/" + V + "/topics/detail";}
    // 参赛列表
    public static final String API_TOPICS_DISCUSSIONS() {return API_HOST + "/api/" + V + "/topics/discussions";}
    // 点赞
    public static final String API_VOTE_LIKES() {return API_HOST + "/api/" + V + "/vote_likes";}

    // 物流信息表
    public static final String API_ORDERS_RECOMMEND_LOGISTICS() {return API_HOST + "/api/" + V + "/orders/recommend_logistics";}

    // 话题刷新通知
    public static final String API_DISCUSSIONS_REFRESH() {return API_HOST + "/api/" + V + "/discussions/refresh";}
    // 创建第二手机号
    public static final String API_BACKUP_MOBILES() {return API_HOST + "/api/" + V + "/backup_mobiles";}

    // 车源求购小额跑路险配置
    public static final String API_FC_SUNDRIES() {return API_HOST + "/api/" + V + "/posts/findcar_sundries";}

    // 查询加盟商状态,可判断加盟商状态
    public static final String API_DEALERS_START() {return API_HOST + "/api/" + V + "/dealers/start";}

    // 可行为验证
    public static final String API_CHECEK_QUALIFICATION() {return API_HOST + "/api/" + V + "/users/check_qualification";}

    // 资讯
    public static final String API_BUSINESS_CIRCLES() {return API_HOST + "/api/" + V + "/business_circles";}
    public static final String API_BUSINESS_CIRCLES_REFRESH() {return API_HOST + "/api/" + V + "/business_circles/refreshed_items";}
    // 动态
    public static final String API_BD_TIMELINES() {return API_HOST + "/api/" + V + "/business_circles/timelines";}
    public static final String API_BC_USER_INFO() {return API_HOST + "/api/" + V + "/business_circles/user_info";}


    // 通知
    public static final String API_BD_NOTIFICATIONS() {return API_HOST + "/api/" + V + "/notifications";}
    /**
     * Returns the same string as API_REPLIES(), so any difference between the two comes from how
     * the caller sends the request.
     */
    public static final String API_BD_DEL_REPLIES() {return API_HOST + "/api/" + V + "/replies";}
    //search_company_or_user
    public static final String API_BUSINESS_CIRCLES_SEARCH() {return API_HOST + "/api/" + V + "/business_circles/search";}

    // 求购报价单
    public static final String API_FC_TENDERS() {return API_HOST + "/api/" + V + "/posts/findcar_tenders_list";}
    // 查询我的车源求购单
    public static final String API_FC_TENDERS_MY() {return API_HOST + "/api/" + V + "/posts/my_findcar_tenders_list";}
    // 报价单详情
    public static final String API_TENDERS_DETAIL() {return API_HOST + "/api/" + V + "/tenders/detail";}
    /**
     * Identical to API_TENDERS_UPDATE() further down; both yield the tenders path.
     */
    public static final String API_TENDERS() {return API_HOST + "/api/" + V + "/tenders";}
    // 刷新计价器价格
    public static final String API_ORDERS_REFRESH() {return API_HOST + "/api/" + V + "/orders/refresh";}
    // 取消订单
    public static final String API_ORDERS_CANCEL() {return API_HOST + "/api/" + V + "/orders/cancel";}
    // 查询我的车源求购
    public static final String API_POSTS_MY_FINDCARS() {return API_HOST + "/api/" + V + "/posts/my_findcars";}

    //我的报价单请求列表
    public static final String API_TENDERS_MY_TENDERS() {return API_HOST + "/api/" + V + "/tenders/my_tenders";}

    // 刷新求购单
    public static final String API_POSTS_REFRESH_MY_FINDCAR() {return API_HOST + "/api/" + V + "/posts/refresh_my_findcar";}
    // 刷新报价单
    public static final String API_TENDERS_REFRESH_MY_TENDER() {return API_HOST + "/api/" + V + "/tenders/refresh_my_tender";}
    // 删除车源
    public static final String API_POST_CANCEL() {return API_HOST + "/api/" + V + "/posts/cancel";}
    // 删除  删除求购单
    public static final String API_POST_DEL_FINDCAR() {return API_HOST + "/api/" + V + "/posts/del_findcar";}
    // 删除报价单
    public static final String API_TENDERS_DEL_TENDER() {return API_HOST + "/api/" + V + "/tenders/del_tender";}
    // 上下架报价单
    public static final String API_TENDERS_CANCEL() {return API_HOST + "/api/" + V + "/tenders/cancel";}
    // 报价单价格更新
    public static final String API_TENDERS_UPDATE_PRICE() {return API_HOST + "/api/" + V + "/tenders/update_price";}

    // 报价单检测
    public static final String API_TENDERS_CHECK() {return API_HOST + "/api/" + V + "/tenders/check";}

    public static final String API_APP_SHARE() {return API_HOST + "/api/" + V + "/app/share";}

    // 微信分享链接
    public static final String API_H5_PAGE_INFO() {return API_HOST + "/api/" + V + "/app/h5_page_info";}

    // 搜索企业
    public static final String API_VERIFICATIONS_SEARCH_COMPANY() {return API_HOST + "/api/" + V + "/verifications/search_company";}

    // 我的公司
    public static final String API_COMPANIES_MY_COMPANY() {return API_HOST + "/api/" + V + "/companies/my_company";}
    // 员工管理
    public static final String API_COMPANIES_STAFF_MANAGEMENT() {return API_HOST + "/api/" + V + "/companies/staff_management";}
    public static final String API_COMPANIES_ADD_STAFF_START() {return API_HOST + "/api/" + V + "/companies/add_staff_start";}

    // 会员任务中心
    public static final String API_TASKS_CENTER() {return API_HOST + "/api/" + V + "/tasks/task_center";}
    //领取奖品
    public static final String API_TASKS_GET_PRIZE() {return API_HOST + "/api/" + V + "/tasks/get_lucky_prize";}
    //会员中心任务完成补贴
    public static final String API_TASKS_BONUS() {return API_HOST + "/api/" + V + "/tasks/task_bonus";}

    // 添加员工
    public static final String API_COMPANIES_ADD_STAFF() {return API_HOST + "/api/" + V + "/companies/add_staff";}
    // 同意申请
    public static final String API_APPROVE_JOIN() {return API_HOST + "/api/" + V + "/verifications/approve_join";}
    // 拒绝申请
    public static final String API_REJECT_JOIN() {return API_HOST + "/api/" + V + "/verifications/reject_join";}
    // 退出公司
    public static final String API_COMPANIES_QUIT() {return API_HOST + "/api/" + V + "/companies/quit";}
    // 申请省区
    public static final String API_AREAS_LICENSE_AREAS() {return API_HOST + "/api/" + V + "/areas/license_areas";}
    // 注册区域
    public static final String API_AREAS_REGISTER_AREAS() {return API_HOST + "/api/" + V + "/areas/register_areas";}
    // 修改公司信息
    public static final String API_USERS_INFORMATION() {return API_HOST + "/api/" + V + "/users/information";}
    //app协议
    public static final String API_APP_PROTOCOL() {return API_HTTP_HOST_PORT + "/api/" + V + "/app/get_protocol";}

    // 发布系列 筛选条件
    public static final String API_POST_RESOURCE_FILTERS() {return API_HOST + "/api/" + V + "/posts/resource_filters";}

    // 刷新单个加盟商
    public static final String API_DEALERS_SINGLE_REFRESH() {return API_HOST + "/api/" + V + "/dealers/single_refresh";}
    public static final String API_DEALERS_ADD_BRANDS() {return API_HOST + "/api/" + V + "/dealers/add_brands";}

    public static final String API_DEALERS_PURCHASE() {return API_HOST + "/api/" + V + "/dealers/purchase";}
    public static final String API_DEALERS_PACKAGES() {return API_HOST + "/api/" + V + "/dealers/packages";}

    // 获取自动应标项配置
    public static final String API_AUTO_TENDER_OPTIONS() {return API_HOST + "/api/" + V + "/tenders/get_auto_tender_options";}
    // 历史车源 用于发车源时是否启用自动应标
    public static final String API_HISTORY_RESOURCES() {return API_HOST + "/api/" + V + "/posts/history_resources";}

    // VIP须知 尊享 必备 vip专享
    public static final String API_APP_VIP_DEDAIL() {return API_HOST + "/api/" + V + "/app/vip_detail";}
    // 车源配置参数
    public static final String API_POSTS_CAR_PARAMETER() {return API_HOST + "/api/" + V + "/posts/car_parameter";}
    // 车型配置参数
    public static final String API_BASE_CAR_PARAMETER() {return API_HOST + "/api/" + V + "/base_cars/car_parameter";}

    // 车型对比用二手车型
    public static final String API_INDEX_FOR_COMPARE() {return API_HOST + "/api/" + V + "/car_models/index_for_compare";}

    // 找车订阅
    public static final String API_CUSTOM_FINDCARS() {return API_HOST + "/api/" + V + "/posts/custom_findcars";}

    //找车表单插入到发车页面
    public static final String API_FINDCARS_CONFIG_NEW() {return API_HOST + "/api/" + V + "/posts/findcars_config";}
    // api/v39/brands/brands_config
    public static final String API_BRANDS_CONFIG() {return API_HOST + "/api/" + V + "/brands/brands_config";}
    public static final String API_STANDARDS_CONFIG() {return API_HOST + "/api/" + V + "/standards/standards_config";}
    //设置车配置
    public static final String API_SET_FINDCARS_CONFIG() {return API_HOST + "/api/" + V + "/posts/set_findcars_config";}

    // 通讯录企业搜索
    public static final String API_YELLOW_PAGES() {return API_HOST + "/api/" + V + "/yellow_pages";}
    // 通讯录搜索上架加盟商
    public static final String API_SEARCH_TOP_SEARCH() {return API_HOST + "/api/" + V + "/yellow_pages/top_search";}
    // 检查员工是否被添加
    public static final String API_CHECK_ADD_STAFF() {return API_HOST + "/api/" + V + "/companies/check_add_staff";}
    /**
     * Built on API_NEW_HOST without the /api/v39 part. Requests to it get X-App-Token and
     * Accept-Version v1 from applyCommonHeaders, and it does not follow changeHostAndPort.
     */
    public static final String API_CLIENT_SELECTS_MOBILE_FOR_USER() { return API_NEW_HOST+"/client/selects/mobile_for_user";}
    public static final String API_CLIENT_COMPANIES_ADD_USER() { return API_NEW_HOST+"/client/companies/add_user";}
    // yellow_pages详情
    public static final String API_YELLOW_PAGE_DETAIL() {return API_HOST + "/api/" + V + "/yellow_pages/detail";}
    /**
     * Returns the v39 path under API_HOST, while API_COMPANIES_COMPANY_INFO() returns a client
     * path under API_NEW_HOST, so the two names point at different URLs.
     */
    public static final String API_COMPANIES_COMPANY_INFO_LEGACY() {return API_HOST + "/api/" + V + "/companies/company_info";}
    // 根据品牌系列找车型配置
    public static final String API_FILTER_CAR_MODEL_NAMES() {return API_HOST + "/api/" + V + "/posts/filter_car_model_names";}
    // 数量统计接口
    public static final String API_MY_RESOURCES_COUNT() {return API_HOST + "/api/" + V + "/posts/my_resources_count";}
    //投诉接口
    public static final String API_BATCH_COMPLAINT() {return API_HOST + "/api/" + V + "/posts/batch_complaint";}
    //发布页广告数量，
    public static final String API_RESOURCES_COUNT() {return API_HOST + "/api/" + V + "/posts/resources_count";}
    //群推荐
    public static final String API_CHAT_GROUPS_RECOMMEND() { return API_HOST+"/api/"+V+"/chat_groups/recommend";}
    //群推荐刷新
    public static final String API_CHAT_GROUPS_REFRESH() { return API_HOST+"/api/"+V+"/chat_groups/refresh";}
    //加群
    public static final String API_CHAT_GROUPS_JOIN() { return API_HOST+"/api/"+V+"/chat_groups/join";}
    //加群信息
    public static final String API_CHAT_GROUPS_JOIN_INFO() { return API_HOST+"/api/"+V+"/chat_groups/join_info";}
    //群详情
    public static final String API_CHAT_GROUPS_DETAIL() { return API_HOST+"/api/"+V+"/chat_groups/detail";}
    //退群
    public static final String API_CHAT_GROUPS_QUIT() { return API_HOST+"/api/"+V+"/chat_groups/quit";}
    //我的群列表
    public static final String API_MY_CHAT_GROUPS() { return API_HOST+"/api/"+V+"/chat_groups/my";}
    //我的粉丝
    public static final String API_MY_FANS() { return API_HOST+"/api/"+V+"/follow_ships/my_followers";}
    //群成员
    public static final String API_CHAT_GROUPS_MEMBERS() { return API_HOST+"/api/"+V+"/chat_groups/members";}
    //关注数和粉丝数
    public static final String API_FOLLOW_SHIPS_LIST_COUNT() { return API_HOST+"/api/"+V+"/follow_ships/list_count";}
    //刷新群
    public static final String API_REFRESH_CHAT_GROUPS() { return API_HOST+"/api/"+V+"/chat_groups/refresh_chat_groups";}
    //审核中群取消申请
    public static final String API_CANCEL_APPLY() { return API_HOST+"/api/"+V+"/chat_groups/cancel_apply";}
    //群搜索
    public static final String API_CHAT_GROUPS_SEARCH() { return API_HOST+"/api/"+V+"/chat_groups/search";}
    //发布页-求购找车条件
    public static final String API_POSTS_FINDCAR_FILTERS() { return API_HOST+"/api/"+V+"/posts/findcar_filters";}
    //余额充值检查
    public static final String API_USER_DEPOSITS_CHECK() { return API_HOST+"/api/"+V+"/user_deposits/check";}
    /**
     * Like every API_HOST endpoint, the result depends on the host at call time. A string saved
     * from an earlier call keeps the old scheme after changeHostAndPort.
     */
    public static final String API_MERCHANDISES_INFO() { return API_HOST+"/api/"+V+"/merchandises/info";}
    //创建订单
    public static final String API_MERCHANDISES_ORDER() { return API_HOST+"/api/"+V+"/merchandises/order";}
    //支付
    public static final String API_MERCHANDISES_PAY() { return API_HOST+"/api/"+V+"/merchandises/pay";}
    //应标
    public static final String API_TENDERS_START() { return API_HOST+"/api/"+V+"/tenders/start";}
    //应标过滤器
    public static final String API_TENDERS_FILTERS() { return API_HOST+"/api/"+V+"/tenders/tender_filters";}
    //应标修改
    public static final String API_TENDERS_UPDATE() { return API_HOST+"/api/"+V+"/tenders";}
    //刷新车源
    public static final String API_REFRESH_MY_RESOURCE() { return API_HOST+"/api/"+V+"/posts/refresh_my_resource";}
    //分享到微信
    public static final String API_SHARE_QR_CODE() { return API_HOST+"/api/"+V+"/app/share_qr_code";}

    public static final String API_QUICK_TENDER_CREATE_POST() { return API_HOST+"/api/"+V+"/posts/quick_tender_create_post";}

    // ---------------------车辆品牌系列车型三级联动接口---------------------
    // 车型
    public static final String API_CAR_MODELS_CUSTOM_QUERY() { return API_HOST+"/api/"+V+"/car_models/custom_query";}
    public static final String API_BASE_CARS_CUSTOM_QUERY() { return API_HOST+"/api/"+V+"/base_cars/custom_query";}

    // 发布页选项
    public static final String API_USERS_PUBLISH_OPTIONS() { return API_HOST+"/api/"+V+"/users/publish_options";}
    // 交易中心选项
    public static final String API_USERS_PERSONAL_OPTIONS() { return API_HOST+"/api/"+V+"/users/personal_center_options";}

    //充值选择选项
    public static final String API_CASH_IN() { return API_HOST+"/api/"+V+"/accounts/cash_in_selection";}
    //充值
    public static final String API_ONLINE_CASH_IN_START() { return API_HOST+"/api/"+V+"/accounts/online_cash_in_start";}
    //游客
    public static final String API_SESSIONS_VISITOR() { return API_HOST+"/api/"+V+"/sessions/visitor";}
    //可行为认证
    public static final String API_ACTION_QUALIFICATION_RULES() { return API_HOST+"/api/"+V+"/users/action_qualification_rules";}
    //可行为认证结果
    public static final String API_CHECK_QUALIFICATION_RULES() { return API_HOST+"/api/"+V+"/users/check_qualification_rule";}
    public static final String API_SESSIONS_AUTH_CODE() { return API_HOST+"/api/"+V+"/sessions/auth_code";}
    //完善信息
    public static final String API_USERS_COMPLETE_INFO() { return API_HOST+"/api/"+V+"/users/complete_info";}
    //菜单搜索联动
    public static final String API_HMOE_SEARCH_MENUS() { return API_HOST+"/api/"+V+"/app/home_search_menus";}
    // 矫正verification code
    public static final String API_VALID_CODES_VALIDATE_CODE() { return API_HOST+"/api/"+V+"/valid_codes/validate_code";}
    // 换绑手机号
    public static final String API_SWITCH_MOBILE() { return API_HOST+"/api/"+V+"/users/switch_mobile";}
    // 车主取消应标
    public static final String API_REVOKE_TENDER_REASON_GROUPS() { return API_HOST+"/api/"+V+"/users/revoke_tender_reason_groups";}

    //添加公司联系人
    public static final String API_COMPANY_CONTACTS_EDIT() {return API_HOST+"/api/"+V+"/company_contacts/edit";}
    //更新公司联系人
    public static final String API_COMPANY_CONTACTS_UPDATE() {return API_HOST+"/api/"+V+"/company_contacts";}
    //创建公司联系人
    public static final String API_COMPANY_CONTACTS_CREATE() {return API_HOST+"/api/"+V+"/company_contacts";}
    //删除公司联系人
    public static final String API_COMPANY_CONTACTS_DEL() {return API_HOST+"/api/"+V+"/company_contacts/delete";}

    //视频指引
    public static final String API_SEARCH_PAGE_GUIDE() { return API_HOST+"/api/"+V+"/app/search_guide";}

    // api/v39/market_analysis/base_car_list
    //统计页面
    public static final String API_MARKET_BASE_CAR_LIST() {return API_HOST + "/api/" + V + "/market_analysis/base_car_list";}

    /**
     * Both statistics endpoints sit under the users path; this one ends in
     * resource_statistics_info and the next in resource_statistics.
     */
    public static final String API_USERS_STAT_INFO() {return API_HOST + "/api/" + V + "/users/resource_statistics_info";}
    public static final String API_USERS_STATS() {return API_HOST + "/api/" + V + "/users/resource_statistics";}

    public static final String API_HEALTH_SORTING_SCORE() {return API_HOST + "/api/" + V + "/posts/health_sorting_score";}
    //app wrap
    public static final String API_APP_GENERAL_PAGE() {return API_HOST + "/api/" + V + "/app/general_page";}
    //车商背书
    public static final String API_APP_FC_SUPPORT() {return API_HOST + "/api/" + V + "/posts/search_car_support_page";}
    //发布-自营发布区域
    public static final String API_POSTS_SELF_RUN_AREA() {return API_HOST + "/api/" + V + "/posts/niuniu_posts_area";}
    //发布-全网发布区域
    public static final String API_POSTS_ALLIANCE_AREA() {return API_HOST + "/api/" + V + "/posts/alliance_posts_area";}
    //发布-自营发布过滤器
    public static final String API_POSTS_SELF_RUN_FILTER() {return API_HOST + "/api/" + V + "/posts/filters_for_niuniu_posts";}
    //发布-自营发布过滤器结果
    public static final String API_POSTS_SELF_RUN_FILTER_RESULT() {return API_HOST + "/api/" + V + "/posts/niuniu_posts_filter_result";}
    //同步GDT广告数据和成交数据
    public static final String API_APP_SYNC_EVENT_STATS() {return API_HOST + "/api/" + V + "/app/sync_event_stats";}
    //公车应标区域
    public static final String API_TENDERS_CHECK_AREA() {return API_HOST + "/api/" + V + "/tenders/check_area";}
    public static final String API_USERS_ICON_RULES() {return API_HOST + "/api/" + V + "/users/icon_rules";}
    //拨打电话记录
    public static final String API_PHONE_RECORD_OPTIONS() {return API_HOST + "/api/" + V + "/log_phones/phone_record_options";}
    public static final String API_PHONE_RECORDS() {return API_HOST + "/api/" + V + "/log_phones/phone_records";}
    //h5页面推广首页
    public static final String API_SELECT_RES_PROMOTION() {return API_HOST + "/api/" + V + "/posts/select_res_promotion";}
    //支付金额
    public static final String API_RES_UPDATE_PKGS() {return API_HOST + "/api/" + V + "/posts/res_update_packages";}
    //获取可选标签和对应的支付金额
    public static final String API_AD_RES_TAG_SETTINGS() {return API_HOST + "/api/" + V + "/posts/ad_res_tag_settings";}
    //设置标签
    public static final String API_APPEND_RES_TAG() {return API_HOST + "/api/" + V + "/posts/append_res_tag";}
    //添加推广语
    public static final String API_PROMO_SLOGAN_START() {return API_HOST + "/api/" + V + "/users/promo_slogan_start";}
    //添加到推广语列表
    public static final String API_APPEND_PROMO_SLOGAN() {return API_HOST + "/api/" + V + "/users/append_promo_slogan";}
    //二次发布
    public static final String API_MY_RESELL_POSTS() {return API_HOST + "/api/" + V + "/posts/my_resell_posts";}
    //获取是否可二次发布车源数据
    public static final String API_RESELL_POST() {return API_HOST + "/api/" + V + "/posts/resell_post";}
    //二次发布车源开始
    public static final String API_ADD_RESELL_POST() {return API_HOST + "/api/" + V + "/posts/add_resell_post";}
    //获取首页触屏所在地区
    public static final String API_APP_HOME_AREA() {return API_HOST + "/api/" + V + "/app/home_area";}
    //圈子发表发车或者求购
    public static final String API_TIMELINE_POSTS() {return API_HOST + "/api/" + V + "/discussions/timeline_posts";}
    //一键删除
    public static final String API_POST_DESTROY_ALL() {return API_HOST + "/api/" + V + "/posts/destroy_all";}
    //微信导入
    public static final String API_IMPORT_WX_CONFIG_PAGE() {return API_HOST+"/api/"+V+"/users/import_wx_config_page";}
    //搜索页
    public static final String API_SCAN_SEARCH() {return API_HOST+"/api/tool/scan/companies/search";}//scan&find name or mobile
    /**
     * The scan tool endpoints leave out the version segment: each resolves to API_HOST followed by
     * /api/tool/scan/companies and, for most of them, one more segment.
     */
    public static final String API_SCAN_SEARCH_START() {return API_HOST+"/api/tool/scan/companies/sundries";}
    public static final String API_SCAN_SEARCH_COMPANIES() {return API_HOST+"/api/tool/scan/companies";}
    public static final String API_SCAN_SEARCH_COMPANIES_EDIT() {return API_HOST+"/api/tool/scan/companies/edit";}
    public static final String API_SCAN_SEARCH_COMPANIES_REFRESH() {return API_HOST+"/api/tool/scan/companies/refresh";}//更换一批

    // 用户协议
    public static final String API_USERS_PRIVACY() {return API_HOST + "/api/" + V + "/users/privacy";}
    public static final String API_APP_BUSINESS_TYPE() {return API_HOST + "/api/" + V + "/app/get_business_types";}
    public static final String API_APP_PRIVACY() {return API_HOST + "/api/" + V + "/app/privacy";}

    // 优惠券
    public static final String API_COUPONS_MY_LIST() {return API_HOST + "/api/" + V + "/coupons/my_list";}
    // 优惠券历史记录
    public static final String API_COUPONS_MY_HISTORY_LIST() {return API_HOST + "/api/" + V + "/coupons/my_history_list";}

    // 自动更新车源配置
    public static final String API_POSTS_AUTO_UPDATE_CONFIG_START() {return API_HOST + "/api/" + V + "/posts/auto_update_config_start";}
    public static final String API_POSTS_AUTO_UPDATE_CONFIG_REQUEST() {return API_HOST + "/api/" + V + "/posts/auto_update_config_request";}
    public static final String API_POSTS_AUTO_UPDATE_CONFIG() {return API_HOST + "/api/" + V + "/posts/auto_update_config";}

    // 微信
    public static final String API_WECHAT_TOOLS_PAGE() {return API_HOST + "/api/" + V + "/wechat/wx_tools_page";}
    public static final String API_WECHAT_GET_VIEW_IDS() {return API_HOST + "/api/" + V + "/wechat/get_view_ids";}
    public static final String API_WECHAT_GROUP_START() {return API_HOST + "/api/" + V + "/wechat/wx_group_messages_start";}
    public static final String API_WECHAT_TAGS_SELECT_PAGE() {return API_HOST + "/api/" + V + "/wechat/wx_tags_select_page";}
    public static final String API_WECHAT_TIMELINE_SYNC_START() {return API_HOST + "/api/" + V + "/wechat/wx_timeline_sync_start";}

    public static final String API_WECHAT_TAGS_SYNC() {return API_HOST + "/api/" + V + "/wechat/wx_tags_sync";}
    /**
     * Returns the publish_wx_timeline_res path, not a path named after timeline sync.
     */
    public static final String API_WECHAT_TIMELINE_SYNC() {return API_HOST + "/api/" + V + "/wechat/publish_wx_timeline_res";}
    public static final String API_WECHAT_NOTIFY_GROUP_MESSAGE_SUCCESS() {return API_HOST + "/api/" + V + "/wechat/notify_wx_group_message_success";}
    public static final String API_WECHAT_LAUNCH_TIMELINE_SYNC() {return API_HOST + "/api/" + V + "/wechat/launch_wx_timeline_sync";}
    public static final String API_WECHAT_LAUNCH_GROUP_MESSAGE() {return API_HOST + "/api/" + V + "/wechat/launch_wx_group_messages";}

    /**
     * A v39 endpoint under API_HOST, unlike the ones that follow it. It therefore follows
     * changeHostAndPort and gets no Accept-Version header.
     */
    public static final String API_APP_UPDATE_GETUI_CID() {return API_HOST + "/api/" + V + "/app/update_ge_tui_cid";}

    /**
     * Every endpoint from here to the end uses API_NEW_HOST. The version segment and the SSL
     * switch do not apply to them, while the new-API headers do.
     */
    public static final String API_FACE_VERIFY_INIT() {return API_NEW_HOST + "/client/verifications/token";}
    public static final String API_FACE_VERIFY_QUERY() {return API_NEW_HOST + "/client/verifications/result";}
    public static final String API_PERSONALS_IDENTITY_INFO() {return API_NEW_HOST + "/client/personals/identity_info";}

    // 个人信息
    public static final String API_PERSONALS_INFO() {return API_NEW_HOST + "/client/personals/info";}
    // 保存企业信息
    public static final String API_CLIENT_MY_COMPANY() {return API_NEW_HOST + "/client/companies/my_company";}
    // 识别营业执照
    public static final String API_RECOGNIZE_BUSINESS_LICENSE() {return API_NEW_HOST + "/common/utils/recognize_business_license";}
    // 发送验证码
    public static final String API_COMMON_VERIFICATION_CODES_WITH_LOGIN() {return API_NEW_HOST + "/common/verification_codes/with_login";}
    // 验证验证码
    public static final String API_COMMON_VERIFICATION_CODES_VALIDATE() {return API_NEW_HOST + "/common/verification_codes/validate";}
    // 判断邀请码对应的公司是否存在
    public static final String API_VERIFICATIONS_COMPANY_EXISTS() {return API_NEW_HOST + "/client/verifications/company_exists";}
    // 审核通过后提交的信息： 直接创建公司
    public static final String API_VERIFICATIONS_COMPANY() {return API_NEW_HOST + "/client/verifications/company";}

    public static final String API_COMPANIES_APPLICATION_MANAGER() {return API_NEW_HOST + "/client/companies/application_manager";}

    public static final String API_COMPANIES_CANCEL_MANAGER() {return API_NEW_HOST + "/client/companies/cancel_manager";}
    // 保存个人信息
    public static final String API_COMPANIES_LEGAL_INFO() {return API_NEW_HOST + "/client/companies/legal_info";}
    // 保存公司信息
    public static final String API_COMPANIES_COMPANY_INFO() {return API_NEW_HOST + "/client/companies/company_info";}

    public static final String API_COMPANIES_COMPANY_EDIT() {return API_NEW_HOST + "/client/companies/company_edit";}

    /**
     * Inner class that passes OkHttp's Callback results on to the two handler types. OkHttp
     * invokes its methods on its own worker thread, not on the Android main thread.
     */
    class NNOkHttpCallback implements Callback {
        /**
         * Set once in the constructor. request() creates a fresh callback for each call, so each
         * instance serves exactly one request.
         */
        NNAsyncHttpResponseHandler responseHandler;

        public NNOkHttpCallback(NNAsyncHttpResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
        }

        /**
         * Runs when no HTTP response was obtained, such as on a timeout, a refused connection or a
         * cancelled call. It reports status 500 with null headers and an empty string or null
         * bytes, and passes null instead of the exception, so the handler sees the same code as
         * for a server 500.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            // A handler of any other type receives nothing when the call fails.
            if (responseHandler instanceof NNOkHttpResponseHandler) {
                ((NNOkHttpResponseHandler)responseHandler).onFailureMain(500, null, "", null);
            } else if (responseHandler instanceof NNOkHttpResponseJsonHandler) {
                ((NNOkHttpResponseJsonHandler)responseHandler).onFailureMain(500, null, (byte[]) null, null);
            }
        }

        /**
         * Any 2xx status counts as success, such as 201 or 204. Every other status, including a
         * redirect that OkHttp did not follow, goes to onFailureMain along with the body.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A handler of any other type receives no callback from this method.
            if (responseHandler instanceof NNOkHttpResponseHandler) {
                if (response.code() >= 200 && response.code() < 300) {
                    // The whole body is read into memory, and string() also closes it, so it
                    // cannot be read again after this.
                    String json = response.body().string();
                    ((NNOkHttpResponseHandler)responseHandler).onSuccessMain(response.code(), response.headers(), json);
                } else {
                    String json = response.body().string();
                    ((NNOkHttpResponseHandler)responseHandler).onFailureMain(response.code(), response.headers(), json, null);
                }
            } else if (responseHandler instanceof NNOkHttpResponseJsonHandler) {
                if (response.code() >= 200 && response.code() < 300) {
                    // bytes() likewise reads the whole body and closes it, and the handler decodes
                    // the bytes itself.
                    byte[] json = response.body().bytes();
                    ((NNOkHttpResponseJsonHandler)responseHandler).onSuccessMain(response.code(), response.headers(), json);
                } else {
                    byte[] json = response.body().bytes();
                    ((NNOkHttpResponseJsonHandler)responseHandler).onFailureMain(response.code(), response.headers(), json, null);
                }
            }
        }

    }
}
