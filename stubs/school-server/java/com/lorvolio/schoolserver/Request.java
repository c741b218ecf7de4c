package com.lorvolio.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Part of the school-server STAND-IN: one API request, parsed.
 *
 * <p>{@link #fields()} holds the request's fields whatever the encoding: a JSON body as it is; the
 * fields of a form-encoded or multipart body and of the query string as strings (a name sent more
 * than once, such as {@code subject_id[]}, becomes an array). Retrofit sends a multipart {@code @Part}
 * that is not a RequestBody as a JSON value ({@code "5"} with quotes): such a JSON string is unquoted.
 * Files of a multipart body are in {@link #files()}.
 */
public final class Request {

    /** One file part of a multipart body. */
    public static final class Upload {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String path;
    private final String method;
    private final HttpExchange exchange;
    private final JsonObject fields = new JsonObject();
    private final List<Upload> files = new ArrayList<>();
    private JsonObject teacher;

    private Request(String path, HttpExchange exchange) {
        this.path = path;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
    }

    static Request parse(HttpExchange exchange, String path) throws IOException {
        Request r = new Request(path, exchange);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) r.parseForm(query);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (body.length == 0) {
            return r;
        } else if (lower.startsWith("multipart/")) {
            r.parseMultipart(body, type);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        } else {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (String key : json.getAsJsonObject().keySet()) {
                    r.fields.add(key, json.getAsJsonObject().get(key));
                }
            } else {
                r.fields.add("body", json);
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ reading

    /** The endpoint path as registered, e.g. {@code Teachersapi/dashboard}. */
    public String path() {
        return path;
    }

    public String method() {
        return method;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The x-auth header. */
    public String token() {
        return header("x-auth");
    }

    /** The signed-in teacher (endpoints registered with {@code authed}); null otherwise. */
    public JsonObject teacher() {
        return teacher;
    }

    void setTeacher(JsonObject teacher) {
        this.teacher = teacher;
    }

    public JsonObject fields() {
        return fields;
    }

    /** Field {@code name} as text (trimmed), or null when absent. */
    public String str(String name) {
        String s = SchoolServer.str(fields, name);
        return s == null ? null : s.trim();
    }

    /** Field {@code name} as text, or {@code fallback} when absent or empty. */
    public String str(String name, String fallback) {
        String s = str(name);
        return s == null || s.isEmpty() ? fallback : s;
    }

    /** Field {@code name} as a list of texts: a JSON array, a repeated field, or one comma list. */
    public List<String> strings(String name) {
        JsonElement e = fields.get(name);
        if (e == null || e.isJsonNull()) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            return out;
        }
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        if (s.startsWith("[")) {
            return strings(JsonParser.parseString(s).getAsJsonArray());
        }
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) out.add(part.trim());
        }
        return out;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement x : a) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        return out;
    }

    /** Field {@code name} holding a JSON object (e.g. the {@code jscon} part), or null. */
    public JsonObject json(String name) {
        JsonElement e = fields.get(name);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return e.getAsJsonObject();
        JsonElement parsed = JsonParser.parseString(e.getAsString());
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
    }

    public List<Upload> files() {
        return files;
    }

    // ------------------------------------------------------------------ parsing

    private void put(String name, String value) {
        JsonElement old = fields.get(name);
        if (old == null) {
            fields.add(name, new JsonPrimitive(value));
        } else if (old.isJsonArray()) {
            old.getAsJsonArray().add(value);
        } else {
            JsonArray a = new JsonArray();
            a.add(old);
            a.add(value);
            fields.add(name, a);
        }
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String contentType) throws IOException {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = unquote(p.substring("boundary=".length()));
            }
        }
        if (boundary == null) throw new IOException("multipart body without boundary");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            part(Arrays.copyOfRange(body, start, Math.max(start, end)));
            pos = next;
        }
    }

    private void part(byte[] part) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) return;
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String l = line.toLowerCase(Locale.ROOT);
            if (l.startsWith("content-disposition:")) {
                for (String p : line.substring(line.indexOf(':') + 1).split(";")) {
                    p = p.trim();
                    if (p.startsWith("name=")) name = unquote(p.substring(5));
                    else if (p.startsWith("filename=")) filename = unquote(p.substring(9));
                }
            } else if (l.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) return;
        if (filename != null) {
            files.add(new Upload(name, filename, type, content));
            return;
        }
        String value = new String(content, StandardCharsets.UTF_8);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/json") && value.startsWith("\"")) {
            try {
                value = JsonParser.parseString(value).getAsString();
            } catch (RuntimeException ignored) {
                // keep the raw text
            }
        }
        put(name, value);
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
