package com.m3839.sdk.common;

import static com.torlarex.game9.xiuzhen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.m3839.sdk.common.http.base.IHttpManager;
import com.m3839.sdk.common.http.bean.HttpResponse;
import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.StringUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String url;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final IHttpManager http = HttpManagerImpl.getInstance();

    // /echo answers "method|query|X-Test header|body"; any other path answers 404.
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("X-Test") + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            boolean echo = exchange.getRequestURI().getPath().equals("/echo");
            exchange.sendResponseHeaders(echo ? 200 : 404, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private final OnHttpRequestListener listener = new OnHttpRequestListener() {
        public void onResponseSuccess(String response) {
            results.add(response);
        }

        public void onResponseError(int statusCode, String msg) {
            results.add(statusCode + " " + msg);
        }
    };

    // Reads the raw response on the worker thread, as a base listener must.
    private final OnHttpBaseRequestListener baseListener = new OnHttpBaseRequestListener() {
        public void onResponseSuccess(HttpResponse response) throws Exception {
            results.add(StringUtils.streamToString(response.getResponseStream()));
        }

        public void onResponseError(int statusCode, String msg) {
            listener.onResponseError(statusCode, msg);
        }
    };

    private String next() {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    @Test
    public void getSendsEncodedQueryAndHeadersAndReportsStatusErrors() {
        http.requestGet(url + "/echo", args("a", "1 2", "b", "修"), Collections.singletonMap("X-Test", "h1"), listener);
        assertEquals("GET|a=1+2&b=%E4%BF%AE|h1|", next());
        http.requestGet(url + "/echo?x=1", args("a", "b"), listener);
        assertEquals("GET|x=1&a=b|null|", next());
        http.requestGet(url + "/missing", null, listener);
        assertEquals("404 Not Found", next());
    }

    @Test
    public void postSendsArgsAsFormBody() {
        http.requestPost(url + "/echo", args("a", "x y", "n", 3), Collections.singletonMap("X-Test", "h2"), listener);
        assertEquals("POST|null|h2|a=x+y&n=3", next());
        http.requestPost(url + "/missing", args("a", "b"), listener);
        assertEquals("404 Not Found", next());
    }

    @Test
    public void jsonPostSendsJsonTextAndDispatchesStatus() throws Exception {
        http.requestPost(url + "/echo", new JSONObject().put("k", "v"), listener);
        assertEquals("POST|null|null|{\"k\":\"v\"}", next());
        http.requestPost(url + "/missing", new JSONObject(), listener);
        assertEquals("404 Not Found", next());
    }

    @Test
    public void baseRequestsHandTheRawResponseStream() {
        http.requestBaseGet(url + "/echo", args("q", 1), Collections.singletonMap("X-Test", "h5"), baseListener);
        assertEquals("GET|q=1|h5|", next());
        http.requestBasePost(url + "/echo", args("a", "1"), Collections.singletonMap("X-Test", "h3"), baseListener);
        assertEquals("POST|null|h3|a=1", next());
    }

    @Test
    public void multipartUploadsTextPartsThenTheFile() throws Exception {
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        new MultipartHttpManager().requestBasePost(url + "/echo", args("title", "t", "filepath", file.getPath()), Collections.singletonMap("X-Test", "h4"), baseListener);
        String body = next();
        assertTrue(body, body.startsWith("POST|null|h4|--*****\r\nContent-Disposition: form-data; name=\"title\"\r\n"));
        assertTrue(body, body.contains("\r\n\r\nt\r\n--*****\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"));
        assertTrue(body, body.endsWith("8bit\r\n\r\n\u0001\u0002\u0003\r\n--*****--\r\n"));
    }

    @Test
    public void failuresMapToNetworkAndOtherErrors() throws Exception {
        Map headers = Collections.singletonMap("X-Test", 1);
        http.requestGet(url + "/echo", null, headers, listener);
        assertTrue(next().startsWith("-4000 class java.lang.Integer cannot be cast"));
        http.requestPost(url + "/echo", args("a", "b"), headers, listener);
        assertTrue(next().startsWith("-4000 class java.lang.Integer cannot be cast"));
        http.requestPost(url + "/echo", (JSONObject) null, listener);
        assertTrue(next().startsWith("-4000 Cannot invoke"));
        new MultipartHttpManager().requestBasePost(url + "/echo", args("filepath", "missing"), null, baseListener);
        assertEquals("-4001 网络连接异常", next());

        String refused = url + "/echo";
        server.stop(0);
        http.requestGet(refused, null, listener);
        assertEquals("-4001 请检测网络", next());
        http.requestPost(refused, args(), listener);
        assertEquals("-4001 网络连接异常", next());
        http.requestPost(refused, new JSONObject(), listener);
        assertEquals("-4001 请检测网络", next());
    }
}
