package com.huawei.hms.image.render;

import androidx.annotation.Keep;

/**
 * The module's answer to setKeyValueInfo with the call's code (0 on success).
 */
@Keep
public class RenderObject {
    private Object object;

    private int resultCode;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
