// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.serialization;

import com.google.gson.Gson;

/**
 * The host's JSON reader: read gives the plain tree Codec.parse takes
 * (Map<String,Object>, List<Object>, String, Double, Boolean, null).
 */
public final class JsonOps {
    private JsonOps() { }

    public static Object read(String json) { return new Gson().fromJson(json, Object.class); }
}
