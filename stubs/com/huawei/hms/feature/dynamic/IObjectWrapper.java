/*
 * Stand-in for the HMS dynamic-loading SDK's IObjectWrapper (Huawei's repository only, not
 * served): the handle in which an object crosses to a module and back.
 */
package com.huawei.hms.feature.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
