// Stand-in for Minecraft 1.21.1's net.minecraft.tags.TagLoader (not the real class): tag membership from built-in vanilla sets plus
// data/<namespace>/tags/<registry>/<path>.json files read through the context class loader.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * Resolved tags are cached statically for the life of the JVM and never reloaded, whereas
 * vanilla's TagLoader is an instance that builds tags from a resource manager on each data reload.
 */
public final class TagLoader {
    private static final Map<String, Set<String>> BUILT_IN = new ConcurrentHashMap<>();
    private static final Map<String, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();

    private TagLoader() {}

    static void builtIn(String dir, ResourceLocation tag, String... members) {
        BUILT_IN.computeIfAbsent(dir + "/" + tag, k -> ConcurrentHashMap.newKeySet()).addAll(List.of(members));
    }

    public static boolean contains(String dir, ResourceLocation tag, ResourceLocation id) {
        return id != null && members(dir, tag).contains(id);
    }

    public static Set<ResourceLocation> members(String dir, ResourceLocation tag) {
        Set<ResourceLocation> cached = RESOLVED.get(dir + "/" + tag);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new HashSet<>();
        resolve(dir, tag, out, new HashSet<>());
        RESOLVED.put(dir + "/" + tag, Set.copyOf(out));
        return out;
    }

    private static void resolve(String dir, ResourceLocation tag, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return;
        boolean replace = false;
        List<JsonObject> files = read(dir, tag);
        // Vanilla's replace clears the entries that earlier files for the tag added, at that file;
        // here it only drops the built-in members, and values from every file are still added.
        for (JsonObject json : files) if (json.has("replace") && json.get("replace").getAsBoolean()) replace = true;
        Set<String> builtIn = BUILT_IN.get(dir + "/" + tag);
        if (!replace && builtIn != null) builtIn.forEach(entry -> add(dir, entry, out, seen));
        for (JsonObject json : files) {
            JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
            for (JsonElement e : values) add(dir, e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString(), out, seen);
        }
    }

    private static void add(String dir, String entry, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (entry.startsWith("#")) resolve(dir, ResourceLocation.parse(entry.substring(1)), out, seen);
        else out.add(ResourceLocation.parse(entry));
    }

    private static List<JsonObject> read(String dir, ResourceLocation tag) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String path = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        List<JsonObject> out = new java.util.ArrayList<>();
        try {
            Enumeration<java.net.URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    out.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't read tag file " + path, e);
        }
        return out;
    }
}
