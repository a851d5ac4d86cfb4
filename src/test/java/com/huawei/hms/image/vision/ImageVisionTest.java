/*
 * Exercises the vision API through one ImageVisionImpl: stop, set the callback, init with auth
 * JSON, then the layout, theme tag and colour filter calls on a 1000x2000 red bitmap. Each call
 * returns a result object with a code and a response. The callback records success and failure
 * reports as strings, so the whole sequence can be compared at once. The second test marks the
 * vision module absent and expects a failure report and one shared code from every analysis call.
 * A finally block takes the mark off again.
 */
package com.huawei.hms.image.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;


import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.image.vision.bean.ImageLayoutInfo;
import com.huawei.hms.image.vision.bean.ImageVisionResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Image Vision API as a kit user calls it (README's example): the callback, init, the layout,
 * theme tags and colour filter of a picture, and every call's error code without the module.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageVisionTest {
    /**
     * The same shape as the render test's auth, plus a token; a copy without clientSecret makes
     * init and later calls fail with 101001.
     */
    static final String AUTH = "{projectId:'p', appId:'a', authApiKey:'k', clientSecret:'s', clientId:'c', token:'t'}";

    private final List<String> reported = new ArrayList<>();

    private final ImageVision.VisionCallBack callBack = new ImageVision.VisionCallBack() {
        @Override
        public void onSuccess(int successCode) {
            reported.add("success " + successCode);
        }

        @Override
        public void onFailure(int errorCode) {
            reported.add("failure " + errorCode);
        }
    };

    @Test
    public void visionApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageVisionImpl imageVision = ImageVision.getInstance(context);
        imageVision.stop();
        imageVision.setVisionCallBack(callBack);
        assertEquals(0, imageVision.init(context, new JSONObject(AUTH)));
        JSONObject keyMissing = new JSONObject(AUTH);
        keyMissing.remove("clientSecret");
        // The callback list later reads only the first success, so a failing init reports through
        // its return value and not through the callback.
        assertEquals(101001, imageVision.init(context, keyMissing));

        Bitmap red = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // requestId, taskJson and authJson share one parameter object that all three calls reuse;
        // taskJson is changed in place further down.
        JSONObject parameter = new JSONObject("{requestId:'1', taskJson:{intensity:1}}").put("authJson", new JSONObject(AUTH));
        ImageLayoutInfo layout = imageVision.analyzeImageLayout(parameter, red);
        assertEquals(0, layout.getResultCode());
        // the picture comes to the module cropped to 9:16 from its top-left corner
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) layout.getViewGroup().getChildAt(0))
                .getDrawable()).getBitmap();
        // The largest 9:16 box in a 1000x2000 picture is 111 steps of 9x16, giving 999 wide and
        // 1776 high, which fits within the 2000 height.
        assertEquals(999 + "x" + 1776, shown.getWidth() + "x" + shown.getHeight());
        assertEquals(1776, layout.getResponse().getInt("height"));

        ImageVisionResult tags = imageVision.analyzeImageThemeTag(parameter, red);
        assertEquals(0, tags.getResultCode());
        // A plain red picture is expected to be tagged with red and nothing else.
        assertEquals("[\"red\"]", tags.getResponse().getString("tags"));
        // needObjectList on the shared taskJson makes the response also carry an objectList whose
        // entries hold a tag of their own.
        parameter.getJSONObject("taskJson").put("needObjectList", true);
        JSONObject objects = imageVision.analyzeImageThemeTag(parameter, red).getResponse();
        assertEquals("red", objects.getJSONArray("objectList").getJSONObject(0).getString("tag"));

        ImageVisionResult filtered = imageVision.getColorFilter(parameter, red);
        assertEquals(0, filtered.getResultCode());
        int pixel = filtered.getImage().getPixel(5, 5);
        // Equal red, green and blue at a sample pixel show that the filter, with intensity 1 from
        // taskJson, turns the picture grey.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        // Only init reports through the callback; the analysis calls add nothing to this list.
        assertEquals("[success 0]", reported.toString());

        parameter.put("authJson", keyMissing);
        // Each call checks the authJson it is given, not only the one used at init.
        assertEquals(101001, imageVision.getColorFilter(parameter, red).getResultCode());
    }

    @Test
    public void withoutTheModuleEachCallReturnsItsErrorCode() throws Exception {
        DynamicModule.ABSENT.add("huawei_module_imagevision");
        try {
            ImageVisionImpl imageVision = ImageVision.getInstance(RuntimeEnvironment.getApplication());
            imageVision.stop();
            imageVision.setVisionCallBack(callBack);
            // Setting the callback alone reports the failure, before any init is called.
            assertEquals("[failure 200203]", reported.toString());

            Bitmap picture = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
            JSONObject parameter = new JSONObject().put("authJson", new JSONObject(AUTH));
            // The parameter holds only authJson, yet each of the three calls returns the same
            // 200206.
            assertEquals(200206, imageVision.analyzeImageLayout(parameter, picture).getResultCode());
            assertEquals(200206, imageVision.analyzeImageThemeTag(parameter, picture).getResultCode());
            assertEquals(200206, imageVision.getColorFilter(parameter, picture).getResultCode());
        } finally {
            DynamicModule.ABSENT.remove("huawei_module_imagevision");
        }
    }
}
