/*
 * Drives the render API as a kit user would, under Robolectric with native graphics. An instance
 * is obtained through a callback that puts either the instance or an error code into a shared
 * list. The instance is then initialised against a temporary resource folder and checked through
 * its view, its animation controls and a recording. The second test marks the render module absent
 * in DynamicModule's shared set and expects the callback to report a code instead. A finally block
 * removes the mark so other tests still find the module.
 */
package com.huawei.hms.image.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.ViewFlipper;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.sydanix.mobilecam.Stickers;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Image Render API as a kit user calls it (README's example): the instance through the
 * module, init with a resource folder, the render view, its animation and a record.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRenderTest {
    /**
     * Holds all five fields that init accepts; JSONObject parses this lenient form, with single
     * quotes and unquoted keys.
     */
    private static final String AUTH = "{projectId:'p', appId:'a', authApiKey:'k', clientSecret:'s', clientId:'c'}";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The tests read this list straight after getInstance, so they rely on the callback having run
     * before that call returns; it holds an ImageRenderImpl on success or an Integer on failure.
     */
    private final List<Object> results = new ArrayList<>();

    private final ImageRender.RenderCallBack callBack = new ImageRender.RenderCallBack() {
        @Override
        public void onSuccess(ImageRenderImpl imageRender) {
            results.add(imageRender);
        }

        @Override
        public void onFailure(int errorCode) {
            results.add(errorCode);
        }
    };

    /** A resource folder of a manifest and two frames, red and blue. */
    private String resources() throws Exception {
        // TemporaryFolder throws if a folder of the same name already exists, so this helper can
        // run only once per test.
        File folder = temp.newFolder("render");
        // The manifest holds nothing but an empty root element, and init still succeeds with it.
        Files.write(new File(folder, "manifest.xml").toPath(), "<Root/>".getBytes(StandardCharsets.UTF_8));
        int[] colours = {Color.RED, Color.BLUE};
        for (int n = 0; n < colours.length; n++) {
            // Writes frame0.png and frame1.png as 64x48 pictures of one colour each; the test
            // later expects the flipper to have one child per frame.
            Stickers.png(new File(folder, "frame" + n + ".png"), 64, 48, colours[n]);
        }
        return folder.getPath();
    }

    @Test
    public void renderApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageRender.getInstance(context, callBack);
        ImageRenderImpl imageRender = (ImageRenderImpl) results.get(0);
        String folder = resources();
        // An auth object with only projectId is refused with 36; the full one then succeeds on the
        // same instance, so a failed init does not block a later one.
        assertEquals(36, imageRender.doInit(folder, new JSONObject("{projectId:'p'}")));
        assertEquals(0, imageRender.doInit(folder, new JSONObject(AUTH)));

        RenderView renderView = imageRender.getRenderView();
        assertEquals(0, renderView.getResultCode());
        ViewFlipper view = (ViewFlipper) renderView.getView();
        assertEquals(2, view.getChildCount());
        List<String> bound = new ArrayList<>();
        // Both callbacks must have run before bindRenderView returns, because the list is checked
        // right after the call with no wait.
        imageRender.bindRenderView(folder, new JSONObject(AUTH), new IBindCallBack() {
            @Override
            public void onParseEnd() {
                bound.add("parsed");
            }

            @Override
            public void onBind(RenderView bind, int resultCode) {
                bound.add(resultCode + " " + bind.getResultCode() + " " + (bind.getView() instanceof ViewFlipper));
            }
        });
        assertEquals(Arrays.asList("parsed", "0 0 true"), bound);
        // Read again after the bind, so the flipping checks look at the view the instance holds
        // now.
        view = (ViewFlipper) imageRender.getRenderView().getView();

        // Each control returns 0, and its effect shows in isFlipping: play and resume start
        // flipping, while pause(false) and stop end it.
        assertEquals(0, imageRender.playAnimation());
        assertTrue(view.isFlipping());
        assertEquals(0, imageRender.pauseAnimation(false));
        assertTrue(!view.isFlipping());
        assertEquals(0, imageRender.resumeAnimation());
        assertTrue(view.isFlipping());
        assertEquals(0, imageRender.stopAnimation());
        assertTrue(!view.isFlipping());

        // Record results may arrive on another thread, so they pass through a blocking queue that
        // is polled for up to 60 seconds; on a timeout poll returns null, and the next get then
        // fails.
        BlockingQueue<HashMap<String, Object>> record = new ArrayBlockingQueue<>(4);
        List<Integer> progress = new ArrayList<>();
        IStreamCallBack stream = new IStreamCallBack() {
            @Override
            public void onProgress(int recordedFrameCount) {
                progress.add(recordedFrameCount);
            }

            @Override
            public void onRecordSuccess(HashMap<String, Object> result) {
                record.add(result);
            }

            @Override
            public void onRecordFailure(HashMap<String, Object> error) {
                record.add(error);
            }
        };
        assertEquals(0, imageRender.startRecord(new JSONObject("{recordType:'gif'}"), stream));
        HashMap<String, Object> gif = record.poll(60, TimeUnit.SECONDS);
        assertEquals("gif", gif.get("recordType"));
        // Only the first four bytes are compared, because a GIF file begins with the ASCII
        // signature GIF8.
        assertArrayEquals("GIF8".getBytes(StandardCharsets.US_ASCII), Arrays.copyOf((byte[]) gif.get("gifBytes"), 4));
        // One progress call per frame, counting 1 and then 2 for the two frames.
        assertEquals(Arrays.asList(1, 2), progress);

        // The return value of this call is not checked; only the failure delivered to
        // onRecordFailure is checked, with errorCode 10060002.
        imageRender.startRecord(new JSONObject("{recordType:'webm'}"), stream);
        assertEquals(10060002, record.poll(60, TimeUnit.SECONDS).get("errorCode"));
    }

    @Test
    public void withoutTheModuleTheInstanceFails() {
        // The module name goes into a static set, so it stays there across tests unless the
        // finally block removes it.
        DynamicModule.ABSENT.add("huawei_module_imagerender");
        try {
            ImageRender.getInstance(RuntimeEnvironment.getApplication(), callBack);
            assertEquals(Arrays.asList(44), results);
        } finally {
            DynamicModule.ABSENT.remove("huawei_module_imagerender");
        }
    }
}
