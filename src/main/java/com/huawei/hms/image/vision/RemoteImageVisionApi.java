/*
 * Declares the calls made on the vision module. The analysis calls take a wrapped parameter and a
 * wrapped bitmap and answer with a wrapped object, so any type can cross the interface without its
 * own binder type; every call may throw RemoteException.
 */
package com.huawei.hms.image.vision;

import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

/**
 * The vision module's API: parameters, pictures and results cross as wrapped objects.
 */
public interface RemoteImageVisionApi extends IInterface {
    void notifyEvent(String event, int code) throws RemoteException;

    int saveContext(IObjectWrapper context) throws RemoteException;

    void setProperty(String key, String value) throws RemoteException;

    IObjectWrapper getColorFilter(IObjectWrapper parameter, IObjectWrapper bitmap) throws RemoteException;

    IObjectWrapper analyzeImageLayout(IObjectWrapper parameter, IObjectWrapper bitmap) throws RemoteException;

    IObjectWrapper getLayoutInfo() throws RemoteException;

    IObjectWrapper getMaskView() throws RemoteException;

    IObjectWrapper analyzeImageThemeTag(IObjectWrapper parameter, IObjectWrapper bitmap) throws RemoteException;

    void reportOperation(IObjectWrapper operation) throws RemoteException;
}
