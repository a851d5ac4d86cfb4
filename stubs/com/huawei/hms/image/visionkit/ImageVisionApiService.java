/*
 * Stand-in for the Image Vision kit's remote module (huawei_module_imagevision, loaded from HMS
 * Core; Huawei's repository only, not served). The module's analysers are not rebuilt; each call
 * answers in the shape the client expects, made from its input:
 * - analyzeImageLayout: a ViewGroup holding the given picture; getLayoutInfo its size; getMaskView
 *   a view of the same size;
 * - analyzeImageThemeTag: the picture's mean colour as its tag, or one object covering the picture
 *   when taskJson.needObjectList is set;
 * - getColorFilter: the picture in grey, blended by taskJson.intensity (0..1, default 1).
 * A missing picture is refused as the module would: no layout, or a resultCode for the others.
 */
package com.huawei.hms.image.visionkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.image.vision.RemoteImageVisionApi;
import com.huawei.hms.image.vision.RemoteImageVisionService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ImageVisionApiService extends RemoteImageVisionService.Stub {
    private static final String TAG = "ImageVisionModule";

    @Override
    public RemoteImageVisionApi getRemoteImageVisionKitApi(IObjectWrapper context) {
        return new Api();
    }

    static class Api extends android.os.Binder implements RemoteImageVisionApi {
        private final Map<String, String> properties = new HashMap<>();

        private Context context;

        private Bitmap layoutPicture;

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public void notifyEvent(String event, int code) {
            Log.i(TAG, "event " + event + ": " + code);
        }

        @Override
        public int saveContext(IObjectWrapper context) {
            Object object = ObjectWrapper.unwrap(context);
            if (!(object instanceof Context)) {
                return -1;
            }
            this.context = (Context) object;
            return 0;
        }

        @Override
        public void setProperty(String key, String value) {
            properties.put(key, value);
        }

        @Override
        public IObjectWrapper getColorFilter(IObjectWrapper parameter, IObjectWrapper bitmap) {
            Object picture = ObjectWrapper.unwrap(bitmap);
            if (!(picture instanceof Bitmap)) {
                return ObjectWrapper.wrap(code(200201));
            }
            JSONObject task = ((JSONObject) ObjectWrapper.unwrap(parameter)).optJSONObject("taskJson");
            float intensity = task == null ? 1f : (float) task.optDouble("intensity", 1);
            Bitmap source = (Bitmap) picture;
            int[] pixels = new int[source.getWidth() * source.getHeight()];
            source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            // The real module applies the colour filter chosen in the task, while this stub
            // ignores any such choice and always blends toward grey.
            for (int n = 0; n < pixels.length; n++) {
                int r = Color.red(pixels[n]);
                int g = Color.green(pixels[n]);
                int b = Color.blue(pixels[n]);
                float grey = (r * 77 + g * 150 + b * 29) >> 8;
                pixels[n] = Color.argb(Color.alpha(pixels[n]), Math.round(r + (grey - r) * intensity),
                        Math.round(g + (grey - g) * intensity), Math.round(b + (grey - b) * intensity));
            }
            return ObjectWrapper.wrap(Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888));
        }

        @Override
        public IObjectWrapper analyzeImageLayout(IObjectWrapper parameter, IObjectWrapper bitmap) {
            Object picture = ObjectWrapper.unwrap(bitmap);
            if (!(picture instanceof Bitmap) || context == null) {
                return null;
            }
            layoutPicture = (Bitmap) picture;
            FrameLayout layout = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setImageBitmap(layoutPicture);
            layout.addView(image, new FrameLayout.LayoutParams(layoutPicture.getWidth(), layoutPicture.getHeight()));
            return ObjectWrapper.wrap(layout);
        }

        @Override
        public IObjectWrapper getLayoutInfo() {
            if (layoutPicture == null) {
                return null;
            }
            try {
                return ObjectWrapper.wrap(new JSONObject().put("resultCode", 0)
                        .put("width", layoutPicture.getWidth()).put("height", layoutPicture.getHeight()));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public IObjectWrapper getMaskView() {
            if (layoutPicture == null) {
                return null;
            }
            View mask = new View(context);
            mask.setLayoutParams(new ViewGroup.LayoutParams(layoutPicture.getWidth(), layoutPicture.getHeight()));
            return ObjectWrapper.wrap(mask);
        }

        @Override
        public IObjectWrapper analyzeImageThemeTag(IObjectWrapper parameter, IObjectWrapper bitmap) {
            Object picture = ObjectWrapper.unwrap(bitmap);
            if (!(picture instanceof Bitmap)) {
                return ObjectWrapper.wrap(code(200301));
            }
            JSONObject task = ((JSONObject) ObjectWrapper.unwrap(parameter)).optJSONObject("taskJson");
            Bitmap source = (Bitmap) picture;
            // The real module tags what the picture shows, while this stub's tag is only a colour
            // name.
            String tag = colourName(source);
            try {
                JSONObject result = code(0).put("requestId",
                        ((JSONObject) ObjectWrapper.unwrap(parameter)).optString("requestId"));
                if (task != null && task.optBoolean("needObjectList")) {
                    return ObjectWrapper.wrap(result.put("objectList", new JSONArray().put(new JSONObject()
                            .put("tag", tag).put("box", new JSONArray().put(0).put(0)
                                    .put(source.getWidth()).put(source.getHeight())))));
                }
                return ObjectWrapper.wrap(result.put("tags", new JSONArray().put(tag).toString()));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public void reportOperation(IObjectWrapper operation) {
            Log.i(TAG, "operation " + ObjectWrapper.unwrap(operation));
        }

        private static JSONObject code(int resultCode) {
            try {
                return new JSONObject().put("resultCode", resultCode);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The picture's mean colour: its strongest channel, or black, white or grey when none stands out. */
        private static String colourName(Bitmap picture) {
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            long r = 0;
            long g = 0;
            long b = 0;
            for (int pixel : pixels) {
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
            }
            r /= pixels.length;
            g /= pixels.length;
            b /= pixels.length;
            long max = Math.max(r, Math.max(g, b));
            if (max - Math.min(r, Math.min(g, b)) < 48) {
                return max < 64 ? "black" : max > 192 ? "white" : "grey";
            }
            return max == r ? "red" : max == g ? "green" : "blue";
        }
    }
}
