/*
 * Provides the agent's HTTP plumbing: a singleton wraps one shared static Apache HttpClient that
 * fetches bytes, strings, streams and bitmaps by GET, by POST with the query moved into the body,
 * or by form PUT. sendData posts JSON payloads to serverUrl, deflating those over 512 characters,
 * and maps the server's JSON error codes to typed exceptions. The fetch helpers go through
 * requestEntity or putEntity, which turn any status other than 200 into a NetworkException
 * carrying a message key. getBytes and getStream shut down and replace the shared client after
 * each call, so every later call, sendData included, uses the new client. Static helpers check
 * connectivity, flatten headers, resolve hosts and cut the host or IP out of address strings.
 */
package com.networkbench.agent.impl.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.networkbench.agent.impl.NBSAgent;
import com.networkbench.agent.impl.exception.AuthException;
import com.networkbench.agent.impl.exception.DataLimitException;
import com.networkbench.agent.impl.exception.ForbiddenException;
import com.networkbench.agent.impl.exception.WrappedIOException;
import com.networkbench.agent.impl.logging.AgentLogger;
import com.networkbench.agent.impl.logging.LoggerFactory;
import com.networkbench.agent.impl.harvest.HarvestConnection;
import com.networkbench.agent.impl.metrics.ConnectionStats;
import com.networkbench.agent.impl.metrics.RequestTimer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils2 {
    /**
     * Shared by every instance method and by sendData. It is not final because getBytes and
     * getStream shut down its connection manager and assign a fresh client.
     */
    private static DefaultHttpClient httpClient = new DefaultHttpClient();
    /**
     * 获取 redirect host 的地址
     */
    public static String redirectUrl = "https://" + HarvestConnection.redirectHost + "/getMobileRedirectHost";
    /**
     * Prefix of every URL that sendData builds; it starts null and has to be assigned before
     * sendData runs.
     */
    public static String serverUrl = null;
    public static String localIp = null;
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static NetworkUtils2 instance = new NetworkUtils2();
    private static final AgentLogger logger = LoggerFactory.getLogger();
    public final static String tag = "ab";

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static NetworkUtils2 getInstance(Context context) {
        return instance;
    }

    private NetworkUtils2() {
    }



    /**
     * A blank or null encoding falls back to utf-8, and an unknown charset name becomes
     * NetworkException("network.encoding"). Because it reads through getBytes, the shared client
     * is replaced after the call.
     */
    public String getString(Context context, String url, String encoding) throws NetworkException {
        if (encoding == null || encoding.trim().length() == 0)
            encoding = "utf-8";
        try {
            return new String(getBytes(context, url), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException("network.encoding");
        }
    }

    /**
     * Same decoding as getString, but routed through getBytesWithMode: mode 0 issues a GET, mode 2
     * throws, and any other value issues a POST. The shared client is not replaced here.
     */
    public String getStringWithMode(Context context, int type, String url, String encoding) throws NetworkException {
        if (encoding == null || encoding.trim().length() == 0)
            encoding = "utf-8";
        try {
            return new String(getBytesWithMode(context, url, type), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException("network.encoding");
        }
    }

    /**
     * Produces zlib-format deflate output of the string's bytes, encoded with the platform's
     * default charset. The result matches the "deflate" Content-Encoding that sendData sets.
     */
    public static byte[] compress(String str) {
        byte[] compressed;

        Deflater deflater = new Deflater();
        deflater.setInput(str.getBytes());
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // deflate writes at most 8192 bytes per call, so the loop keeps draining until the
        // compressor reports that all input has been consumed.
        while (!deflater.finished()) {
            int byteCount = deflater.deflate(buffer);
            bos.write(buffer, 0, byteCount);
        }
        // Releases the native zlib memory; the Deflater cannot be used after this.
        deflater.end();
        compressed = bos.toByteArray();

        return compressed;
    }

    /**
     * Returns the raw response body, or null when sending is disabled, the protocol fails, or the
     * status is 400 or higher. A JSON body whose status is "error" can instead raise a typed
     * exception.
     */
    public String sendData(Context context, RequestType type, String sessionData, String rawdata)
            throws InterruptedIOException, AuthException, DataLimitException, WrappedIOException, ForbiddenException {

        // initMobileApp and mobileDiagnosticsData always pass this gate. uploadMobileData passes
        // only when AgentConfig reports enabled; otherwise the method returns null without any
        // network call.
        if (type != RequestType.initMobileApp &&
                !AgentConfig.getInstance().isEnabled() && type != RequestType.mobileDiagnosticsData) {
            return null;
        }
        logger.debug("send content:" + rawdata);
        // The threshold counts characters, not bytes: a 600-character payload is sent with
        // "deflate", while one of 512 characters or fewer is sent as "identity".
        String content_encoding = "identity";

        //压缩数据
        if (rawdata.length() > 512) {
            content_encoding = "deflate";
        }
        RequestTimer requestTimer = new RequestTimer();

        requestTimer.start();
        HttpPost httpPost = null;

        String url = null;
        if (type.equals(RequestType.uploadMobileData))
            url = MessageFormat.format("{0}/{1}?version={2}&token={3}", serverUrl, type.name(), NBSAgent.getDataVersion(),
                    sessionData);
        else if (type.equals(RequestType.initMobileApp))
            url = MessageFormat.format("{0}/{1}?version={2}", serverUrl, type.name(), NBSAgent.getDataVersion());

        else if (type.equals(RequestType.mobileDiagnosticsData))
            url = MessageFormat.format("{0}/{1}?token={2}", serverUrl, type.name(), sessionData);

        logger.debug("send to: " + url);
        httpPost = new HttpPost(url);

        httpPost.addHeader("Content-Type", "application/json");
        // The header has to agree with the entity chosen below, since the body is compressed only
        // when this value is "deflate".
        httpPost.addHeader("Content-Encoding", content_encoding);
        httpPost.addHeader("X-License-Key", AgentConfig.getInstance().getLicenseKey());

        if ("deflate".equals(content_encoding)) {
            logger.debug("is deflate");
            byte[] data;
            data = compress(rawdata);

            httpPost.setEntity(new ByteArrayEntity(data));
        } else {
            logger.debug("is identity");
            try {
                // If UTF-8 were rejected, only a warning is logged and the POST goes out with no
                // entity.
                httpPost.setEntity(new StringEntity(rawdata, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                logger.warning("UTF-8 is unsupported");
            }
        }

        HttpResponse response = null;
        try {
            response = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            // A protocol error is only logged, so response stays null and the method returns null
            // below.
            logger.warning("HTTP protocol error during " + type.name());
        } catch (IOException e) {
            logger.warning(e.toString());
            // This compares the exact class, so subclasses such as SocketTimeoutException are not
            // rethrown as they are; they are wrapped in WrappedIOException.
            if (e.getClass() == InterruptedIOException.class) {
                logger.error("Interrupted during an I/O operation");
                throw (InterruptedIOException) e;
            } else {
                logger.error("I/O error during " + type.name());
                throw new WrappedIOException(e);
            }
        }
        if (response == null) {
            return null;
        }
        String response_content = null;

        logger.debug("status code:" + response.getStatusLine().getStatusCode());
        // Any status below 400, including redirects, counts as a success for ConnectionStats. A
        // status of 400 or higher skips the body entirely and returns null.
        if (response.getStatusLine().getStatusCode() < 400) {
            ConnectionStats.recordSuccess();
        }

        if (response.getStatusLine().getStatusCode() < 400) {
            try {
                InputStream is = response.getEntity().getContent();
                try {
                    response_content = StreamUtils.readAsString(is);
                    logger.debug(response_content);
                    // The body must be a JSON object with a "status" string. If parsing fails, the
                    // outer catch prints the trace and the raw text is still returned.
                    JSONObject resultJson = new JSONObject(response_content);
                    String status = resultJson.getString("status");

                    logger.debug("status:" + status);
                    // The inner catch swallows a missing or non-object "result". A successful
                    // reply that has no result still returns its content.
                    try {

                        String result = resultJson.getString("result");
                        JSONObject resultObject = new JSONObject(result);

                        logger.debug("result：" + resultObject.toString());

                        // Only an "error" status is checked: codes 470 and 461 raise
                        // DataLimitException, 460 raises AuthException and 463 raises
                        // ForbiddenException. Any other code leaves the content to be returned.
                        if ("error".equals(status)) {
                            int errorCode = resultObject.getInt("errorCode");
                            String errorMessage = resultObject.getString("errorMessage");
                            logger.debug("errorMessage：" + errorMessage);
                            if (errorCode == 470 || errorCode == 461) {
                                throw new DataLimitException(errorMessage);
                            } else if (errorCode == 460) {
                                throw new AuthException(errorMessage);
                            } else if (errorCode == 463) {
                                throw new ForbiddenException(errorMessage);
                            }
                        }
                    } catch (JSONException e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the response stream whether parsing succeeded, failed, or threw one
                    // of the typed exceptions.
                    is.close();
                }

            } catch (IOException e) {
                logger.error("Failed to read JSON response during " + type.name());
            }
        }

        return response_content;
    }

    /**
     * Issues a GET and reads the whole entity into memory. The finally block then shuts down the
     * shared client's connections and installs a new client, so every later caller of httpClient
     * works with the new one.
     */
    public byte[] getBytes(Context context, String url) throws NetworkException {
        try {
            return EntityUtils.toByteArray(requestEntity(url, context, 0));
        } catch (IOException e) {
            throw new NetworkException("network.entity.to.bytearray");
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
                httpClient = new DefaultHttpClient();
            }
        }
    }

    /**
     * Reads the full entity for the chosen mode, but unlike getBytes it leaves the shared client
     * in place.
     */
    public byte[] getBytesWithMode(Context context, String url, int mode) throws NetworkException {
        try {
            return EntityUtils.toByteArray(requestEntity(url, context, mode));
        } catch (IOException e) {
            throw new NetworkException("network.entity.to.bytearray");
        }
    }

    public InputStream getStream(Context context, String url) throws NetworkException {
        try {
            // The body is copied into memory before the finally block shuts the client down. A
            // stream over the live connection would be closed by that shutdown.
            return new ByteArrayInputStream(EntityUtils.toByteArray(requestEntity(url, context, 0)));
        } catch (IllegalStateException e) {
            throw new NetworkException("network.entity.obtained");
        } catch (IOException e) {
            throw new NetworkException("network.entity.create.stream");
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
                httpClient = new DefaultHttpClient();
            }
        }
    }

    /**
     * Decodes the result of a form PUT, with the same utf-8 fallback and encoding error as
     * getString.
     */
    public String getStringWithParams(Context context, String url, Map<String, String> params, String encoding)
            throws NetworkException {
        if (encoding == null || encoding.trim().length() == 0)
            encoding = "utf-8";
        try {
            return new String(getBytesWithParams(context, url, params), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException("network.encoding");
        }
    }

    public byte[] getBytesWithParams(Context context, String url, Map<String, String> params) throws NetworkException {
        try {
            // The shared client is passed explicitly and is not replaced after the call.
            return EntityUtils.toByteArray(putEntity(url, params, context, httpClient));
        } catch (IOException e) {
            throw new NetworkException("network.entity.to.bytearray");
        }
    }

    public InputStream getStreamWithParams(Context context, String url, Map<String, String> params) throws NetworkException {
        try {
            // Returns the live entity stream, so the caller owns it and has to close it. The
            // client is not shut down here, because that would cut the stream off.
            return putEntity(url, params, context, httpClient).getContent();
        } catch (IllegalStateException e) {
            throw new NetworkException("network.entity.obtained");
        } catch (IOException e) {
            throw new NetworkException("network.entity.create.stream");
        }
    }

    /**
     * A null or empty url gives null. Otherwise only status 200 returns the entity; 500 maps to
     * "network.serverError" and any other status, such as 404, maps to "network".
     */
    private HttpEntity requestEntity(String url, Context context, int type) throws NetworkException {
        if ((url != null) && (!"".equals(url))) {
            try {
                URL location = new URL(url);
                int port = location.getPort();
                if (port == -1)
                    port = 80;

                // The multi-argument URI constructor quotes characters that are illegal in the
                // path or query; for example, a space becomes %20.
                URI uri = new URI(location.getProtocol(), location.getHost() + ":" + port, location.getPath(),
                        location.getQuery(), null);
                HttpResponse response = null;
                if (type == 2) {
                    // mode 2 sends no request, so there is no response to read
                    throw new NetworkException("network");
                } else if (type == 0) {
                    HttpGet request = new HttpGet(uri);
                    response = this.httpClient.execute(request);
                } else {
                    // The POST is built from the raw url string, not from the rebuilt URI, so the
                    // default port 80 is not applied on this path.
                    HttpPost request = buildPostRequest(url);
                    response = this.httpClient.execute(request);
                }
                if (response.getStatusLine().getStatusCode() == 200)
                    return response.getEntity();

                if (response.getStatusLine().getStatusCode() == 500) {
                    throw new NetworkException("network.serverError");
                }

                throw new NetworkException("network");
            } catch (MalformedURLException e) {
                throw new NetworkException("network.url.format");
            } catch (URISyntaxException e) {
                throw new NetworkException("network.uri.syntax");
            } catch (UnsupportedEncodingException e) {
                throw new NetworkException("network.encoding");
            } catch (ClientProtocolException e) {
                throw new NetworkException("network.http.protocol");
            } catch (IOException e) {
                // Unlike the other branches, this key carries the exception text after a colon.
                throw new NetworkException("network.io.exception:" + e.toString());
            }
        }
        return null;
    }

    /**
     * Returns "" without any network call when the path is empty or the file does not exist.
     * Otherwise it streams the file as the PUT body and returns the server's reply text.
     */
    public String putFile(String urlStr, String filePath) throws NetworkException {
        if (TextUtils.isEmpty(filePath)) return "";
        File imgfile = new File(filePath);
        if (!imgfile.exists()) return "";
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // Both connecting and each read give up after 30 seconds, which then surfaces as an
            // IOException below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            dos = new DataOutputStream(conn.getOutputStream());
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
            // Flushes before getInputStream, which completes the request and waits for the status
            // and body.
            dos.flush();

            // 读取服务器返回的信息
            InputStream is = conn.getInputStream(); // 得到服务器返回的数据流
            StringBuffer sb = new StringBuffer();
            int ss;
            // Each byte becomes one char, so the reply is read as single-byte characters, not
            // decoded as UTF-8.
            while ((ss = is.read()) != -1) {
                sb.append((char) ss);
            }
            return sb.toString();
        } catch (MalformedURLException e) {
            throw new NetworkException("network.url.format");
        } catch (FileNotFoundException e) {
            // FileNotFoundException and ProtocolException are subclasses of IOException, so Java
            // requires them to be caught before the general IOException. The file case maps to the
            // same key as a general I/O failure.
            throw new NetworkException("network.io.exception");
        } catch (ProtocolException e) {
            throw new NetworkException("network.http.protocol");
        } catch (IOException e) {
            throw new NetworkException("network.io.exception");
        } finally {
            // Closes the upload and file streams; a failure while closing is only printed and does
            // not replace the returned result.
            try {
                if (dos != null)
                    dos.close();
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private HttpEntity putEntity(String url, Map<String, String> params, Context context, DefaultHttpClient client)
            throws NetworkException {
        if ((url != null) && (!"".equals(url))) {
            try {
                URL location = new URL(url);
                String protocol = location.getProtocol();
                String host = location.getHost();
                String path = location.getPath();
                String query = location.getQuery();
                URI uri = new URI(protocol, host, path, query, null);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                Iterator<Entry<String, String>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, String> entry = iter.next();
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                HttpPut request = new HttpPut(uri);
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200)
                    return response.getEntity();
                else if (response.getStatusLine().getStatusCode() == 500) {
                    throw new NetworkException("network.serverError");
                } else {
                    throw new NetworkException("network");
                }
            } catch (MalformedURLException e) {
                throw new NetworkException("network.url.format");
            } catch (UnsupportedEncodingException e) {
                throw new NetworkException("network.encoding");
            } catch (ClientProtocolException e) {
                throw new NetworkException("network.http.protocol");
            } catch (IOException e) {
                throw new NetworkException("network.io.exception");
            } catch (URISyntaxException e) {
                // A URI syntax error is only printed, so control falls through and the method
                // returns null.
                e.printStackTrace();
            }
        }
        return null;
    }

    /*
     * Moves the query string of the url into a form-encoded POST body.
     */
    private HttpPost buildPostRequest(String url) {
        int paramsIndex = url.indexOf("?");
        logger.debug("parse params, url is:" + url);
        if (paramsIndex == -1) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("X-License-Key", AgentConfig.getInstance().getLicenseKey());
            logger.debug("NBSAppagent parsepostparams:" + url);
            return httpPost;
        }

        List<NameValuePair> pairs = parseParams(url.substring(paramsIndex + 1));
        HttpPost httpPost = new HttpPost(url.substring(0, paramsIndex));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }

    /**
     * Splits on '&' and then on '='; values are URL-decoded and names are not. "a=1&flag&b=x%26y"
     * gives (a,1), (flag,"") and (b,"x&y"), and "k=a=b" keeps only (k,a). Null or empty input
     * returns null.
     */
    public List<NameValuePair> parseParams(String params) {
        if (!TextUtils.isEmpty(params)) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            String[] paramsArray = params.split("&");
            // String.split never returns null. Input made only of separators, such as "&", gives a
            // zero-length array, so an empty list is returned.
            if (paramsArray != null && paramsArray.length != 0) {
                for (String paramTemp : paramsArray) {
                    String[] param = paramTemp.split("=");
                    if (param.length > 1) {
                        try {
                            pairs.add(new BasicNameValuePair(param[0], URLDecoder.decode(param[1],
                                    "UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        pairs.add(new BasicNameValuePair(param[0], ""));
                    }
                }
            }
            return pairs;
        }

        return null;

    }

    /**
     * Issues a GET and decodes the body in RGB_565, which uses two bytes per pixel. BitmapFactory
     * gives null when the data cannot be decoded, and that null is returned as it is.
     */
    public Bitmap getBitmap(String url, Context context) throws NetworkException {
        HttpEntity entity = requestEntity(url, context, 0);
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = entity.getContent();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IllegalStateException e) {
            throw new NetworkException("network.entity.obtained");
        } catch (IOException e) {
            throw new NetworkException("network.entity.create.stream");
        } finally {
            // The content stream is closed even after a decode failure. A failure while closing is
            // turned into the same "network.entity.create.stream" key.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    throw new NetworkException("network.entity.create.stream");
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns true when the active network is connected or connecting, and false when there is no
     * active network. A SecurityException from the connectivity query yields true.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnectedOrConnecting();
            }
        } catch (SecurityException ex) {
            return true;//无权限不做判断
        }
        return false;
    }

    /**
     * getApnType only ever produces CMWAP or CTWAP; the other constants are not returned by the
     * code here.
     */
    public enum ApnType {

        CMWAP, CMNET, Unknow, CTWAP, CTNET, _3GNET, _3GWAP
    }

    /**
     * Returns null unless the active network's type name is "MOBILE" and it has extra info. The
     * match accepts only all-lowercase or all-uppercase names, so "CmWap" falls through to null.
     */
    private static ApnType getApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo == null || !"MOBILE".equalsIgnoreCase(netinfo.getTypeName())
                || netinfo.getExtraInfo() == null) {
            return null;
        }
        String extraInfo = netinfo.getExtraInfo();
        if (extraInfo.contains("cmwap") || extraInfo.contains("CMWAP")) {
            return ApnType.CMWAP;
        } else if (extraInfo.contains("ctwap") || extraInfo.contains("CTWAP")) {
            return ApnType.CTWAP;
        }
        return null;
    }


    /**
     * HttpResponse对象的headers转换为map
     */
    public static Map<String, Object> headersToMap(HttpResponse response) {
        // The TreeMap sorts names case-sensitively. When a header name repeats, for example two
        // Set-Cookie headers, only the last value is kept.
        Map<String, Object> headersMap = new TreeMap<String, Object>();
        if (response != null) {
            Header[] headers = response.getAllHeaders();
            if (headers != null) {
                for (Header header : headers) {
                    headersMap.put(header.getName(), header.getValue());
                }
            }

        }
        return headersMap;
    }

    /**
     * Keeps the first value of each header and skips null keys and empty value lists. A null map
     * gives an empty TreeMap, not null.
     */
    public static Map<String, Object> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, Object> ret = new TreeMap<String, Object>();
        if (headers == null) {
            return ret;
        }

        for (String k : headers.keySet()) {
            if (k == null) {
                continue;
            }
            List<String> values = headers.get(k);
            // just take the 1st value
            if (values != null && values.size() > 0) {
                ret.put(k, values.get(0));
            }
        }
        return ret;
    }

    /**
     * Null input returns null and an unresolvable host returns "". Otherwise the textual IPv4 or
     * IPv6 address is returned. A host name needs a DNS lookup, which blocks the calling thread.
     */
    public static String resolveHostAddress(String host) {
        String ret = "";
        if (host == null) {
            return null;
        }
        try {
            InetAddress address = InetAddress.getByName(host);

            if (address instanceof Inet6Address) {
                ret = address.getHostAddress();
            } else if (address instanceof Inet4Address) {
                ret = address.getHostAddress();
            }
        } catch (UnknownHostException e) {
            // ignore, unable to resolve host
        }
        return ret;
    }

    /**
     * Returns a new client that is separate from the shared httpClient field; both paths construct
     * the same kind of client.
     */
    public static HttpClient createHttpClient() {
        try {
            return new DefaultHttpClient();
        } catch (Exception e) {
        }

        return new DefaultHttpClient();
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isIpAddress(String host) {
        if (host == null || host.equals("") || host.equals("0.0.0.0")) {
            return false;
        }

        Pattern ipRegex = Pattern.compile("[^0-9.]+");
        if (!ipRegex.matcher(host).find()) {
            return true;
        }

        return false;
    }

    public static String getHostFromSocketAddress(InetSocketAddress socketAddress) {
        if (socketAddress == null) {
            return "";
        }
        try {
            String[] result = socketAddress.toString().split("/");
            if (result != null && result.length == 2) {
                if (!TextUtils.isEmpty(result[0])) {
                    return result[0];
                }

                if (result[1] != null) {
                    return result[1].contains(":") ? result[1].split(":")[0] : result[1];
                }
            }

            return "";

        } catch (Exception e) {
            return "";
        }
    }

    public static String getIpFromSocketAddress(InetSocketAddress socketAddress) {
        if (socketAddress == null) {
            return "";
        }
        try {

            String[] result = socketAddress.toString().split("/");
            if (result != null && result.length == 2) {

                if (!TextUtils.isEmpty(result[1])) {
                    return result[1].contains(":") ? result[1].split(":")[0] : result[1];
                }
            }

            return "";

        } catch (Exception e) {
            return "";
        }
    }

    public static String getHostFromAddress(InetAddress adress) {
        if (adress == null) {
            return "";
        }

        try {

            String[] result = adress.toString().split("/");
            if (result != null && result.length == 2) {

                if (!TextUtils.isEmpty(result[1])) {
                    return result[1].contains(":") ? result[1].split(":")[0] : result[1];
                }
            }

            return "";

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps everything before the first ':', so "example.com:8080" becomes "example.com". Null or
     * empty input gives "".
     */
    public static String stripPort(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return "";
        }
        try {

            if (hostname.contains(":")) {
                hostname = hostname.split(":")[0];
            }
        } catch (Exception e) {
            return hostname;
        }
        return hostname;
    }

    /**
     * sendData uses these constant names as URL path segments, so renaming a constant changes the
     * endpoint that is called.
     */
    public enum RequestType {
        initMobileApp, uploadMobileData, mobileDiagnosticsData
    }

}
