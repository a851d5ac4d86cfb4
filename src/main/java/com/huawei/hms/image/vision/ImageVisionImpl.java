/*
 * Client-side facade that loads a dynamic module, obtains a remote API binder from it, and
 * forwards image analysis requests to that API. setVisionCallBack must come first: it stores the
 * callback and triggers initRemote, which fills moduleContext, mRemoteService and mRemoteApi and
 * reports success or an error code through the callback; stop clears all three. Each analysis
 * method checks its JSON parameter, builds a response object with requestId and serviceId, calls
 * the remote API with wrapped arguments, and maps the unwrapped reply or any failure to a result
 * code. getColorFilter also runs the auth check from init first.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.image.vision.bean.ImageLayoutInfo;
import com.huawei.hms.image.vision.bean.ImageVisionResult;
import com.huawei.secure.android.common.intent.b_2;
import com.huawei.secure.android.common.util.e_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common Class for All ImageKit.
 */
public class ImageVisionImpl implements ImageVisionInterface {
    private static final String TAG = ImageVisionImpl.class.getSimpleName();

    /**
     * Context of the loaded module; set by initRemote and handed to the remote API through
     * saveContext.
     */
    private Context moduleContext = null;

    /**
     * Binder interface of the module's service class, used to obtain mRemoteApi.
     */
    private RemoteImageVisionService mRemoteService = null;

    /**
     * Remote API used by every analysis call; null means not loaded or stopped, and the analysis
     * methods then report 200206.
     */
    private RemoteImageVisionApi mRemoteApi = null;

    /**
     * Receives the outcome of initRemote; it must be set before initRemote runs, because the
     * failure paths there call it without a null check.
     */
    private ImageVision.VisionCallBack mVisionCallBack;

    /**
     * Context from getInstance; null when the public no-argument constructor is used. initRemote
     * loads the module with this context.
     */
    private Context context;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ImageVisionImpl instance;

    private ImageVisionImpl(Context context) {
        this.context = context;
    }

    public ImageVisionImpl() {
    }

    /**
     * Only the context of the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    static ImageVisionImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageVisionImpl.class) {
                if (instance == null) {
                    instance = new ImageVisionImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * check the web auth parameters of ImageKit
     *
     * @param context Context
     * @param option  the JSONOBject contains the auth parameters
     * @return 0 if the auth parameters are valid, otherwise 101001
     */
    @Override
    @Keep
    public int init(Context context, JSONObject option) {
        // The context argument is not used; the result depends only on the auth JSON.
        if (checkAuthParams(option)) {
            return 0;
        } else {
            return 101001;
        }
    }

    /**
     * set vision callback, loading the remote module if it is not loaded yet
     *
     * @param callBack VisionCallBack
     */
    @Keep
    public void setVisionCallBack(ImageVision.VisionCallBack callBack) {
        // A null callback is ignored and leaves any earlier callback in place.
        if (callBack == null) {
            e_2.l(TAG, "callBack is null");
            return;
        }
        this.mVisionCallBack = callBack;
        // The module is loaded only while mRemoteApi is null, so later calls skip loading.
        // A load that succeeds reports through the same callback in initRemote.
        boolean loaded = null != mRemoteApi;
        // Before returning nonzero, initRemote has already called onFailure, so this branch only
        // returns.
        if (!loaded && 0 != initRemote(this.context)) {
            e_2.l(TAG, "mRemoteApi is null");
            return;
        }
        if (loaded) {
            callBack.onSuccess(0);
        }
    }

    /**
     * release the references to the remote module.
     *
     * @return int
     */
    @Override
    @Keep
    public int stop() {
        // Only drops references; nothing is unloaded or notified. A later setVisionCallBack loads
        // the module again because mRemoteApi is null once more.
        if (null != moduleContext) {
            moduleContext = null;
        }
        if (null != mRemoteService) {
            mRemoteService = null;
        }
        if (null != mRemoteApi) {
            mRemoteApi = null;
        }
        return 0;
    }

    /**
     * image layout analyzer.
     *
     * @param parameter  the JSONOBject used for image layout analyzer
     * @param visionBase the bitmap used for image layout analyzer
     * @return ImageLayoutInfo
     */
    @Override
    @Keep
    public ImageLayoutInfo analyzeImageLayout(JSONObject parameter, Bitmap visionBase) {
        return buildLayoutInfo(parameter, visionBase);
    }

    /**
     * image theme tag analyze.
     *
     * @param parameter  the JSONOBject used for image theme tag analyze
     * @param visionBase the bitmap used for image theme tag analyze
     * @return ImageVisionResult
     */
    @Override
    @Keep
    public ImageVisionResult analyzeImageThemeTag(JSONObject parameter, Bitmap visionBase) {
        return buildThemeTagResult(parameter, visionBase);
    }

    /**
     * filter the specified image.
     *
     * @param parameter  the JSONOBject used for image color filter
     * @param visionBase the bitmap used for image color filter
     * @return ImageVisionResult
     */
    @Override
    @Keep
    public ImageVisionResult getColorFilter(JSONObject parameter, Bitmap visionBase) {
        return buildColorFilterResult(parameter, visionBase);
    }

    /**
     * to identify whether the api is set up remote call back.
     *
     * @return true or false
     */
    public boolean hasCallBack() {
        return this.mVisionCallBack != null;
    }

    // Checks that all auth parameters are present and not empty
    private Boolean checkAuthParams(JSONObject authParamsJson) {
        Boolean checkResult = false;
        if (null == authParamsJson) {
            return checkResult;
        }
        try {
            // JSONObject.getString throws JSONException when a key is missing, so any absent field
            // lands in the catch and yields false.
            String projectId = authParamsJson.getString("projectId");
            String appId = authParamsJson.getString("appId");
            String authApiKey = authParamsJson.getString("authApiKey");
            String secret = authParamsJson.getString("clientSecret");
            String id = authParamsJson.getString("clientId");
            // token is optional: an absent token passes, a present but empty one fails.
            if (authParamsJson.has("token")) {
                String token = authParamsJson.getString("token");
                if (token.length() <= 0) {
                    return false;
                }
            }
            // Each required value must be non-empty; for example, appId "" makes the check false
            // even when all the others are set.
            if (projectId.length() > 0 && appId.length() > 0 && authApiKey.length() > 0 && secret.length() > 0
                    && id.length() > 0) {
                checkResult = true;
            } else {
                checkResult = false;
            }
        } catch (JSONException e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            // The auth failure event can be sent only if the remote API is already loaded.
            if (mRemoteApi != null) {
                try {
                    mRemoteApi.notifyEvent("auth", 101001);
                } catch (RemoteException ex) {
                    e_2.x(TAG, "Notify event auth:" + ex.getMessage());
                }
            }
            checkResult = false;
        }
        return checkResult;
    }

    // 加载动态模块并获取远端接口, 成功返回 0, 失败返回 -2
    private int initRemote(Context context) {
        DynamicModule dynamicModuleSource = null;
        Object instanceObject = null;
        try {
            // 设置开关
            DynamicModule.enable3rdPhone("huawei_module_imagevision", true);
            DynamicModule.enableLowEMUI("huawei_module_imagevision", true);
            // load throws LoadingException on failure, and its bundle carries an errcode that
            // handleLoadError turns into a specific code.
            dynamicModuleSource = DynamicModule.load(context, DynamicModule.PREFER_REMOTE, "huawei_module_imagevision");
            this.moduleContext = dynamicModuleSource.getModuleContext();

            // 获取实例对象
            Class<?> imageVisionKitServiceClass =
                    moduleContext.getClassLoader().loadClass("com.huawei.hms.image.visionkit.ImageVisionApiService");
            // The service class is loaded by name through the module's class loader and created
            // with its no-argument constructor; a missing class or constructor ends in the catch
            // below with 200208.
            instanceObject = imageVisionKitServiceClass.newInstance();
            // If the instance is not an IBinder, control falls through to report 200208 and
            // return -2.
            if (instanceObject instanceof IBinder) {
                // asInterface turns the raw binder into the remote service interface.
                mRemoteService = RemoteImageVisionService.Stub.asInterface((IBinder) instanceObject);
                e_2.f("initRemote", "before getRemoteImageVisionKitApi");
                if (null == mRemoteService) {
                    mVisionCallBack.onFailure(200208);
                    return -2;
                }
                mRemoteApi = mRemoteService.getRemoteImageVisionKitApi(ObjectWrapper.wrap(context));
                e_2.f("initRemote", "after getRemoteImageVisionKitApi");
                if (null == mRemoteApi) {
                    mVisionCallBack.onFailure(200208);
                    return -2;
                }
                e_2.f("initRemote", "before saveContext");
                // A nonzero result is reported as 200208, but mRemoteApi stays set and 0 is still
                // returned, so later calls treat the module as loaded. The SDKVersion property is
                // set after the callback in both cases.
                int resultInfo = mRemoteApi.saveContext(ObjectWrapper.wrap(this.moduleContext));
                e_2.f("initRemote", "after saveContext");

                if (resultInfo == 0) {
                    mVisionCallBack.onSuccess(resultInfo);
                } else {
                    mVisionCallBack.onFailure(200208);
                }
                mRemoteApi.setProperty("SDKVersion", "1.0.3.303");
                return 0;
            }
            mVisionCallBack.onFailure(200208);
        } catch (DynamicModule.LoadingException e) {
            // With a bundle present, its errcode selects a specific failure code in
            // handleLoadError; without one, the generic 200208 is used.
            Bundle bundle = e.getBundle();
            if (bundle == null) {
                e_2.x(TAG,
                        "Load failed,and no available bundle info." + e.getClass().getSimpleName() + ":" + e.getMessage());
                mVisionCallBack.onFailure(200208);
            } else {
                handleLoadError(context, bundle);
            }
        } catch (IllegalAccessException | InstantiationException | RemoteException | ClassNotFoundException
                 | NoClassDefFoundError e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            // 远端加载失败,通过初始化异常事件.
            if (mRemoteApi != null) {
                try {
                    mRemoteApi.notifyEvent("initRemote", 200208);
                } catch (RemoteException ex) {
                    e_2.x(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
                }
            }
            mVisionCallBack.onFailure(200208);
        }

        // Reached after every caught failure path, each of which has already called onFailure.
        return -2;
    }

    // 错误处理
    private void handleLoadError(Context context, Bundle bundle) {
        // errcode 1 to 5 map in order to 200203 through 200207. Any other value, including 0 when
        // the key is absent, maps to -1.
        int resultCode = bundle.getInt("errcode");
        switch (resultCode) {
            case 1:
                e_2.l(TAG, "Dynamic module not exist, please check it.");
                mVisionCallBack.onFailure(200203);
                break;
            case 2:
                // The resolution intent is optional; with or without it the callback still gets
                // 200204.
                Intent intent = bundle.getParcelable("resolution");
                e_2.r(TAG, "kit need update, please update.");

                if (intent == null) {
                    e_2.l(TAG, "null intent,please check it.");
                } else {
                    if (b_2.D(context, intent)) {
                        e_2.l(TAG, "Get intent successfully");
                    }
                }
                mVisionCallBack.onFailure(200204);
                break;
            case 3:
                e_2.l(TAG, "Dynamic module init error, please check it.");
                mVisionCallBack.onFailure(200205);
                break;
            case 4:
                e_2.l(TAG, "Dynamic module not ready, please wait for a second.");
                mVisionCallBack.onFailure(200206);
                break;
            case 5:
                e_2.l(TAG, "Dynamic module not preset hsf, please check it.");
                mVisionCallBack.onFailure(200207);
                break;
            default:
                mVisionCallBack.onFailure(-1);
                break;
        }
    }

    /**
     * Checks the parameter and auth, then calls the remote filter. It returns 200201 for a null
     * parameter, 101001 for failed auth, 200200 for a missing authJson or any JSON or remote
     * error, and 200206 when the module is not loaded. A null or unexpected reply gives -2. A
     * bitmap reply gives 0 with the image, and a JSON reply gives its own resultCode.
     */
    private ImageVisionResult buildColorFilterResult(JSONObject parameter, Bitmap visionBase) {
        ImageVisionResult colorFilterResult = new ImageVisionResult();
        if (null == parameter) {
            colorFilterResult.setResultCode(200201);
            return colorFilterResult;
        }

        int resultCode = -2;
        try {
            // getJSONObject throws when authJson is missing, which gives 200200 rather than
            // 101001.
            resultCode = init(this.context, parameter.getJSONObject("authJson"));
            if (101001 == resultCode) {
                colorFilterResult.setResultCode(101001);
                return colorFilterResult;
            }
        } catch (JSONException e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            colorFilterResult.setResultCode(200200);
            return colorFilterResult;
        }

        // assemble response json object
        JSONObject responseJSONObject = new JSONObject();
        try {
            if (parameter.has("requestId")) {
                String requestId = parameter.getString("requestId");
                if (requestId.length() > 0) {
                    responseJSONObject.put("requestId", parameter.getString("requestId"));
                }
            }
            responseJSONObject.put("serviceId", "FilterAnalyzer");

            // The response is attached before the remote call, so later failures still carry
            // requestId and serviceId.
            colorFilterResult.setResponse(responseJSONObject);
        } catch (JSONException e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            colorFilterResult.setResultCode(200200);
            return colorFilterResult;
        }

        if (null == mRemoteApi) {
            e_2.l(TAG, "mRemoteApi is null");
            colorFilterResult.setResultCode(200206);
            return colorFilterResult;
        }

        try {
            IObjectWrapper response =
                    mRemoteApi.getColorFilter(ObjectWrapper.wrap(parameter), ObjectWrapper.wrap(visionBase));
            if (response == null) {
                colorFilterResult.setResultCode(-2);
                return colorFilterResult;
            }
            Object responseObject = ObjectWrapper.unwrap(response);
            // The remote side may answer with a JSON status or with the filtered bitmap; a JSON
            // reply leaves the image unset.
            if (responseObject instanceof JSONObject) {
                JSONObject resultObject = (JSONObject) responseObject;
                // getInt throws if resultCode is absent, which turns into 200200.
                resultCode = resultObject.getInt("resultCode");
                colorFilterResult.setResultCode(resultCode);
            } else if (responseObject instanceof Bitmap) {
                Bitmap resultObject = (Bitmap) responseObject;
                colorFilterResult.setResultCode(0);
                colorFilterResult.setImage(resultObject);
            } else {
                colorFilterResult.setResultCode(-2);
            }
        } catch (RemoteException | JSONException e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            colorFilterResult.setResultCode(200200);
            return colorFilterResult;
        }
        return colorFilterResult;
    }

    // Crops the bitmap from its top-left corner to a width:height ratio of 9:16; a bitmap already in that ratio
    // is returned as is
    private Bitmap cropToAspectRatio(Bitmap visionBase) {
        // Exact float comparison: only a ratio that rounds to the same float as 16/9, such as
        // 1080x1920, skips cropping.
        float originTempRatio = (float) visionBase.getHeight() / visionBase.getWidth();
        if (1.7777778F == originTempRatio) {
            return visionBase;
        }

        // Integer division picks the limiting side. For 1000x1000, 1000/9 is 111 and 1000/16 is
        // 62, so the else branch crops to 558x992 (62*9 by 62*16).
        if (visionBase.getWidth() / 9 < visionBase.getHeight() / 16) {
            return Bitmap.createBitmap(visionBase, 0, 0,
                    visionBase.getWidth() / 9 * 9,
                    visionBase.getWidth() / 9 * 16);
        } else {
            return Bitmap.createBitmap(visionBase, 0, 0,
                    visionBase.getHeight() / 16 * 9,
                    visionBase.getHeight() / 16 * 16);
        }
    }

    /**
     * Returns 200401 for a null parameter or a too small bitmap, 200206 if the module is not
     * loaded, and 200402 for a null reply. A non-View reply or any JSON or remote error gives -2.
     * Success sets no result code here.
     */
    private ImageLayoutInfo buildLayoutInfo(JSONObject parameter, Bitmap visionBase) {
        JSONObject responseJSONObject = new JSONObject();
        ImageLayoutInfo imageLayoutInfo = new ImageLayoutInfo();
        if (null == parameter) {
            imageLayoutInfo.setResultCode(200401);
            return imageLayoutInfo;
        }
        try {
            if (parameter.has("requestId") && (parameter.getString("requestId").length() > 0)) {
                responseJSONObject.put("requestId", parameter.getString("requestId"));
            }
            responseJSONObject.put("serviceId", "SmartLayout");
            // Set early so every later return carries requestId and serviceId; it is replaced
            // below when the remote layout info is JSON.
            imageLayoutInfo.setResponse(responseJSONObject);

            // Below 9 wide or 16 tall, the crop in cropToAspectRatio would have a zero side, so
            // such bitmaps are rejected with 200401.
            if (null == visionBase || visionBase.getHeight() < 16
                    || visionBase.getWidth() < 9) {
                imageLayoutInfo.setResultCode(200401);
                return imageLayoutInfo;
            }
            Bitmap cropPic = cropToAspectRatio(visionBase);

            if (null != mRemoteApi) {
                IObjectWrapper returnWrapper =
                        mRemoteApi.analyzeImageLayout(ObjectWrapper.wrap(parameter), ObjectWrapper.wrap(cropPic));
                if (null == returnWrapper) {
                    imageLayoutInfo.setResultCode(200402);
                    return imageLayoutInfo;
                } else {
                    Object layoutResultObject = ObjectWrapper.unwrap(returnWrapper);
                    // A View reply holds the laid-out result; the layout info and then the mask
                    // view are fetched as separate remote calls.
                    if (layoutResultObject instanceof View) {
                        imageLayoutInfo.setViewGroup((ViewGroup) layoutResultObject);
                        IObjectWrapper infoObject = mRemoteApi.getLayoutInfo();
                        if (infoObject != null) {
                            layoutResultObject = ObjectWrapper.unwrap(infoObject);
                            if (layoutResultObject instanceof JSONObject) {
                                JSONObject resultObject = (JSONObject) layoutResultObject;
                                // The remote JSON replaces the response built above, so serviceId
                                // is put into it again.
                                resultObject.put("serviceId", "SmartLayout");
                                imageLayoutInfo.setResponse(resultObject);
                            }
                        }
                        IObjectWrapper maskView = mRemoteApi.getMaskView();
                        if (null != maskView) {
                            Object maskViewObject = ObjectWrapper.unwrap(maskView);
                            if (maskViewObject instanceof View) {
                                imageLayoutInfo.setMaskView((View) maskViewObject);
                            }
                        }
                    } else {
                        imageLayoutInfo.setResultCode(-2);
                    }
                }
            } else {
                e_2.l(TAG, "mRemoteApi is null");
                imageLayoutInfo.setResultCode(200206);
            }
        } catch (RemoteException | JSONException e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            imageLayoutInfo.setResultCode(-2);
        }
        return imageLayoutInfo;
    }

    /**
     * The result code is 0 whenever the remote reply is JSON, and the remote status goes into the
     * response's resultCode; failures set both. Codes are 200301 for a null parameter, 200206 if
     * the module is not loaded, 200302 for a null reply, and -2 for a non-JSON reply or any caught
     * error.
     */
    private ImageVisionResult buildThemeTagResult(JSONObject parameter, Bitmap visionBase) {
        ImageVisionResult imageVisionResult = new ImageVisionResult();
        JSONObject responseJSON = new JSONObject();
        if (null == parameter) {
            imageVisionResult.setResultCode(200301);
            return imageVisionResult;
        }
        try {
            if (parameter.has("requestId") && (parameter.getString("requestId").length() > 0)) {
                responseJSON.put("requestId", parameter.getString("requestId"));
            }
            responseJSON.put("serviceId", "ThemeTag");
            if (null != mRemoteApi) {
                IObjectWrapper returnWrapper =
                        mRemoteApi.analyzeImageThemeTag(ObjectWrapper.wrap(parameter), ObjectWrapper.wrap(visionBase));
                if (null == returnWrapper) {
                    imageVisionResult.setResultCode(200302);
                    responseJSON.put("resultCode", 200302);
                    imageVisionResult.setResponse(responseJSON);
                } else {
                    Object themeTagObject = ObjectWrapper.unwrap(returnWrapper);
                    if (themeTagObject instanceof JSONObject) {
                        JSONObject themeTagResult = (JSONObject) themeTagObject;
                        int resultCode = themeTagResult.getInt("resultCode");
                        if (resultCode == 0) {
                            // taskJson is read only on success; if it is missing, getJSONObject
                            // throws and the result becomes -2.
                            JSONObject taskJsonObject = parameter.getJSONObject("taskJson");
                            // With needObjectList true only objectList is added; otherwise
                            // requestId and tags are taken from the remote reply, replacing the
                            // local requestId.
                            if (taskJsonObject.has("needObjectList") && taskJsonObject.getBoolean("needObjectList")) {
                                responseJSON.put("objectList", themeTagResult.getJSONArray("objectList"));
                            } else {
                                responseJSON.put("requestId", themeTagResult.getString("requestId"));
                                responseJSON.put("tags", themeTagResult.getString("tags"));
                            }
                            responseJSON.put("resultCode", 0);
                        } else {
                            responseJSON.put("resultCode", themeTagResult.getString("resultCode"));
                        }
                        imageVisionResult.setResultCode(0);
                        imageVisionResult.setResponse(responseJSON);
                    } else {
                        imageVisionResult.setResultCode(-2);
                        responseJSON.put("resultCode", -2);
                        imageVisionResult.setResponse(responseJSON);
                    }
                }
            } else {
                e_2.l(TAG, "mRemoteApi is null");
                imageVisionResult.setResultCode(200206);
                responseJSON.put("resultCode", 200206);
                imageVisionResult.setResponse(responseJSON);
            }
        } catch (RemoteException | JSONException | ClassCastException e) {
            e_2.l(TAG, e.getClass().getSimpleName() + ": " + e.getMessage());
            // put can throw JSONException, so it is guarded again; the result code is set first,
            // so it is -2 even then.
            try {
                imageVisionResult.setResultCode(-2);
                responseJSON.put("resultCode", -2);
                imageVisionResult.setResponse(responseJSON);
            } catch (JSONException exception) {
                e_2.l(TAG, exception.getClass().getSimpleName() + ": " + exception.getMessage());
            }
        }
        return imageVisionResult;
    }

    public void reportOperation(String operationDataName) {
        // Null or empty names are rejected before the remote API is touched.
        if ((operationDataName == null) || TextUtils.equals("", operationDataName)) {
            e_2.l(TAG, "get an invalid data name to create an image api operation data.");
            return;
        }

        // Without a loaded remote API the report is dropped.
        if (null == mRemoteApi) {
            e_2.l(TAG, "failed to report operation because mRemoteApi is null.");
        } else {
            try {
                JSONObject operationData = new JSONObject();
                operationData.put("operationDataName", operationDataName);
                e_2.r(TAG, "start to create an image api operation data.");
                // The name is sent wrapped in a JSON object under the key operationDataName;
                // failures are caught and not passed on.
                mRemoteApi.reportOperation(ObjectWrapper.wrap(operationData));
            } catch (JSONException e) {
                e_2.l(TAG, "JSONException: " + e.getMessage());
            } catch (RemoteException e) {
                e_2.l(TAG, "get a RemoteException: " + e.getMessage());
            }
        }
    }
}
