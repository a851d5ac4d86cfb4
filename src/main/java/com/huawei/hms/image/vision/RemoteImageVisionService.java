package com.huawei.hms.image.vision;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * Binder interface of the vision module's service, which hands out the module's API.
 */
public interface RemoteImageVisionService extends IInterface {
    RemoteImageVisionApi getRemoteImageVisionKitApi(IObjectWrapper context) throws RemoteException;

    abstract class Stub extends Binder implements RemoteImageVisionService {
        private static final String DESCRIPTOR = "com.huawei.hms.image.vision.RemoteImageVisionService";

        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The module runs in this process: the service is the binder's local interface. */
        public static RemoteImageVisionService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteImageVisionService ? (RemoteImageVisionService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
