package com.huawei.hms.image.render;

/**
 * Told when the module has parsed the resource into the render view.
 */
public interface IParseCallBack {
    void onParseEnd();
}
