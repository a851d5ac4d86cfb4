package com.player.panoplayer.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    /**
     * The integer resource of that name in the app's package, or 0 when there is none.
     */
    public static int getR(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "integer", context.getPackageName());
        return id == 0 ? 0 : res.getInteger(id);
    }
}
