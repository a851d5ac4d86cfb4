/*
 * Connects the app's render calls to an image render module that is loaded at run time and reached
 * over Binder. A caller gets an instance from getRemoteInstance, which loads the module, creates
 * its Creator class and asks it for a RemoteRenderApi. The outcome goes to the RenderCallBack and
 * also comes back as a return code. Most later public methods first check the shared mRemoteApi,
 * returning 33 when it is missing, and then forward the call, turning remote failures into fixed
 * integer codes. The animation methods and removeRenderView ask getRecordState first, and when it
 * reports a value above mOldVersion they call a different remote method.
 */
package com.huawei.hms.image.render;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.feature.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needed by the HUAWEI Dynamic SDK, only be used for dynamic loading
 */
@Keep
public class ImageRenderImpl implements ImageRenderInterface {
    private static final String LOG_TAG = "ImageRenderImpl";
    //error code definition
    private static final int SUCCEED = 0;
    /**
     * These are the values registerParseCallback can return. bindRenderView and getRenderView turn
     * -1 into result code 42 and -2 into 41, and pass 0 through as success.
     */
    private static final int ERROR_XSD_CHECK_FAILURE = -1;
    private static final int ERROR_VIEW_PARSE_FAILURE = -2;
    /** {@link #initRemote(Context)} remote context */
    private Context mRemoteContext = null;
    /** {@link #initRemote(Context)} creator api */
    private RemoteCreator mRemoteCreator = null;
    /** {@link #initRemote(Context)} render api */
    private RemoteRenderApi mRemoteApi = null;
    /**
     * Set by initRemote to the application context, or to the given context when that is null. It
     * is wrapped for the remote creator and used to start the resolution activity.
     */
    private Context mContext;
    /**
     * render callback
     */
    private ImageRender.RenderCallBack mCallBack;
    /**
     * {@link #playAnimation()}'s old version
     */
    private int mOldVersion = 102303;

    /**
     * construst
     * @param callBack render callback
     */
    public ImageRenderImpl(ImageRender.RenderCallBack callBack) {
        // The callback is kept so initRemote can report success or a failure code.
        // removeRenderView clears it later.
        mCallBack = callBack;
    }

    /**
     * Returns the instance only when initRemote returns 0, and null otherwise. Any failure detail
     * that is reported goes to the callback, not through this return value.
     */
    static ImageRenderImpl getRemoteInstance(Context context, ImageRender.RenderCallBack callBack) {
        ImageRenderImpl renderImpl = new ImageRenderImpl(callBack);
        int initRemoteRet = renderImpl.initRemote(context);
        if (initRemoteRet == 0) {
            return renderImpl;
        }
        return null;
    }

    /**
     * Maps the loader's errcode to a callback failure code: 1 to 44, 2 to 45, 3 to 46, 4 to 47 and
     * 5 to 48. Any other errcode reports nothing to the callback.
     */
    private void handleResultBundle(Context context, Bundle resultBundle) {
        if (resultBundle.getInt("errcode") == 1) {
            Log.e(LOG_TAG, "Dynamic module not exist, please check it.");
            mCallBack.onFailure(44);
        } else if (resultBundle.getInt("errcode") == 2) {
            Intent intent = resultBundle.getParcelable("resolution");
            Log.i(LOG_TAG, "kit need update, please update.");
            if (intent == null) {
                Log.e(LOG_TAG, "Null intent,please check it.");
            } else {
                Log.i(LOG_TAG, "Get intent successfully.");
                try {
                    // The context may be the application context, and starting an activity from a
                    // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    String err = e.getClass().getSimpleName() + ": " + e.getMessage();
                    Log.e(LOG_TAG, err);
                }
            }
            // The code 45 is sent whether the intent was missing, was started, or failed to start.
            mCallBack.onFailure(45);
        } else if (resultBundle.getInt("errcode") == 3) {
            Log.e(LOG_TAG, "Dynamic module init error, please check it.");
            mCallBack.onFailure(46);
        } else if (resultBundle.getInt("errcode") == 4) {
            Log.e(LOG_TAG, "Dynamic module not ready, please wait for a second.");
            mCallBack.onFailure(47);
        } else if (resultBundle.getInt("errcode") == 5) {
            Log.e(LOG_TAG, "Dynamic module not preset hsf, please check it.");
            mCallBack.onFailure(48);
        }
    }

    /**
     * Used to initialize the remote proxy implementation.
     *
     * @param ctx - The context need to believed
     * @return int Returns the result of the initialized image render remote,0:success,other:failed
     */
    private int initRemote(Context ctx) {
        try {
            // The application context is preferred, and ctx itself is used when
            // getApplicationContext returns null.
            mContext = ctx.getApplicationContext();
            if (mContext == null) {
                mContext = ctx;
            }
            DynamicModule.enableLowEMUI("huawei_module_imagerender", true);
            DynamicModule.enable3rdPhone("huawei_module_imagerender", true);
            // A load failure arrives as LoadingException, and the catch below reads the errcode
            // bundle it carries.
            DynamicModule load = DynamicModule.load(mContext,
                    DynamicModule.PREFER_HIGHEST_OR_REMOTE_VERSION, "huawei_module_imagerender");
            mRemoteContext = load.getModuleContext();
            // Creator lives in the module's own class loader, so it is loaded by name through the
            // module context instead of being linked directly.
            ClassLoader classLoader = mRemoteContext.getClassLoader();
            Class<?> clazz = classLoader.loadClass("com.huawei.hms.image.render.dynamic.Creator");
            Object object = clazz.newInstance();
            // Only a Creator that is an IBinder can be used. Any other object falls through to
            // return 33 and no callback is made.
            if (object instanceof IBinder) {
                mRemoteCreator = RemoteCreator.Stub.asInterface((IBinder) object);
                mRemoteApi = mRemoteCreator.newRenderApi(ObjectWrapper.wrap(mContext));
                // A setRenderView result of 0 is the only path where initRemote succeeds, and it
                // is reported through onSuccess(this).
                int result = mRemoteApi.setRenderView(ObjectWrapper.wrap(mRemoteContext));
                Log.i(LOG_TAG, "InitRemote result == " + result);
                if (result == 0) {
                    mCallBack.onSuccess(this);
                    return 0;
                } else {
                    // A nonzero setRenderView result reports 34 to the callback, but the method
                    // still returns 33.
                    mCallBack.onFailure(34);
                }
            }
            return 33;
        } catch (DynamicModule.LoadingException e) {
            Bundle resultBundle = e.getBundle();
            // With a bundle, handleResultBundle reports the specific code and 33 is not sent as
            // well. Without a bundle, control falls through to the general onFailure(33) at the
            // end.
            if (resultBundle != null) {
                handleResultBundle(mContext, resultBundle);
                return 33;
            } else {
                String error = "Load failed, and no available bundle info."
                        + e.getClass().getSimpleName() + ": " + e.getMessage();
                Log.w(LOG_TAG, error);
            }
        } catch (IllegalAccessException | InstantiationException | RemoteException
                | ClassNotFoundException | NoClassDefFoundError throwable) {
            String error = throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
            Log.w(LOG_TAG, error);
            // If an API was already obtained, the remote side is told that initialization failed
            // with 33. Errors from that notice are only logged, so the general failure below is
            // still reported.
            try {
                if (mRemoteApi != null) {
                    mRemoteApi.setIntOption("initRemote", 33);
                }
            } catch (Exception remoteException) {
                Log.w(LOG_TAG, remoteException.getClass().getSimpleName() + ": "
                        + remoteException.getMessage());
            }
        }
        mCallBack.onFailure(33);
        return 33;
    }

    @Override
    public int bindRenderView(String source, JSONObject authJson, final IBindCallBack callBack) {
        // Once mRemoteApi exists the method returns 0 on every path. The real outcome reaches the
        // caller only through callBack.onBind.
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        try {
            int setSourceRet = mRemoteApi.setSource(source);
            // Only a setSource result of 0 goes on. Any other value is passed to onBind as the
            // second argument, with an empty RenderView.
            if (setSourceRet == 0) {
                //register callback
                int registerRet = mRemoteApi.registerParseCallback(new RemoteParseCallback.Stub() {
                    public void onParseEnd() {
                        Log.d(LOG_TAG, "bindRenderView loadRenderView complete");
                        if (callBack != null) {
                            Log.d(LOG_TAG, "bindRenderView onParseEnd is calling");
                            callBack.onParseEnd();
                        }
                    }
                });
                //get render view
                RenderView renderView = new RenderView();
                View view = (View) ObjectWrapper.unwrap(mRemoteApi.getRenderView());
                // A register result of -2 gives code 41, and -1 gives 42, and in both cases no
                // view is attached. Only 0 attaches the view, and any other value is copied
                // through as the result code.
                if (registerRet == ERROR_XSD_CHECK_FAILURE) {
                    renderView.setResultCode(42);
                } else if (registerRet == ERROR_VIEW_PARSE_FAILURE) {
                    renderView.setResultCode(41);
                } else if (registerRet == SUCCEED) {
                    renderView.setResultCode(0);
                    renderView.setView(view);
                } else {
                    renderView.setResultCode(registerRet);
                }

                // The second argument is 0 here even when the result code shows a failure, so
                // callers must read the RenderView's result code.
                callBack.onBind(renderView, 0);
            } else {
                callBack.onBind(new RenderView(), setSourceRet);
            }
        } catch (Exception e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            // Any exception from the remote calls reports 34 with an empty RenderView.
            callBack.onBind(new RenderView(), 34);
        }

        return 0;
    }

    @Override
    public int unBindRenderView(String viewId) {
        try {
            // Returns the remote queryInfo value for viewId. If mRemoteApi is null, the exception
            // is caught like any remote failure and the method returns 10040001.
            return mRemoteApi.queryInfo(viewId);
        } catch (Exception e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 10040001;
        }
    }

    @Override
    public int doInit(String resource, JSONObject authJson) {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        // All five keys must be present and non-empty. For example, an authJson whose clientId is
        // "" returns 36, and a missing appId key throws JSONException, which also returns 36. Both
        // cases first send setIntOption("auth", 36) to the remote.
        try {
            //Check the required params: project_id、app_id、auth_ApiKey、client_secret、client_id
            String project_id = authJson.getString("projectId");
            String app_id = authJson.getString("appId");
            String auth_ApiKey = authJson.getString("authApiKey");
            String client_secret = authJson.getString("clientSecret");
            String client_id = authJson.getString("clientId");
            if (TextUtils.isEmpty(project_id) || TextUtils.isEmpty(app_id)
                    || TextUtils.isEmpty(auth_ApiKey) || TextUtils.isEmpty(client_secret)
                    || TextUtils.isEmpty(client_id)) {
                Log.w(LOG_TAG, "AuthJson has invalid params");
                // A failure to send the auth notice is only logged, and 36 is still returned.
                try {
                    mRemoteApi.setIntOption("auth", 36);
                } catch (Exception e) {
                    String error = "Notify event auth :" + e.getMessage();
                    Log.w(LOG_TAG, error);
                }
                return 36;
            }
        } catch (JSONException e) {
            String err = "DoInit check authJson params" + e.getMessage();
            Log.e(LOG_TAG, err);
            //失败无需重试
            try {
                mRemoteApi.setIntOption("auth", 36);
            } catch (Exception notifyEventException) {
                String error = "Notify event auth :"
                        + notifyEventException.getMessage();
                Log.w(LOG_TAG, error);
            }
            return 36;
        }
        try {
            Log.d(LOG_TAG, " mRemoteApi.doInit");
            // The SDK version string is sent before setSource. The result of setSource becomes the
            // return value, and any exception here returns 35.
            mRemoteApi.setStringOption("SDKVersion", "1.0.3.304");
            int doInitResult = mRemoteApi.setSource(resource);
            return doInitResult;
        } catch (Exception e) {
            Log.e(LOG_TAG, "mRemoteApi doInit error:" + e.getMessage());
            return 35;
        }
    }

    @Override
    public RenderView getRenderView() {
        Log.d(LOG_TAG, "getRenderView");
        // Same as the callback variant, with no parse listener.
        return getRenderView(null);
    }

    @Override
    public RenderView getRenderView(final IParseCallBack callBack) {
        // Failures come back in a new RenderView instead of a callback: 33 when there is no API
        // and 43 on any exception.
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return new RenderView(null, 33);
        }
        RenderView renderView = new RenderView();
        try {
            int triggerRet;
            if (callBack != null) {
                triggerRet = mRemoteApi.registerParseCallback(new RemoteParseCallback.Stub() {
                    public void onParseEnd() {
                        Log.d(LOG_TAG, "doint loadRenderView complete");
                        callBack.onParseEnd();
                        Log.d(LOG_TAG, "doint onParseEnd is  calling");
                    }
                });
            } else {
                // registerParseCallback is still called, with null, because its return value
                // supplies the result code.
                triggerRet = mRemoteApi.registerParseCallback(null);
            }
            Log.i(LOG_TAG, "LoadRenderViewResult == " + triggerRet);
            //get renderView
            View view = (View) ObjectWrapper.unwrap(mRemoteApi.getRenderView());
            // Same mapping as bindRenderView: -1 gives 42, -2 gives 41, 0 gives 0, and any other
            // value is kept.
            if (triggerRet == ERROR_XSD_CHECK_FAILURE) {
                renderView.setResultCode(42);
            } else if (triggerRet == ERROR_VIEW_PARSE_FAILURE) {
                renderView.setResultCode(41);
            } else if (triggerRet == SUCCEED) {
                renderView.setResultCode(0);
            } else {
                renderView.setResultCode(triggerRet);
            }
            // Unlike bindRenderView, the view is attached whatever the register result was.
            renderView.setView(view);
        } catch (Exception e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return new RenderView(null, 43);
        }
        return renderView;
    }

    @Override
    public RenderObject setKeyValueInfo(String key, Object... value) {
        // Dispatch depends on how many arguments there are and their type. A single String goes to
        // setStringOption, a single Integer to getIntOption, and a single Float to
        // getRenderOption. Zero values, or two or more, go to getListOption. A successful call
        // sets code 0 and the returned object, and an exception sets 33.
        RenderObject renderObject = new RenderObject();
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            // The method does not return here. In the String and Integer branches the call on the
            // null API throws, and the catch sets 33 again. The Float and list branches check for
            // null and leave 33 in place.
            renderObject.setResultCode(33);
        }
        ArrayList<Object> list = new ArrayList<>();
        if (value.length == 1) {
            //原子 选项String类型
            if (value[0] instanceof String) {
                try {
                    // The three checks are separate if statements, but one value matches at most
                    // one type. A single value of any other type, such as a Double, makes no
                    // remote call.
                    Boolean obj = mRemoteApi.setStringOption(key, (String) value[0]);
                    renderObject.setResultCode(0);
                    renderObject.setObject(obj);
                } catch (Exception e) {
                    renderObject.setResultCode(33);
                    String error = e.getClass().getSimpleName() + ": " + e.getMessage();
                    Log.w(LOG_TAG, error);
                }
            }
            //原子 选项int类型
            if (value[0] instanceof Integer) {
                try {
                    // The Integer is unboxed for the remote call, and the wrapped reply is
                    // unwrapped before it goes to the caller.
                    Object obj = ObjectWrapper.unwrap(mRemoteApi.getIntOption(key, (int) value[0]));
                    renderObject.setResultCode(0);
                    renderObject.setObject(obj);
                } catch (Exception e) {
                    renderObject.setResultCode(33);
                    String error = e.getClass().getSimpleName() + ": " + e.getMessage();
                    Log.w(LOG_TAG, error);
                }
            }
            //原子 选项Float类型
            if (value[0] instanceof Float) {
                try {
                    if (mRemoteApi != null) {
                        Object obj = ObjectWrapper.unwrap(
                                mRemoteApi.getRenderOption(key, (float) value[0]));
                        renderObject.setResultCode(0);
                        renderObject.setObject(obj);
                    }
                } catch (Exception e) {
                    renderObject.setResultCode(33);
                    String error = e.getClass().getSimpleName() + ": " + e.getMessage();
                    Log.w(LOG_TAG, error);
                }
            }
            // Returning here keeps a single value from ever reaching the list path.
            return renderObject;
        }
        // All values, in order, become the list sent to getListOption. For example,
        // setKeyValueInfo(k, 1, "a") sends [1, "a"], and a call with no values sends an empty
        // list.
        Collections.addAll(list, value);
        try {
            if (mRemoteApi != null) {
                //对不定长参数进行肢解为一个数组
                Object object = ObjectWrapper.unwrap(mRemoteApi.getListOption(key, list));
                renderObject.setResultCode(0);
                renderObject.setObject(object);
            }
        } catch (Exception e) {
            renderObject.setResultCode(33);
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
        }

        return renderObject;
    }

    @Override
    public int playAnimation() {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        boolean playResult;
        try {
            int version = mRemoteApi.getRecordState();
            Log.d(LOG_TAG, "imagerender apk version" + version);
            // A nonzero state above mOldVersion (102303) returns getDuration's value instead of
            // calling playAnimation. For example, 102400 takes that path, while 0 or 102303 calls
            // playAnimation.
            if (version != 0 && version > mOldVersion) {
                return mRemoteApi.getDuration();
            }
            playResult = mRemoteApi.playAnimation();
        } catch (Exception e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 38;
        }
        // A playAnimation result of true gives 0, and false or any exception above gives 38.
        if (playResult) {
            return 0;
        } else {
            return 38;
        }
    }

    @Override
    public int pauseAnimation(boolean isLoop) {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        boolean pauseResult;
        try {
            int version = mRemoteApi.getRecordState();
            // With the same check, a state above 102303 returns setLoop(isLoop) directly.
            // Otherwise a true result from pauseAnimation gives 0, and false gives 49.
            if (version != 0 && version > mOldVersion) {
                return mRemoteApi.setLoop(isLoop);
            }
            pauseResult = mRemoteApi.pauseAnimation(isLoop);
        } catch (RemoteException e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 49;
        }
        if (pauseResult) {
            return 0;
        } else {
            return 49;
        }
    }

    @Override
    public int resumeAnimation() {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        try {
            // The getStatus value is returned unchanged, so 0 means success and any nonzero code
            // passes through. An exception returns 38.
            int result = mRemoteApi.getStatus();
            if (result == 0) {
                Log.d(LOG_TAG, "mRemoteApi resumeAnimation success code==0");
                return 0;
            } else {
                Log.d(LOG_TAG, "mRemoteApi resumeAnimation failed code==" + result);
                return result;
            }

        } catch (Exception e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 38;
        }
    }

    @Override
    public int stopAnimation() {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        boolean stopResult;
        try {
            int version = mRemoteApi.getRecordState();
            // A state above 102303 returns getPlayState. Otherwise a true result from
            // stopAnimation gives 0, and false or a RemoteException gives 39.
            if (version != 0 && version > mOldVersion) {
                return mRemoteApi.getPlayState();
            }
            stopResult = mRemoteApi.stopAnimation();
        } catch (RemoteException e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 39;
        }
        if (stopResult) {
            return 0;
        } else {
            return 39;
        }
    }

    @Override
    public int removeRenderView() {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "removeRenderView mRemoteApi is null");
            return 33;
        }
        // The callback is dropped before the remote call, even if that call fails later, so
        // mCallBack is null from here on.
        if (mCallBack != null) {
            Log.d(LOG_TAG, " removeRenderView mCallBack== null");
            mCallBack = null;
        }
        boolean quitResult;
        try {
            int version = mRemoteApi.getRecordState();
            // A state above 102303 returns getProgress. Otherwise a true result from
            // removeRenderView gives 0, and false or a RemoteException gives 40.
            if (version != 0 && version > mOldVersion) {
                return mRemoteApi.getProgress();
            }
            quitResult = mRemoteApi.removeRenderView();
        } catch (RemoteException e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 40;
        }
        if (quitResult) {
            return 0;
        } else {
            return 40;
        }
    }

    @Override
    public int startRecord(JSONObject recordConfig, final IStreamCallBack callback) {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        try {
            //用json拼装
            return mRemoteApi.startParse(ObjectWrapper.wrap(recordConfig),
                    new RemoteStreamCallback.Stub() {
                        @Override
                        public void onProgress(int recordedFrameCount) {
                            Log.d(LOG_TAG, "record progress" + recordedFrameCount);
                            callback.onProgress(recordedFrameCount);
                        }

                        @Override
                        public void onResult(String route, byte[] videoBytes, byte[] gifBytes) {
                            // A success map always has the three keys recordType, videoBytes and
                            // gifBytes, and the values are passed on as they arrive.
                            HashMap<String, Object> rebulid = new HashMap<>();
                            rebulid.put("recordType", route);
                            rebulid.put("videoBytes", videoBytes);
                            rebulid.put("gifBytes", gifBytes);
                            callback.onRecordSuccess(rebulid);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // A failure map carries errorCode, boxed as an Integer, and
                            // errorMessage.
                            HashMap<String, Object> rebulid = new HashMap<>();
                            rebulid.put("errorCode", errorCode);
                            rebulid.put("errorMessage", errorMsg);
                            callback.onRecordFailure(rebulid);
                        }
                    });
        } catch (RemoteException e) {
            String error = e.getClass().getSimpleName() + ": " + e.getMessage();
            Log.w(LOG_TAG, error);
            return 10060005;
        }
    }

    @Override
    public int stopRecord() {
        if (mRemoteApi == null) {
            Log.e(LOG_TAG, "mRemoteApi is null");
            return 33;
        }
        try {
            // Returns the remote stopRecord value. Any exception, including a null message from
            // it, returns 10060006.
            return mRemoteApi.stopRecord();
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getMessage());
            return 10060006;
        }
    }
}
