package com.huawei.hms.image.render;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

/**
 * Binder interface of the render module's API. ImageRenderImpl calls some of these under other
 * names than their use: queryInfo unbinds, getStatus resumes, and for modules after version
 * 102303 (getRecordState) getDuration plays, setLoop pauses, getPlayState stops and getProgress
 * removes.
 */
public interface RemoteRenderApi extends IInterface {
    int setRenderView(IObjectWrapper moduleContext) throws RemoteException;

    void setIntOption(String key, int value) throws RemoteException;

    int setSource(String source) throws RemoteException;

    int registerParseCallback(RemoteParseCallback callback) throws RemoteException;

    IObjectWrapper getRenderView() throws RemoteException;

    int queryInfo(String viewId) throws RemoteException;

    boolean setStringOption(String key, String value) throws RemoteException;

    IObjectWrapper getIntOption(String key, int value) throws RemoteException;

    IObjectWrapper getRenderOption(String key, float value) throws RemoteException;

    IObjectWrapper getListOption(String key, List<Object> values) throws RemoteException;

    int getRecordState() throws RemoteException;

    int getDuration() throws RemoteException;

    boolean playAnimation() throws RemoteException;

    int setLoop(boolean isLoop) throws RemoteException;

    boolean pauseAnimation(boolean isLoop) throws RemoteException;

    int getStatus() throws RemoteException;

    int getPlayState() throws RemoteException;

    boolean stopAnimation() throws RemoteException;

    int getProgress() throws RemoteException;

    boolean removeRenderView() throws RemoteException;

    int startParse(IObjectWrapper recordConfig, RemoteStreamCallback callback) throws RemoteException;

    int stopRecord() throws RemoteException;

    abstract class Stub extends Binder implements RemoteRenderApi {
        private static final String DESCRIPTOR = "com.huawei.hms.image.render.aidl.IRemoteRenderApi";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The module runs in this process: the API is the binder's local interface. */
        public static RemoteRenderApi asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteRenderApi ? (RemoteRenderApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
