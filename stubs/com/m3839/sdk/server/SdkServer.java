/*
 * Stand-in for the game's SDK (sign-in) server, which cannot be reached here: a plain server on
 * the JDK's com.sun.net.httpserver, listening at the address the ini's "host" names. It knows the
 * games it is given and can be put in maintenance (init), gives any user with a non-empty uid and
 * token a fresh access token and remembers the newest one per user (login), tells whether an
 * access token is the user's current one, was superseded by a newer login, or is unknown (user
 * status), and answers a current access token, sent with the anti token it last gave that user
 * (none after a login), with a new anti token and the interval until the next check (anti). Answers are JSON {"code":int,"msg":str,"data":{...}}, 100 being success.
 */
package com.m3839.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static final int SUCCESS = 100;
    private static final int LOGIN_REFUSED = 1002;
    private static final int LOGIN_ELSEWHERE = 1005;
    private static final int TOKEN_UNKNOWN = 1006;
    private static final int GAME_UNKNOWN = 1007;
    private static final int MAINTENANCE = 1008;
    private static final int ANTI_REFUSED = 1009;
    private static final long ANTI_INTERVAL_SECONDS = 60;

    /** game id -> {name, icon} */
    private final Map<String, String[]> games = new ConcurrentHashMap<>();
    /** user id -> the access token of the user's newest login */
    private final Map<String, String> currentTokens = new ConcurrentHashMap<>();
    /** every access token given out -> its user id */
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    /** user id -> the anti token last given to the user, "" after a login */
    private final Map<String, String> antiTokens = new ConcurrentHashMap<>();
    /** When set, init answers MAINTENANCE with this notice. */
    public volatile String maintenanceNotice;

    /**
     * Starts listening at the host's address and port, e.g. "http://127.0.0.1:18839".
     */
    public SdkServer(String host) throws IOException {
        URI uri = URI.create(host);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/sdk/init", new Route(params -> init(params.get("gid"))));
        server.createContext("/sdk/login", new Route(params -> login(params.get("uid"), params.get("token"))));
        server.createContext("/sdk/user/status", new Route(params -> userStatus(params.get("access_token"))));
        server.createContext("/sdk/anti", new Route(params -> anti(params.get("access_token"), params.get("anti_token"))));
        server.start();
    }

    public void addGame(String gameId, String name, String icon) {
        games.put(gameId, new String[]{name, icon});
    }

    /**
     * Forgets every access token given out, as after a server-side logout.
     */
    public void forgetTokens() {
        currentTokens.clear();
        tokenUsers.clear();
    }

    JSONObject init(String gameId) throws JSONException {
        String notice = maintenanceNotice;
        if (notice != null) {
            return answer(MAINTENANCE, "服务器维护中", new JSONObject().put("notice", notice));
        }
        String[] game = gameId == null ? null : games.get(gameId);
        if (game == null) {
            return answer(GAME_UNKNOWN, "游戏不存在", null);
        }
        return answer(SUCCESS, "ok", new JSONObject().put("name", game[0]).put("icon", game[1]));
    }

    /**
     * Also what a login of the same user on another device does.
     */
    public JSONObject login(String uid, String token) throws JSONException {
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            return answer(LOGIN_REFUSED, "登录信息无效", null);
        }
        String accessToken = UUID.randomUUID().toString();
        tokenUsers.put(accessToken, uid);
        currentTokens.put(uid, accessToken);
        antiTokens.put(uid, "");
        return answer(SUCCESS, "登录成功", new JSONObject().put("token", accessToken));
    }

    JSONObject userStatus(String accessToken) throws JSONException {
        String uid = accessToken == null ? null : tokenUsers.get(accessToken);
        if (uid == null) {
            return answer(TOKEN_UNKNOWN, "登录状态已失效，请重新登录", null);
        }
        if (!accessToken.equals(currentTokens.get(uid))) {
            return answer(LOGIN_ELSEWHERE, "您的账号已在其他设备登录", null);
        }
        return answer(SUCCESS, "ok", null);
    }

    JSONObject anti(String accessToken, String antiToken) throws JSONException {
        String uid = accessToken == null ? null : tokenUsers.get(accessToken);
        if (uid == null || !accessToken.equals(currentTokens.get(uid)) || !antiTokens.get(uid).equals(antiToken)) {
            return answer(ANTI_REFUSED, "登录状态已失效，请重新启动游戏", null);
        }
        String next = UUID.randomUUID().toString();
        antiTokens.put(uid, next);
        return answer(SUCCESS, "ok", new JSONObject().put("anti_token", next).put("interval", ANTI_INTERVAL_SECONDS));
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? json : json.put("data", data);
    }

    private interface Answer {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    /**
     * Reads the query and the form body into one map, and writes the answer to them as JSON.
     */
    private static class Route implements HttpHandler {
        private final Answer answer;

        Route(Answer answer) {
            this.answer = answer;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            byte[] body;
            try {
                body = answer.answer(params).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

        private static void parse(String form, Map<String, String> params) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}
