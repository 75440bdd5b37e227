// Stand-in for the maker's account server behind com.tellevan.uitls.ApiService, its feedback (issue) endpoint and firmware info (the real ones cannot be had).
package com.tellevan.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * HTTP server on 127.0.0.1 with users, tokens, devices per user and mailed codes in memory.
 * Replies are ResultData {code, message, ret}; code 0 = success. The account API is under /v1.0/,
 * the feedback under /api/v4/projects/{id}/issues, the firmware info at /v1.0/stellarcam.
 * Start: {@code java com.tellevan.server.AccountServer <port>} or {@code new AccountServer(0)}.
 */
public class AccountServer implements HttpHandler {
    public static final int WRONG_PASSWORD = 1001, UNKNOWN_EMAIL = 1002, EMAIL_EXISTS = 1003,
            WRONG_CODE = 1004, DEVICE_EXISTS = 1005, DEVICE_NOT_EXIST = 1006;

    public static class User {
        public String email, password, first_name, last_name, xm_user_name, xm_password;
        public int uuid;
        public boolean isSubscribe;
        /** mac -> device password */
        public final Map<String, String> devices = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    /** every mail sent: {to, code} */
    private final List<String[]> outbox = new ArrayList<>();
    private final List<Map<String, Object>> issues = new ArrayList<>();
    /** every request: "METHOD /path Authorization" */
    private final List<String> requests = new ArrayList<>();
    private final Random random = new Random();
    private Object firmwareInfo = Collections.singletonMap("stellarcam", new ArrayList<>());

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("account server at " + new AccountServer(Integer.parseInt(args[0])).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1.0/";
    }

    public String feedbackUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v4/projects/462/issues";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code mailed to this address, or null. */
    public synchronized String lastCode(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(email)) return outbox.get(i)[1];
        }
        return null;
    }

    public synchronized User user(String email) {
        return users.get(email);
    }

    /** A registered user; the password as the app sends it (Base64 of MD5). */
    public synchronized User addUser(String email, String password) {
        User u = new User();
        u.email = email;
        u.password = password;
        u.uuid = users.size() + 1;
        users.put(email, u);
        return u;
    }

    /** Every token given so far stops being valid. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Map<String, Object>> issues() {
        return new ArrayList<>(issues);
    }

    /** The firmware info served, as StellarcamDate {stellarcam: [{type, version, url, description}]}. */
    public synchronized void setFirmwareInfo(int type, int version, String url, String description) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("type", type);
        s.put("version", version);
        s.put("url", url);
        s.put("description", description);
        firmwareInfo = Collections.singletonMap("stellarcam", Collections.singletonList(s));
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        InputStream in = x.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) buf.write(n);
        JsonObject body = buf.size() == 0 ? new JsonObject() : gson.fromJson(buf.toString("UTF-8"), JsonObject.class);
        String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
        int status = 200;
        Object reply;
        synchronized (this) {
            String auth = x.getRequestHeaders().getFirst("Authorization");
            requests.add(method + " " + path + " " + auth);
            User user = tokens.get(auth);
            String call = method + " " + path.replaceFirst("^/v1\\.0/", "");
            if (path.matches("/api/v4/projects/\\d+/issues") && method.equals("POST")) {
                status = 201;
                reply = issue(body);
            } else if (call.matches("POST auth/login|POST auth/registration|PUT auth/send_verify_code|PUT auth/send_reset_code|PUT auth/reset_pwd|GET stellarcam")) {
                reply = open(call, body);
            } else if (!call.matches("(GET|PUT) auth/user_info|PUT auth/(subscribe|change_pwd|change_email|bind_xm)|(POST|DELETE) device/[^/]+")) {
                status = 404;
                reply = result(404, "not found", null);
            } else if (user == null) {
                status = 401;
                reply = result(401, "unauthorized", null);
            } else {
                reply = account(call, body, user);
            }
        }
        byte[] out = reply == null ? new byte[0] : gson.toJson(reply).getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object open(String call, JsonObject b) {
        String email = s(b, "email");
        User u = users.get(email);
        switch (call) {
            case "GET stellarcam":
                return firmwareInfo;
            case "POST auth/login":
                if (u == null) return result(UNKNOWN_EMAIL, "unknown email", null);
                if (!u.password.equals(s(b, "password"))) return result(WRONG_PASSWORD, "wrong password", null);
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("token", token);
                t.put("first_name", u.first_name);
                t.put("last_name", u.last_name);
                t.put("uuid", u.uuid);
                t.put("isSubscribe", u.isSubscribe);
                t.put("xm_user_name", u.xm_user_name);
                t.put("xm_password", u.xm_password);
                return result(0, "success", t);
            case "POST auth/registration":
                if (u != null) return result(EMAIL_EXISTS, "email already registered", null);
                if (!codeOk(email, b)) return result(WRONG_CODE, "wrong code", null);
                addUser(email, s(b, "password"));
                return result(0, "success", null);
            case "PUT auth/send_verify_code":
                return mail(email);
            case "PUT auth/send_reset_code":
                return u == null ? result(UNKNOWN_EMAIL, "unknown email", null) : mail(email);
            default: // PUT auth/reset_pwd
                if (u == null) return result(UNKNOWN_EMAIL, "unknown email", null);
                if (!codeOk(email, b)) return result(WRONG_CODE, "wrong code", null);
                u.password = s(b, "password");
                return result(0, "success", null);
        }
    }

    private Object account(String call, JsonObject b, User u) {
        String mac = call.replaceFirst("^\\w+ device/?", "");
        switch (call.replaceFirst("device/.+", "device/")) {
            case "GET auth/user_info":
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("email", u.email);
                info.put("first_name", u.first_name);
                info.put("last_name", u.last_name);
                info.put("isSubscribe", u.isSubscribe);
                return result(0, "success", info);
            case "PUT auth/user_info":
                u.first_name = s(b, "first_name");
                u.last_name = s(b, "last_name");
                break;
            case "PUT auth/subscribe":
                u.isSubscribe = b.get("isSubscribe").getAsBoolean();
                break;
            case "PUT auth/change_pwd":
                if (!u.password.equals(s(b, "old_password"))) return result(WRONG_PASSWORD, "wrong password", null);
                u.password = s(b, "new_password");
                break;
            case "PUT auth/change_email":
                String email = s(b, "email");
                if (!u.password.equals(s(b, "password"))) return result(WRONG_PASSWORD, "wrong password", null);
                if (users.containsKey(email)) return result(EMAIL_EXISTS, "email already registered", null);
                if (!codeOk(email, b)) return result(WRONG_CODE, "wrong code", null);
                users.remove(u.email);
                u.email = email;
                users.put(email, u);
                break;
            case "PUT auth/bind_xm":
                u.xm_user_name = s(b, "xm_user_name");
                u.xm_password = s(b, "xm_password");
                break;
            case "POST device/":
                if (u.devices.containsKey(mac)) return result(DEVICE_EXISTS, "device exists", null);
                u.devices.put(mac, s(b, "password"));
                break;
            default: // DELETE device/
                if (u.devices.remove(mac) == null) return result(DEVICE_NOT_EXIST, "device does not exist", null);
                break;
        }
        return result(0, "success", null);
    }

    private Map<String, Object> issue(JsonObject b) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("description", s(b, "description"));
        issues.add(i);
        return i;
    }

    private Object mail(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.add(new String[]{email, code});
        System.out.println("mail to " + email + ": your code is " + code);
        return result(0, "success", null);
    }

    private boolean codeOk(String email, JsonObject b) {
        String code = lastCode(email);
        return code != null && code.equals(s(b, "confirm_code"));
    }

    private static String s(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : null;
    }

    private static Map<String, Object> result(int code, String message, Object ret) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("ret", ret);
        return r;
    }
}
