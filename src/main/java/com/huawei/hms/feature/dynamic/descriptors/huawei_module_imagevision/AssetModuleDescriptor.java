/*
 * Declares the module identifier and version number for the image vision dynamic module.
 */
package com.huawei.hms.feature.dynamic.descriptors.huawei_module_imagevision;

public class AssetModuleDescriptor {

    public static final String MODULE_ID = "huawei_module_imagevision";

    public static final int MODULE_VERSION = 10003303;
}
