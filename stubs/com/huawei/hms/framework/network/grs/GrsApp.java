/*
 * Stand-in for the HMS GRS (global route) SDK's GrsApp (Huawei's repository only, not served):
 * the brand folder of the GRS assets. The app's assets have no brand folders, so the brand is
 * empty and the files lie at the assets' root.
 */
package com.huawei.hms.framework.network.grs;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getBrand(String separator) {
        return "";
    }
}
