package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.huawei.hms.image.vision.bean.ImageLayoutInfo;
import com.huawei.hms.image.vision.bean.ImageVisionResult;

import org.json.JSONObject;

/**
 *  image kit facades interface
 * 
 */
@Keep
public interface ImageVisionInterface {
    /**
     * init client with the auth parameters
     * 
     * @param context Context
     * @param option the auth parameters of ImageKit web
     * @return int
     */
    int init(Context context, JSONObject option);

    /**
     * stop client and release the remote references
     * 
     * @return int
     */
    int stop();

    /**
     * layout analyze
     * 
     * @param parameter the parameter and task json data of the layout analyze api
     * @param visionBase source image to be analyzed
     * @return ImageLayoutInfo
     */
    ImageLayoutInfo analyzeImageLayout(JSONObject parameter, Bitmap visionBase);

    /**
     * theme tag analyze
     * 
     * @param parameter the parameter and task json data of the theme tag analyze api
     * @param visionBase source image to be analyzed
     * @return ImageVisionResult
     */
    ImageVisionResult analyzeImageThemeTag(JSONObject parameter, Bitmap visionBase);

    /**
     * dynamic color filter
     * 
     * @param parameter the parameter and task json data of the dynamic color filter api
     * @param visionBase source image to be filter
     * @return ImageVisionResult
     */
    ImageVisionResult getColorFilter(JSONObject parameter, Bitmap visionBase);

}
