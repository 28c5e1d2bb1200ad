// Stand-in for the app's server: the catalogue data it owns (gifts, prices, pay types, banks, tags,
// skills, chat-room themes, banners, app list, update info, fee rules, config values, place names), read from catalogue.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The catalogue file, loaded once at start. Strings may hold "{base}", which is replaced by the
 * address the request came in on (so catalogue pictures are served by this server).
 */
class Catalogue {

    static final String FILE = "catalogue.json";

    final JsonObject root;
    final String source;

    private Catalogue(JsonObject root, String source) {
        this.root = root;
        this.source = source;
    }

    /**
     * From the given path (or the system property server.catalogue); else stubs/server/catalogue.json,
     * server/catalogue.json or catalogue.json under the working directory; else the class path
     * resource server/catalogue.json.
     */
    static Catalogue load(String path) throws IOException {
        if (path == null) {
            path = System.getProperty("server.catalogue");
        }
        String[] candidates = path != null ? new String[]{path}
                : new String[]{"stubs/server/" + FILE, "server/" + FILE, FILE};
        for (String c : candidates) {
            File f = new File(c);
            if (f.isFile()) {
                try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                    return new Catalogue(JsonParser.parseReader(r).getAsJsonObject(), f.getAbsolutePath());
                }
            }
        }
        if (path != null) {
            throw new IOException("catalogue not found: " + path);
        }
        InputStream in = Catalogue.class.getResourceAsStream("/server/" + FILE);
        if (in == null) {
            in = Catalogue.class.getResourceAsStream(FILE);
        }
        if (in == null) {
            throw new IOException("catalogue.json not found beside the server nor on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Catalogue(JsonParser.parseReader(r).getAsJsonObject(), "class path");
        }
    }

    /** The static/ folder beside the catalogue file, or null. */
    File staticDir() {
        File f = new File(source);
        File dir = new File(f.getParentFile() == null ? new File(".") : f.getParentFile(), "static");
        return f.isFile() && dir.isDirectory() ? dir : null;
    }

    JsonElement get(String key) {
        JsonElement e = root.get(key);
        if (e == null) {
            throw new IllegalStateException("catalogue.json has no \"" + key + "\"");
        }
        return e;
    }

    /** The HTML of a web page path the app opens (catalogue "pages"), or null. */
    String page(String path) {
        JsonObject pages = root.has("pages") ? root.getAsJsonObject("pages") : null;
        return pages != null && pages.has(path) ? pages.get(path).getAsString() : null;
    }

    JsonObject obj(String key) {
        return get(key).getAsJsonObject();
    }

    JsonArray arr(String key) {
        return get(key).getAsJsonArray();
    }

    JsonObject config() {
        return obj("config");
    }

    int num(String configKey) {
        return config().get(configKey).getAsInt();
    }

    String text(String configKey) {
        return config().get(configKey).getAsString();
    }

    /** A copy of an element with "{base}" replaced in every string. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isString() ? new JsonPrimitive(p.getAsString().replace("{base}", base)) : p;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(withBase(x, base));
            }
            return out;
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            out.add(en.getKey(), withBase(en.getValue(), base));
        }
        return out;
    }

    /** The entry of an array whose field key equals value, or null. */
    JsonObject find(String arrayKey, String field, String value) {
        for (JsonElement x : arr(arrayKey)) {
            JsonObject o = x.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
