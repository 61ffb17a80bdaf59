package com.valvira.apistandin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's HTTP API server (the settings point API_HTTP_HOST etc. at 127.0.0.1:80).
 * Hands on to okhttp3's MockWebServer. Each request is answered from the JSON file
 * {@code <dataDir>/<METHOD>/<path>.json} (for example {@code GET /api/v39/app/privacy} reads
 * {@code <dataDir>/GET/api/v39/app/privacy.json}); where there is no file it answers {@code {"status":200}}.
 * Every request is recorded with its decoded parameters: query and form fields, multipart text parts,
 * JSON body fields, and the fields inside the JWS {@code payload} parameter (its payload part, base64url
 * JSON); {@code payload} itself is recorded as that decoded JSON text.
 * One instance per JVM: {@link #start(File)} starts it once and later calls only switch the data folder;
 * while another process holds the port, it waits for it.
 */
public class ApiStandIn {

    public static final int PORT = 80;
    private static ApiStandIn sInstance;
    /** MockWebServer logs each request; the record below serves instead. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private MockWebServer server;
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private volatile File dataDir;

    /** One request as the app sent it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Call(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public static synchronized ApiStandIn start(File dataDir) throws IOException {
        if (sInstance == null) {
            SERVER_LOG.setLevel(Level.WARNING);
            sInstance = new ApiStandIn();
        }
        sInstance.dataDir = dataDir;
        return sInstance;
    }

    /** Binds 127.0.0.1:80, waiting up to 10 minutes while another process (another test run) holds it. */
    private ApiStandIn() throws IOException {
        long giveUp = System.currentTimeMillis() + 600_000;
        while (true) {
            MockWebServer candidate = new MockWebServer();
            candidate.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return answer(request);
                }
            });
            try {
                candidate.start(InetAddress.getByName("127.0.0.1"), PORT);
                server = candidate;
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > giveUp) throw e;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    public void setDataDir(File dataDir) {
        this.dataDir = dataDir;
    }

    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** Calls with this method whose path ends with pathEnd (e.g. "/app/privacy"). */
    public List<Call> calls(String method, String pathEnd) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.method.equals(method) && call.path.endsWith(pathEnd)) {
                found.add(call);
            }
        }
        return found;
    }

    public void clear() {
        calls.clear();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        String path = url.encodedPath();
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : request.getHeaders().names()) {
            headers.put(name, request.getHeader(name));
        }
        calls.add(new Call(method, path, params(request, url), headers));

        String body = "{\"status\":200}";
        File dir = dataDir;
        if (dir != null) {
            File file = new File(dir, method + path + ".json");
            if (file.isFile()) {
                try {
                    body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static Map<String, String> params(RecordedRequest request, HttpUrl url) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            put(params, name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().clone().readByteArray();
        if (type == null || body.length == 0) {
            return params;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    put(params, decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (split < 0 || nameAt < 0 || nameAt > split) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String partHeaders = part.substring(0, split);
                int fileAt = partHeaders.indexOf("filename=\"");
                String value = fileAt >= 0
                        ? "file:" + partHeaders.substring(fileAt + 10, partHeaders.indexOf('"', fileAt + 10))
                        : part.substring(split + 4, part.length() - 2);
                put(params, name, value);
            }
        } else if (type.startsWith("application/json") && text.trim().startsWith("{")) {
            for (Map.Entry<String, Object> entry : JSON.parseObject(text).entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    /** Records a field; the JWS payload is recorded decoded, and its fields are added beside it. */
    private static void put(Map<String, String> params, String name, String value) {
        if ("payload".equals(name) && value != null && value.split("\\.").length == 3) {
            String json = new String(Base64.getUrlDecoder().decode(value.split("\\.")[1]), StandardCharsets.UTF_8);
            params.put(name, json);
            if (json.trim().startsWith("{")) {
                JSONObject fields = JSON.parseObject(json);
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return;
        }
        params.put(name, value);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
