/*
 * Declares a Binder interface with one call, newRenderApi, and a Stub helper that turns an IBinder
 * into a RemoteCreator. asInterface returns the in-process implementation when the binder has one
 * registered under the IRemoteCreator descriptor. Otherwise it wraps the binder in a Proxy, which
 * sends the call as transaction 1 and turns the reply binder into a RemoteRenderApi.
 */
package com.huawei.hms.image.render;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

public interface RemoteCreator extends IInterface {
    RemoteRenderApi newRenderApi(IObjectWrapper context) throws RemoteException;

    public abstract static class Stub extends Binder implements RemoteCreator {
        public static RemoteCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // This is the same descriptor the proxy writes as its interface token, so both sides
            // must use the same string.
            IInterface localInterface = iBinder.queryLocalInterface("com.huawei.hms.image.render.aidl.IRemoteCreator");
            if ((localInterface != null) && ((localInterface instanceof RemoteCreator))) {
                return (RemoteCreator) localInterface;
            }
            return new RemoteCreator.Stub.Proxy(iBinder);
        }

        public static RemoteCreator getDefaultImpl() {
            return RemoteCreator.Stub.Proxy.defaultImpl;
        }

        private static class Proxy implements RemoteCreator {
            /**
             * Fallback implementation that newRenderApi uses when transact returns false.
             */
            public static RemoteCreator defaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public RemoteRenderApi newRenderApi(final IObjectWrapper context) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.hms.image.render.aidl.IRemoteCreator");
                    IBinder binder;
                    if (context != null) {
                        binder = context.asBinder();
                    } else {
                        binder = null;
                    }
                    data.writeStrongBinder(binder);
                    // When transact returns false and a defaultImpl exists, the call goes to that
                    // implementation. When transact returns false and there is no defaultImpl, the
                    // reply is still read.
                    if (this.remote.transact(1, data, reply, 0) || 
                            RemoteCreator.Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return RemoteRenderApi.Stub.asInterface(reply.readStrongBinder());
                    }
                    return RemoteCreator.Stub.getDefaultImpl().newRenderApi(context);
                } finally {
                    // Both parcels come from Parcel.obtain and are recycled in finally on every
                    // path, including delegation and exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
