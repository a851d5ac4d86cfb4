package com.huawei.hms.image.vision;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The type of StickerLayout.elements, for registering ElementListDeserializer. */
class ElementTypeToken extends TypeToken<List<StickerElement>> {
}
