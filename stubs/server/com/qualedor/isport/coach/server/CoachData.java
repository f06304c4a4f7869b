// Stand-in for the coach app's server (the real one cannot be had here): its data, seeded from
// coach-data.json and kept in memory (as Gson trees) for the server's life, plus keys, SMS codes and uploads.
package com.qualedor.isport.coach.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Tables are the top-level arrays of the data file ("members", "agencies", "courses", ...); rows are JsonObjects. */
public final class CoachData {
    static final long CAPTCHA_LIFETIME_MS = 10 * 60 * 1000;

    private final JsonObject root;
    private final Map<String, String> memberOfKey = new ConcurrentHashMap<>();   // key -> member_id
    private final Map<String, String> keyOfLogin = new HashMap<>();              // member_id/client -> key
    private final Map<String, String[]> captchas = new ConcurrentHashMap<>();    // phone -> {code, type, sent at}
    private final Map<String, String> lastCaptcha = new ConcurrentHashMap<>();   // phone -> last code sent
    private final Map<String, CoachServer.Upload> uploads = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();

    private CoachData(JsonObject root) { this.root = root; }

    public static CoachData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new CoachData(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** The whole data tree (live: tests may read what the app's calls changed). */
    public JsonObject json() { return root; }

    public JsonArray table(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) rows.add(e.getAsJsonObject());
        return rows;
    }

    /** Rows whose field equals value, compared as strings (so 11 and "11" match). */
    public List<JsonObject> rows(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(table)) if (str(row, field).equals(String.valueOf(value))) rows.add(row);
        return rows;
    }

    public JsonObject row(String table, String field, Object value) {
        List<JsonObject> rows = rows(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric id in the table. */
    public long nextId(String table, String idField) {
        long max = 0;
        for (JsonObject row : rows(table)) max = Math.max(max, (long) num(row, idField));
        return max + 1;
    }

    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject row, String field) {
        try { return Double.parseDouble(str(row, field)); } catch (NumberFormatException e) { return 0; }
    }

    // ---- keys: one per member and client; a new login with the same client ends the old key ----

    public synchronized String newKey(String memberId, String client) {
        String key = UUID.randomUUID().toString().replace("-", ""), old = keyOfLogin.put(memberId + "/" + client, key);
        if (old != null) memberOfKey.remove(old);
        memberOfKey.put(key, memberId);
        return key;
    }

    public String memberOfKey(String key) { return key == null ? null : memberOfKey.get(key); }

    // ---- SMS codes (no SMS here: the last code per phone is kept for tests and printed) ----

    public String newCaptcha(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
        lastCaptcha.put(phone, code);
        return code;
    }

    /** True (and the code is used up) when code is the live code of this phone and type. */
    public boolean useCaptcha(String phone, String type, String code) {
        String[] c = captchas.get(phone);
        if (c == null || !c[0].equals(code) || !c[1].equals(type)
                || System.currentTimeMillis() - Long.parseLong(c[2]) > CAPTCHA_LIFETIME_MS) return false;
        captchas.remove(phone);
        return true;
    }

    public String lastCaptcha(String phone) { return lastCaptcha.get(phone); }

    // ---- uploaded files, served at /upload/<n>-<name> ----

    public String store(CoachServer.Upload upload) {
        String path = "/upload/" + (uploads.size() + 1) + "-" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, upload);
        return path;
    }

    /** Keeps an upload at a path of the caller's choosing (key-addressed storage such as Qiniu's). */
    public String store(String path, CoachServer.Upload upload) {
        uploads.put(path, upload);
        return path;
    }

    public CoachServer.Upload upload(String path) { return uploads.get(path); }
}
