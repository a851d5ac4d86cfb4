/*
 * Reads a theme.json file as UTF-8 text, passes it through JsonSanitizer, and deserializes it into
 * a StickerLayout with Gson. The Gson instance uses ElementListDeserializer for the type supplied
 * by ElementTypeToken. On a read error or a JSON syntax error, the freshly constructed empty
 * layout is returned instead of a parsed one.
 */
package com.huawei.hms.image.vision;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.secure.android.common.util.d_2;
import com.huawei.secure.android.common.util.e_2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class StickerJsonUtils {
    /**
     * simplify deserialization parser
     *
     */
    static class StickerLayoutTypeToken extends TypeToken<StickerLayout> {
        public StickerLayoutTypeToken() {
        }
    }

    public static StickerLayout loadStickerJson(String themeFileDir) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bf = null;
        // This is the result on IOException or JsonSyntaxException: all numbers are zero and
        // elements is null, which StickerParserUtils checks for.
        StickerLayout stickerLayout = new StickerLayout();
        try {
            fis = new FileInputStream(themeFileDir);
            isr = new InputStreamReader(fis, "UTF-8");
            bf = new BufferedReader(isr);
            String str;
            StringBuffer sb = new StringBuffer();
            // readLine drops the line terminators, so the lines are joined with nothing between
            // them before parsing.
            while ((str = bf.readLine()) != null) {
                sb.append(str);
            }
            String jsonContent = sb.toString();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(new ElementTypeToken().getType(), new ElementListDeserializer());
            Gson gson = gsonBuilder.create();
            stickerLayout = gson.fromJson(JsonSanitizer.sanitize(jsonContent), new StickerLayoutTypeToken().getType());
        } catch (IOException e) {
            e_2.l("StickerJsonUtils", "IOException: " + e.getMessage());
        } catch (JsonSyntaxException e) {
            e_2.l("StickerJsonUtils", "JsonSyntaxException: " + e.getMessage());
        } finally {
            d_2.c(fis);
            d_2.e(isr);
            d_2.e(bf);
        }
        return stickerLayout;
    }
}
