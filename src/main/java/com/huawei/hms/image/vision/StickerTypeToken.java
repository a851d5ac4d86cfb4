/*
 * TypeToken subclass whose getType gives Sticker, used by ElementListDeserializer to register
 * StickerDeserializer.
 */
package com.huawei.hms.image.vision;

import com.google.gson.reflect.TypeToken;

class StickerTypeToken extends TypeToken<Sticker> {
    final ElementListDeserializer deserializer;

    StickerTypeToken(ElementListDeserializer deserializer) {
        this.deserializer = deserializer;
    }
}
