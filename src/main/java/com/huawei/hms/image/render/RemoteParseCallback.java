package com.huawei.hms.image.render;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which the module tells the end of the parse.
 */
public interface RemoteParseCallback extends IInterface {
    void onParseEnd() throws RemoteException;

    abstract class Stub extends Binder implements RemoteParseCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
