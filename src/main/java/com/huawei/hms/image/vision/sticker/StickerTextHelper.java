/*
 * Providers are consulted in a fixed order (date, location, mood, weather, activity), and the
 * first that reports itself available supplies the value. The provider instances are static and
 * shared, and each resolve call overwrites their context and key before asking, so a provider
 * holds the last key tried on it.
 */
package com.huawei.hms.image.vision.sticker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.image.vision.ActivityProvider;
import com.huawei.hms.image.vision.DateProvider;
import com.huawei.hms.image.vision.LocationProvider;
import com.huawei.hms.image.vision.MoodProvider;
import com.huawei.hms.image.vision.ValueProvider;
import com.huawei.hms.image.vision.WeatherProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Resolves a dynamic text key to its current value using the registered
 * {@link ValueProvider} implementations, and maps sensor names to their type index.
 */
public class StickerTextHelper {
    /**
     * indexOfName numbers these from 1, so "CITY" gives 4 and "MOOD" gives 9; StickerLayout uses
     * that number as the key for edited text.
     */
    public static final String[] SENSOR_NAMES = {"LONGITUDE", "LATITUDE", "ALTITUDE", "CITY",
            "TEMPERATURE", "WEATHER", "STEPS", "CALORIE", "MOOD"};
    public static final String[][] TEXT_FORMAT_TOKENS = {
            {"y", "yy", "yyy", "yyyy", "M", "MM", "MMM", "MMMM", "MMMM", "d", "dd", "E",
                    "EE", "EEE", "EEEE", "EEEEE", "a", "H", "k", "K", "h", "m", "mm", "mmm",
                    "mmmm", "s", "ss", "sss", "ssss", "z", "zzzz", "ZZZZZ", "ZZZZ", "z", "Z",
                    "ZZ", "ZZZ", "NNNN", "A", "YY", "NN", "ee", "II", "I", "N", "e", "aa",
                    "G", "Y", "D", "t", "c"},
            {"LONGITUDE", "LATITUDE", "ALTITUDE"},
            {"CITY", "TEMPERATURE", "WEATHER"},
            {"STEPS", "CALORIE"},
            {"MOOD"}
    };
    private static final List<ValueProvider> resolvers = new ArrayList<>();

    static {
        resolvers.add(new DateProvider());
        resolvers.add(new LocationProvider());
        resolvers.add(new MoodProvider());
        resolvers.add(new WeatherProvider());
        resolvers.add(new ActivityProvider());
    }

    /**
     * With no provider available, the key is returned unchanged, so plain wording in a sticker
     * shows as written; providers after the first available one are not touched.
     */
    public static String resolve(@NonNull Context c, String key) {
        for (Iterator it = resolvers.iterator(); it.hasNext(); ) {
            ValueProvider provider = (ValueProvider) it.next();
            provider.setContext(c);
            provider.setKey(key);
            if (provider.isAvailable()) {
                return provider.getValue();
            }
        }
        return key;
    }

    // one-based position in SENSOR_NAMES, 0 when the name is not listed
    public static int indexOfName(String itemName) {
        for (int i = 0; i < SENSOR_NAMES.length; i++) {
            if (TextUtils.equals(SENSOR_NAMES[i], itemName)) {
                return i + 1;
            }
        }
        return 0;
    }
}
