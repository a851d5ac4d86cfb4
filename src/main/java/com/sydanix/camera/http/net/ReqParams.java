/*
 * Lazily created process-wide singleton holding one mutable map whose entries the interceptors
 * copy onto requests as headers. refreshParamsMap returns the live map rather than a copy, so a
 * write to it reaches every later request.
 */
package com.sydanix.camera.http.net;

import java.util.HashMap;
import java.util.Map;

public class ReqParams {
    private Map<String, Object> parasMap;


    private ReqParams() {
        parasMap = new HashMap<>();
    }

    /**
     * volatile lets other threads see the fully constructed instance after the unlocked first null
     * check.
     */
    private static volatile ReqParams ourInstance;

    public static ReqParams getInstance() {
        if (ourInstance == null) {
            synchronized (ReqParams.class) {
                if (ourInstance == null) {
                    ourInstance = new ReqParams();
                }
            }
        }

        return ourInstance;
    }

    public Map<String, Object> refreshParamsMap() {
        return parasMap;//每次动态更新的map
    }

    public static final String TOKEN = "token";
    public static final String PHONE = "phone";
    public static final String LOGIN_DATA = "login";
    public static final String TOKEN_VOICE = "token_voice";
}
