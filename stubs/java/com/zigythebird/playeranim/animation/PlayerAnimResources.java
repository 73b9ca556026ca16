// Stand-in for Player Animation Library's com.zigythebird.playeranim.animation.PlayerAnimResources (not the real class):
// reads length and loop of assets/<namespace>/player_animations/<path>.json.
package com.zigythebird.playeranim.animation;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zigythebird.playeranimcore.animation.Animation;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimResources {
    private static final Map<ResourceLocation, Animation> CACHE = new ConcurrentHashMap<>();

    @Nullable
    public static Animation getAnimation(ResourceLocation id) {
        Animation cached = CACHE.get(id);
        if (cached != null) return cached;
        String path = "assets/" + id.getNamespace() + "/player_animations/" + id.getPath() + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject entry = root.getAsJsonObject("animations").getAsJsonObject(id.getPath());
            float length = entry.has("animation_length") ? entry.get("animation_length").getAsFloat() * 20 : 0;
            boolean loops = entry.has("loop") && "true".equals(entry.get("loop").getAsString());
            Animation animation = new Animation(id.toString(), length, loops);
            CACHE.put(id, animation);
            return animation;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read player animation " + path, e);
        }
    }
}
