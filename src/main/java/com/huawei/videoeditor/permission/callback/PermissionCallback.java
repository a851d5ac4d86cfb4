package com.huawei.videoeditor.permission.callback;

import java.util.List;

/**
 * Interface to implement the result callback of authorization request.
 *
 */
public interface PermissionCallback {
    /**
     * Callback for permission request results
     *
     * @param success Succeeded or not
     * @param grantedList List of permissions granted by the user
     * @param deniedList List of permissions denied by users
     */
    void onPermissionResult(boolean success, List<String> grantedList, List<String> deniedList);
}
