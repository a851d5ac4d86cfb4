/*
 * Stand-in for the HMS dynamic-loading SDK's DynamicModule (Huawei's repository only, not served).
 * On a device it loads a kit's module from HMS Core; here the modules' stand-ins
 * (com.huawei.hms.image.visionkit, com.huawei.hms.image.render.dynamic, in stubs/) are on the
 * app's own class path, so the module context is the app's context. A module that the device does
 * not have (one of ABSENT, or any other name) fails as the SDK does: LoadingException with errcode 1.
 */
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DynamicModule {
    public static final int PREFER_REMOTE = 0;
    public static final int PREFER_HIGHEST_OR_REMOTE_VERSION = 1;

    /** The modules the stand-in holds. */
    private static final List<String> MODULES = Arrays.asList("huawei_module_imagevision", "huawei_module_imagerender");

    /** Modules taken off the device: a test puts a module's name here to have it absent. */
    public static final Set<String> ABSENT = ConcurrentHashMap.newKeySet();

    private final Context moduleContext;

    private DynamicModule(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    public static void enableLowEMUI(String module, boolean enable) {
    }

    public static void enable3rdPhone(String module, boolean enable) {
    }

    public static DynamicModule load(Context context, int policy, String module) throws LoadingException {
        if (!MODULES.contains(module) || ABSENT.contains(module)) {
            Bundle bundle = new Bundle();
            bundle.putInt("errcode", 1);
            throw new LoadingException("module " + module + " not found", bundle);
        }
        return new DynamicModule(context);
    }

    public Context getModuleContext() {
        return moduleContext;
    }

    public static class LoadingException extends Exception {
        private final Bundle bundle;

        public LoadingException(String message, Bundle bundle) {
            super(message);
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
