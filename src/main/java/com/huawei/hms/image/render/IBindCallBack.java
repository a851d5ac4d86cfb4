package com.huawei.hms.image.render;

/**
 * Result of bindRenderView: the end of the parse, then the view with the bind's code.
 */
public interface IBindCallBack {
    void onParseEnd();

    void onBind(RenderView renderView, int resultCode);
}
