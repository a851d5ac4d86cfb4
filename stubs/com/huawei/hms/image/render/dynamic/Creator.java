/*
 * Stand-in for the Image Render kit's remote module (huawei_module_imagerender, loaded from HMS
 * Core; Huawei's repository only, not served). The module's renderer is not rebuilt: the source is
 * a resource folder holding a well-formed manifest.xml and the animation's frames (the folder's
 * PNG and JPEG pictures, in name order); the render view is a ViewFlipper showing them in turn.
 * play, pause, resume and stop start and stop its flipping; a record writes the frames as a GIF
 * ("recordType": "gif") or an H.264 MP4 ("video") through Debian's ffmpeg on a worker thread.
 * It answers as module version 102303, so the client takes the play/pause/stop/remove path.
 * Codes: setSource 10010001 for a folder it cannot read; registerParseCallback -1 without a
 * well-formed manifest.xml, -2 without a frame; a refused unbind 10040001; a refused resume or
 * record 10060001 (no render view), 10060002 (unknown record type), 10060003 (stopped),
 * 10060004 (ffmpeg failed).
 */
package com.huawei.hms.image.render.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.FileUtils;
import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.image.render.RemoteCreator;
import com.huawei.hms.image.render.RemoteParseCallback;
import com.huawei.hms.image.render.RemoteRenderApi;
import com.huawei.hms.image.render.RemoteStreamCallback;
import com.lanlevan.natives.Ffmpeg;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Creator extends RemoteCreator.Stub {
    public Creator() {
        attachInterface(this, "com.huawei.hms.image.render.aidl.IRemoteCreator");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public RemoteRenderApi newRenderApi(IObjectWrapper context) {
        return new RenderApi((Context) ObjectWrapper.unwrap(context));
    }

    static class RenderApi extends RemoteRenderApi.Stub {
        private static final int VERSION = 102303;
        private static final int FRAME_MILLIS = 500;
        private static final int NO_SOURCE = 10010001;
        private static final int NOT_BOUND = 10040001;
        private static final int NO_VIEW = 10060001;
        private static final int BAD_RECORD_TYPE = 10060002;
        private static final int RECORD_STOPPED = 10060003;
        private static final int RECORD_FAILED = 10060004;

        private final Context context;
        private final Map<String, Object> options = new HashMap<>();
        private final List<Bitmap> frames = new ArrayList<>();
        private File source;
        private ViewFlipper view;
        private boolean paused;
        private volatile Thread recorder;

        RenderApi(Context context) {
            this.context = context;
        }

        @Override
        public int setRenderView(IObjectWrapper moduleContext) {
            return ObjectWrapper.unwrap(moduleContext) instanceof Context ? 0 : -1;
        }

        @Override
        public void setIntOption(String key, int value) {
            options.put(key, value);
        }

        @Override
        public int setSource(String path) {
            if (path == null || !new File(path).isDirectory()) {
                return NO_SOURCE;
            }
            source = new File(path);
            return 0;
        }

        @Override
        public int registerParseCallback(RemoteParseCallback callback) throws RemoteException {
            try {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(source, "manifest.xml"));
            } catch (Exception e) {
                return -1;
            }
            File[] files = source.listFiles((dir, name) -> name.matches("(?i).*\\.(png|jpe?g)"));
            Arrays.sort(files);
            frames.clear();
            for (File file : files) {
                Bitmap frame = BitmapFactory.decodeFile(file.getPath());
                if (frame != null) {
                    frames.add(frame);
                }
            }
            if (frames.isEmpty()) {
                return -2;
            }
            view = new ViewFlipper(context);
            view.setFlipInterval(FRAME_MILLIS);
            for (Bitmap frame : frames) {
                ImageView image = new ImageView(context);
                image.setImageBitmap(frame);
                view.addView(image);
            }
            if (callback != null) {
                callback.onParseEnd();
            }
            return 0;
        }

        @Override
        public IObjectWrapper getRenderView() {
            return ObjectWrapper.wrap(view);
        }

        /** Unbinds the view of the given source. */
        @Override
        public int queryInfo(String viewId) {
            if (view == null || source == null || !source.getPath().equals(viewId)) {
                return NOT_BOUND;
            }
            removeRenderView();
            return 0;
        }

        @Override
        public boolean setStringOption(String key, String value) {
            options.put(key, value);
            return true;
        }

        @Override
        public IObjectWrapper getIntOption(String key, int value) {
            options.put(key, value);
            return ObjectWrapper.wrap(value);
        }

        @Override
        public IObjectWrapper getRenderOption(String key, float value) {
            options.put(key, value);
            return ObjectWrapper.wrap(value);
        }

        @Override
        public IObjectWrapper getListOption(String key, List<Object> values) {
            options.put(key, values);
            return ObjectWrapper.wrap(values);
        }

        @Override
        public int getRecordState() {
            return VERSION;
        }

        @Override
        public int getDuration() {
            return frames.size() * FRAME_MILLIS;
        }

        @Override
        public boolean playAnimation() {
            if (view == null) {
                return false;
            }
            view.startFlipping();
            paused = false;
            return true;
        }

        @Override
        public int setLoop(boolean isLoop) {
            options.put("loop", isLoop);
            return 0;
        }

        @Override
        public boolean pauseAnimation(boolean isLoop) {
            if (view == null || !view.isFlipping()) {
                return false;
            }
            view.stopFlipping();
            paused = true;
            return true;
        }

        /** Resumes a paused animation. */
        @Override
        public int getStatus() {
            if (view == null || !paused) {
                return NO_VIEW;
            }
            return playAnimation() ? 0 : NO_VIEW;
        }

        @Override
        public int getPlayState() {
            return view != null && view.isFlipping() ? 1 : 0;
        }

        @Override
        public boolean stopAnimation() {
            if (view == null) {
                return false;
            }
            view.stopFlipping();
            view.setDisplayedChild(0);
            paused = false;
            return true;
        }

        @Override
        public int getProgress() {
            return view == null ? 0 : view.getDisplayedChild();
        }

        @Override
        public boolean removeRenderView() {
            if (view == null) {
                return false;
            }
            view.stopFlipping();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
            return true;
        }

        @Override
        public int startParse(IObjectWrapper recordConfig, RemoteStreamCallback callback) throws RemoteException {
            String type = ((JSONObject) ObjectWrapper.unwrap(recordConfig)).optString("recordType");
            int refused = view == null ? NO_VIEW : !type.equals("gif") && !type.equals("video") ? BAD_RECORD_TYPE : 0;
            if (refused != 0) {
                callback.onError(refused, refused == NO_VIEW ? "no render view" : "unknown record type " + type);
                return refused;
            }
            List<Bitmap> recorded = new ArrayList<>(frames);
            recorder = new Thread(() -> record(type, recorded, callback), "render-record");
            recorder.start();
            return 0;
        }

        private void record(String type, List<Bitmap> recorded, RemoteStreamCallback callback) {
            File folder = null;
            try {
                folder = Files.createTempDirectory("render-record").toFile();
                for (int n = 0; n < recorded.size(); n++) {
                    if (recorder != Thread.currentThread()) {
                        callback.onError(RECORD_STOPPED, "record stopped");
                        return;
                    }
                    try (OutputStream out = new FileOutputStream(new File(folder, String.format("%03d.png", n)))) {
                        recorded.get(n).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    callback.onProgress(n + 1);
                }
                File output = new File(folder, type.equals("gif") ? "record.gif" : "record.mp4");
                Ffmpeg.run("ffmpeg", "-y", "-framerate", String.valueOf(1000 / FRAME_MILLIS), "-i",
                        new File(folder, "%03d.png").getPath(), "-vf",
                        String.format("scale=%d:%d", recorded.get(0).getWidth() / 2 * 2, recorded.get(0).getHeight() / 2 * 2),
                        "-pix_fmt", type.equals("gif") ? "rgb8" : "yuv420p", output.getPath());
                byte[] bytes = Files.readAllBytes(output.toPath());
                callback.onResult(type, type.equals("video") ? bytes : null, type.equals("gif") ? bytes : null);
            } catch (IOException | RemoteException e) {
                try {
                    callback.onError(RECORD_FAILED, e.getMessage());
                } catch (RemoteException ignored) {
                    // the caller is gone
                }
            } finally {
                if (recorder == Thread.currentThread()) {
                    recorder = null;
                }
                FileUtils.delete(folder);
            }
        }

        @Override
        public int stopRecord() {
            if (recorder == null) {
                return RECORD_STOPPED;
            }
            recorder = null;
            return 0;
        }
    }
}
