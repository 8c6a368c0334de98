/*
 * A pair of floats used for crop ratio and size. It acts as its own Gson adapter through
 * @JsonAdapter, mapping to and from a JSON object with x and y.
 */
package com.solnetia.renkol.internal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * Gson builds the adapter through the no-argument constructor.
 */
@JsonAdapter(Vector2.class)
public class Vector2 implements JsonSerializer<Vector2>, JsonDeserializer<Vector2> {
    public float y = 0;
    public float x = 0;

    public Vector2() {

    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override public JsonElement serialize(Vector2 src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject obj = new JsonObject();
        obj.addProperty("x", src.x);
        obj.addProperty("y", src.y);
        return obj;
    }
    @Override public Vector2 deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException
    {
        JsonObject obj = json.getAsJsonObject();
        // E.g. {"x":16,"y":9} gives (16, 9); a missing x or y makes get return null and throws,
        // and a non-object throws IllegalStateException.
        return new Vector2(obj.get("x").getAsFloat(), obj.get("y").getAsFloat());
    }
}
