package com.huawei.hms.image.render;

import androidx.annotation.Keep;

import org.json.JSONObject;

/**
 * The Image Render API: a render view made from a resource folder, its animation and its record.
 */
@Keep
public interface ImageRenderInterface {
    int bindRenderView(String source, JSONObject authJson, IBindCallBack callBack);

    int unBindRenderView(String viewId);

    int doInit(String resource, JSONObject authJson);

    RenderView getRenderView();

    RenderView getRenderView(IParseCallBack callBack);

    RenderObject setKeyValueInfo(String key, Object... value);

    int playAnimation();

    int pauseAnimation(boolean isLoop);

    int resumeAnimation();

    int stopAnimation();

    int removeRenderView();

    int startRecord(JSONObject recordConfig, IStreamCallBack callback);

    int stopRecord();
}
