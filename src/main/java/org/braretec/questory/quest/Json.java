/*
 * Static JSON helpers. write saves an object to disk through one pretty-printing Gson that leaves
 * HTML characters unescaped. The package-private readers return the caller's default when a key is
 * missing or JSON null; otherwise they convert the element with Gson's getAs methods, which throw
 * on a mismatched type. The list readers always return a new mutable list, which is empty when the
 * key is absent.
 */
package org.braretec.questory.quest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Reading of optional JSON fields with defaults, shared by the model classes, and the writing of JSON files. */
public final class Json {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private Json() {}

    /** Writes the object pretty-printed, creating the folders; a failure is logged. */
    public static void write(Path file, JsonObject json) {
        try {
            // file.getParent() must not be null, so the path needs a parent folder.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The failure only reaches stderr; the caller gets no signal that the file was not
            // written.
            System.err.println("[Questory] Failed to write " + file + ": " + e.getMessage());
        }
    }

    private static JsonElement get(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // An absent key and an explicit JSON null are treated the same, so both lead to the
        // caller's default.
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String k, String def) {
        JsonElement e = get(o, k);
        return e == null ? def : e.getAsString();
    }

    static long num(JsonObject o, String k, long def) {
        JsonElement e = get(o, k);
        return e == null ? def : e.getAsLong();
    }

    static int i(JsonObject o, String k, int def) {
        // Narrows by a plain cast with no range check, so a stored 4294967297 becomes 1.
        return (int) num(o, k, def);
    }

    static double dbl(JsonObject o, String k, double def) {
        JsonElement e = get(o, k);
        return e == null ? def : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String k, boolean def) {
        JsonElement e = get(o, k);
        return e == null ? def : e.getAsBoolean();
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> list = new ArrayList<>();
        JsonElement e = get(o, k);
        // A value that is not an array makes getAsJsonArray throw rather than return an empty
        // list.
        if (e != null) e.getAsJsonArray().forEach(s -> list.add(s.getAsString()));
        return list;
    }

    static JsonArray array(Collection<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    static List<JsonObject> objects(JsonObject o, String k) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = get(o, k);
        // Every array element must be an object, or getAsJsonObject throws partway through.
        if (e != null) e.getAsJsonArray().forEach(x -> list.add(x.getAsJsonObject()));
        return list;
    }
}
