package com.huawei.hms.feature.dynamic.descriptors.huawei_module_imagevision;

public final class R {
    private R() {
    }
}
