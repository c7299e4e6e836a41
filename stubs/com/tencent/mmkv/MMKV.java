// Stands in for Tencent's MMKV key-value store (com.tencent.mmkv.MMKV): its native library cannot
// load on this JVM. Each instance is a JSON file <rootDir>/<id>.json, written through on every
// change. Own code, only the members the app uses.
package com.tencent.mmkv;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Gson GSON = new Gson();

    private static String rootDir;
    // One instance per id under the current root dir.
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final JsonObject values;

    private MMKV(File file) {
        this.file = file;
        this.values = load(file);
    }

    /**
     * Sets the root dir to files/mmkv of the app. Instances are read again from their files after
     * a new initialize.
     */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        instances.clear();
        return rootDir;
    }

    /** null until initialize has run. */
    public static synchronized String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, mmapID + ".json"));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    public boolean encode(String key, boolean value) {
        return put(key, new JsonPrimitive(value));
    }

    public boolean encode(String key, int value) {
        return put(key, new JsonPrimitive(value));
    }

    public boolean encode(String key, long value) {
        return put(key, new JsonPrimitive(value));
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        return put(key, value == null ? null : new JsonPrimitive(value));
    }

    /** A null set removes the key. */
    public boolean encode(String key, Set<String> value) {
        if (value == null) {
            return put(key, null);
        }
        JsonArray array = new JsonArray();
        for (String s : value) {
            array.add(s);
        }
        return put(key, array);
    }

    /** true/false, also from the strings "true"/"false". */
    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        JsonPrimitive p = primitive(key);
        if (p == null) return defaultValue;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) {
            String s = p.getAsString().trim();
            if ("true".equalsIgnoreCase(s)) return true;
            if ("false".equalsIgnoreCase(s)) return false;
        }
        return defaultValue;
    }

    /** A number, or a string holding one. */
    public synchronized int decodeInt(String key, int defaultValue) {
        JsonPrimitive p = primitive(key);
        if (p == null || p.isBoolean()) return defaultValue;
        try {
            return p.isNumber() ? p.getAsNumber().intValue() : Integer.parseInt(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A number, or a string holding one. */
    public synchronized long decodeLong(String key, long defaultValue) {
        JsonPrimitive p = primitive(key);
        if (p == null || p.isBoolean()) return defaultValue;
        try {
            return p.isNumber() ? p.getAsNumber().longValue() : Long.parseLong(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Numbers and booleans are given in their text form. */
    public synchronized String decodeString(String key, String defaultValue) {
        JsonPrimitive p = primitive(key);
        return p == null ? defaultValue : p.getAsString();
    }

    /** A new set each call; the stored one is not shared. */
    public synchronized Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        JsonElement e = values.get(key);
        if (e == null || !e.isJsonArray()) return defaultValue;
        Set<String> set = new HashSet<>();
        for (JsonElement item : e.getAsJsonArray()) {
            set.add(item.isJsonNull() ? null : item.getAsString());
        }
        return set;
    }

    public synchronized boolean containsKey(String key) {
        return values.has(key);
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    /** Writes the file now (every change is already written through). */
    public synchronized void sync() {
        save();
    }

    private synchronized boolean put(String key, JsonElement value) {
        if (value == null) {
            if (values.remove(key) == null) return true;
        } else {
            values.add(key, value);
        }
        return save();
    }

    private JsonPrimitive primitive(String key) {
        JsonElement e = values.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
    }

    private static JsonObject load(File file) {
        if (!file.isFile()) return new JsonObject();
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JsonElement root = JsonParser.parseString(text);
            return root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            // An unreadable file starts empty, as a lost mmap file would.
            return new JsonObject();
        }
    }

    // Writes a temp file and moves it over the old one, so a crash never leaves half a file.
    private boolean save() {
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), GSON.toJson(values).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
