// Stand-in for the shop's servers, written for local runs and tests; it is not the real service.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /mobileapi: JSON-RPC 2.0. The request is {@code {jsonrpc, id, method, params}}; the answer is
 * {@code {jsonrpc, id, result}} or {@code {jsonrpc, id, error: {code, message, data: {errors:
 * [{message}]}}}}, always with HTTP 200. Each method name maps to one {@link Method}.
 *
 * A session token is read from {@code params.token} (or, failing that, a top-level {@code token}).
 */
public final class JsonRpc implements HttpHandler {

    /** Validation failed; the messages are in error.data.errors. */
    public static final int VALIDATION = 1000;
    /** Wrong email or password. */
    public static final int LOGIN_FAILED = 1001;
    /** The token is missing, unknown or expired (the app's Error.ERR_TOKEN_EXPIRED). */
    public static final int TOKEN_EXPIRED = 1009;
    public static final int PARSE_ERROR = -32700;
    public static final int INVALID_REQUEST = -32600;
    public static final int METHOD_NOT_FOUND = -32601;
    public static final int INTERNAL_ERROR = -32603;

    /** One JSON-RPC method: returns the result (any JSON) or throws {@link RpcException}. */
    @FunctionalInterface
    public interface Method {
        JsonElement call(Call call) throws RpcException;
    }

    /** An error answer; {@code errors} become error.data.errors. */
    public static final class RpcException extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final List<String> errors;

        public RpcException(int code, String message, List<String> errors) {
            super(message);
            this.code = code;
            this.errors = errors;
        }

        public RpcException(int code, String message) {
            this(code, message, List.of(message));
        }

        public static RpcException validation(List<String> errors) {
            return new RpcException(VALIDATION, String.join("\n", errors), errors);
        }

        public static RpcException validation(String error) {
            return validation(List.of(error));
        }
    }

    /** One incoming call: its params and token, and the session lookups. */
    public static final class Call {
        public final String method;
        public final JsonObject params;
        public final String token;
        private final Sessions sessions;

        Call(String method, JsonObject params, String token, Sessions sessions) {
            this.method = method;
            this.params = params;
            this.token = token;
            this.sessions = sessions;
        }

        /** The caller's session, for methods that need login: missing or unknown token is 1009. */
        public Sessions.Session session() throws RpcException {
            if (token == null)
                throw new RpcException(TOKEN_EXPIRED, "Login required: the request carries no token");
            Sessions.Session s = sessions.get(token);
            if (s == null)
                throw new RpcException(TOKEN_EXPIRED, "Token expired or invalid");
            return s;
        }

        /** The caller's session, or null without a valid token (for methods open to everyone). */
        public Sessions.Session sessionOrNull() {
            return token == null ? null : sessions.get(token);
        }

        public Sessions sessions() {
            return sessions;
        }

        /** A string param (numbers are taken as their text), trimmed; null when absent or blank. */
        public String string(String name) {
            JsonElement e = params.get(name);
            if (e == null || !e.isJsonPrimitive())
                return null;
            String s = e.getAsString().trim();
            return s.isEmpty() ? null : s;
        }

        /** A whole-number param; absent when it isn't there, error 1000 when it isn't a number. */
        public int number(String name, int absent) throws RpcException {
            String s = string(name);
            try {
                return s == null ? absent : Integer.parseInt(s);
            } catch (NumberFormatException e) {
                throw RpcException.validation(name + " must be a whole number: " + s);
            }
        }

        /** A result object carrying the caller's token when it sent a valid one. */
        public JsonObject withToken() {
            JsonObject result = new JsonObject();
            Sessions.Session s = sessionOrNull();
            if (s != null)
                result.addProperty("token", s.token);
            return result;
        }
    }

    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Sessions sessions;

    JsonRpc(Sessions sessions) {
        this.sessions = sessions;
    }

    /** Adds or replaces the handler of a method. */
    public void register(String name, Method method) {
        methods.put(name, method);
    }

    public Set<String> methodNames() {
        return Collections.unmodifiableSet(new TreeSet<>(methods.keySet()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!StubServer.requireMethod(ex, "POST"))
                return;
            StubServer.sendJson(ex, 200, answer(StubServer.readBody(ex)));
        }
    }

    /** The answer to one request body. */
    JsonObject answer(String body) {
        JsonObject request;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            // Unlike JSON-RPC 2.0, where an array body is a batch of requests, any body that is
            // not an object, batch or not, gets -32600 here.
            if (!parsed.isJsonObject())
                return error(JsonNull.INSTANCE, new RpcException(INVALID_REQUEST, "Request must be a JSON object"));
            request = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            return error(JsonNull.INSTANCE, new RpcException(PARSE_ERROR, "Parse error: the body is not JSON"));
        }
        // Unlike JSON-RPC 2.0, where a request without id is a notification that gets no reply, it
        // is still answered here, with id null; the jsonrpc member is never checked either.
        JsonElement id = request.has("id") ? request.get("id") : JsonNull.INSTANCE;
        JsonElement m = request.get("method");
        // JSON-RPC 2.0 requires method to be a string; here any primitive passes, so a number sent
        // as method is looked up by its text.
        if (m == null || !m.isJsonPrimitive())
            return error(id, new RpcException(INVALID_REQUEST, "Request has no method"));
        String name = m.getAsString();
        Method method = methods.get(name);
        if (method == null)
            return error(id, new RpcException(METHOD_NOT_FOUND, "Method not found: " + name));
        JsonElement p = request.get("params");
        // Params sent as an array, by position, which JSON-RPC 2.0 allows, are dropped here, and
        // the method sees an empty object.
        JsonObject params = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        String token = tokenOf(params);
        if (token == null)
            token = tokenOf(request);
        try {
            JsonElement result = method.call(new Call(name, params, token, sessions));
            JsonObject answer = envelope(id);
            answer.add("result", result == null ? JsonNull.INSTANCE : result);
            return answer;
        } catch (RpcException e) {
            return error(id, e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(id, new RpcException(INTERNAL_ERROR, "Internal error: " + e));
        }
    }

    private static String tokenOf(JsonObject o) {
        JsonElement t = o.get("token");
        if (t == null || !t.isJsonPrimitive())
            return null;
        String s = t.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static JsonObject envelope(JsonElement id) {
        JsonObject o = new JsonObject();
        o.addProperty("jsonrpc", "2.0");
        o.add("id", id);
        return o;
    }

    static JsonObject error(JsonElement id, RpcException e) {
        JsonArray errors = new JsonArray();
        for (String message : e.errors) {
            JsonObject one = new JsonObject();
            one.add("message", new JsonPrimitive(message));
            errors.add(one);
        }
        JsonObject data = new JsonObject();
        data.add("errors", errors);
        JsonObject error = new JsonObject();
        error.addProperty("code", e.code);
        error.addProperty("message", e.getMessage());
        error.add("data", data);
        JsonObject o = envelope(id);
        o.add("error", error);
        return o;
    }
}
