/*
 * Supplies one shared hostname verifier and builds an SSLSocketFactory from a keystore read out of
 * the app assets. The keystore file name is the GRS brand path prefix followed by grs_sp.bks, so
 * the brand must be set before a factory is requested.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.secure.android.common.m.i;
import com.huawei.secure.android.common.m.k;
import com.huawei.secure.android.common.m.q.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * GRS sslutil class
 */
public class SslUtils {
    private static final HostnameVerifier hostnameVerifier = new b_2();

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory getSslSocketFactory(Context context) {
        try {
            InputStream is = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            k trustManager = new k(is, "");
            return new i(trustManager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // A failure to open the asset or to set up the SSL context is rethrown as an unchecked
            // AssertionError, so this method never returns null.
            throw new AssertionError(e);
        }
    }

}
