/*
 * Turns permission names into text for the permission dialog. A static table maps each known
 * permission to a pair of string resource ids. getDescription resolves one pair into a single
 * string, and joinDescriptions builds one line per distinct result for a list of permissions.
 * Permissions missing from the table add nothing.
 */
package com.huawei.videoeditor.permission;

import android.Manifest;
import android.util.Log;
import android.util.Pair;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.network.http.ability.util.array.ArrayUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.common.utils.StringUtils;
import com.huawei.hms.videoeditor.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission descriptor
 *
 */
public class PermissionDescriptions {
    private static final String TAG = "EasyPermission_Helper";

    /**
     * Keyed by permission name; first holds the name resource id, second the description resource
     * id.
     */
    private static final Map<String, Pair<Integer, Integer>> DESCRIPTIONS = new HashMap<>();

    static {
        // Read and write storage share one pair, so a request for both produces the same text and
        // it is shown once.
        DESCRIPTIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE,
            new Pair<>(R.string.permission_storage_name, R.string.permission_storage_description));
        DESCRIPTIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            new Pair<>(R.string.permission_storage_name, R.string.permission_storage_description));
        DESCRIPTIONS.put(Manifest.permission.RECORD_AUDIO,
            new Pair<>(R.string.permission_microphone_name, R.string.permission_microphone_description));
    }

    private static String getDescription(String permission) {
        Pair<Integer, Integer> pair = DESCRIPTIONS.get(permission);
        if (pair != null) {

            // The description string is resolved first and passed as an argument when the name
            // resource is resolved, so the two combine into one string.
            return ResUtils.getString(AppContext.getContext(), pair.first,
                    ResUtils.getString(AppContext.getContext(), pair.second));
        }
        // Permission not in the table; joinDescriptions skips this null.
        return null;
    }

    /**
     * Convert to readable authorization description
     *
     * @param permissions Permission List (cannot be empty)
     * @return String Description, multiline string
     */
    public static String joinDescriptions(List<String> permissions) {
        if (ArrayUtils.isEmpty(permissions)) {
            Log.e(TAG, "getPermissionDescription permissions is null");
            return null;
        }

        List<String> descriptions = new ArrayList<>();
        for (String permission : permissions) {
            String description = getDescription(permission);
            // Deduplicates by text, not by permission: [READ_EXTERNAL_STORAGE,
            // WRITE_EXTERNAL_STORAGE, RECORD_AUDIO] gives two lines, storage then microphone.
            if (StringUtils.isNotEmpty(description) && !descriptions.contains(description)) {
                descriptions.add(description);
            }
        }
        // Also reached when every requested permission is missing from the table.
        if (ArrayUtils.isEmpty(descriptions)) {
            Log.e(TAG, "getPermissionDescription descriptions is null");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        int size = descriptions.size();
        for (int i = 0; i < size; i++) {
            sb.append(descriptions.get(i));
            // The separator goes only between entries, so there is no trailing line break.
            if (i < size - 1) {
                sb.append(System.lineSeparator());
            }
        }
        return sb.toString();
    }
}
