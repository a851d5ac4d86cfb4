/*
 * Gson deserializer that turns a JSON array into a list of sticker elements, choosing ImageElement
 * or TextElement for each entry from its type field. It builds a nested Gson with
 * StickerDeserializer registered for Sticker, so the sticker inside an image element is also
 * resolved by its own type. Any entry without a type, or with an unknown type, makes the whole
 * result null instead of a partial list.
 */
package com.huawei.hms.image.vision;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ElementListDeserializer implements JsonDeserializer<List<StickerElement>> {
    @Override
    public List<StickerElement> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonArray throws if the input is not a JSON array.
        JsonArray jsonArray = json.getAsJsonArray();
        GsonBuilder builder = new GsonBuilder();
        // getType on this TypeToken subclass gives Sticker, so every Sticker-typed field inside
        // the elements goes through StickerDeserializer.
        builder.registerTypeAdapter(new StickerTypeToken(this).getType(), new StickerDeserializer());

        List<StickerElement> elements = new ArrayList<>();
        Gson gson = builder.create();
        for (JsonElement image : jsonArray) {
            // getAsJsonObject throws if an entry is not a JSON object.
            if (image.getAsJsonObject().get("type") == null) {
                return null;
            }

            String type = image.getAsJsonObject().get("type").getAsString();
            switch (type) {
                case "image":
                    elements.add(gson.fromJson(image.getAsJsonObject(), ImageElement.class));
                    break;
                case "text":
                    elements.add(gson.fromJson(image.getAsJsonObject(), TextElement.class));
                    break;
                default:
                    return null;
            }
        }
        return elements;
    }
}
