package com.huawei.hms.image.render;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which the module hands on a record's progress, result or error.
 */
public interface RemoteStreamCallback extends IInterface {
    void onProgress(int recordedFrameCount) throws RemoteException;

    void onResult(String recordType, byte[] videoBytes, byte[] gifBytes) throws RemoteException;

    void onError(int errorCode, String errorMessage) throws RemoteException;

    abstract class Stub extends Binder implements RemoteStreamCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
