/*
 * Stand-in for the HMS dynamic-loading SDK's ObjectWrapper (Huawei's repository only, not served):
 * the module runs in this process, so the wrapper holds the object itself.
 */
package com.huawei.hms.feature.dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class ObjectWrapper extends Binder implements IObjectWrapper {
    private final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper) wrapper).object : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
