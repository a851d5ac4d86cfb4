/*
 * Stand-in for the Huawei security component's trust manager (Huawei's repository only, not
 * served), under the short name its caller uses. The store it is given is a BKS keystore, which
 * the JVM cannot read without BouncyCastle; the stand-in does not parse it (the app's asset
 * grs_sp.bks is an empty placeholder) and checks certificates against the platform's default
 * trust store instead.
 */
package com.huawei.secure.android.common.m;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class k implements X509TrustManager {
    private final X509TrustManager platform;

    public k(InputStream store, String password) throws IOException, NoSuchAlgorithmException {
        store.close();
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        if (found == null) {
            throw new NoSuchAlgorithmException("no X509 trust manager");
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }
}
