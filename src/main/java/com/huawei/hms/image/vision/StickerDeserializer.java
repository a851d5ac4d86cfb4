/*
 * Gson deserializer for Sticker that reads the JSON object's type field. It parses the object as
 * DynamicSticker for dynamic or StaticSticker for static, using a plain Gson so the subclass is
 * not routed back through this adapter. A missing or unrecognized type yields null.
 */
package com.huawei.hms.image.vision;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StickerDeserializer implements JsonDeserializer<Sticker> {
    @Override
    public Sticker deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context)
            throws JsonParseException {
        Gson gson = new Gson();
        // getAsJsonObject throws if the input is not a JSON object.
        if (json.getAsJsonObject().get("type") == null) {
            return null;
        }
        String type = json.getAsJsonObject().get("type").getAsString();
        switch (type) {
            case "dynamic":
                return gson.fromJson(json.getAsJsonObject(), DynamicSticker.class);
            case "static":
                return gson.fromJson(json.getAsJsonObject(), StaticSticker.class);
            default:
                return null;
        }
    }
}
