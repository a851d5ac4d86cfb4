/*
 * Stand-in for the Huawei security component's trust manager (Huawei's repository only, not
 * served), under the short name its caller uses: it trusts the certificates of the given BKS
 * store (read through the BouncyCastle provider that Robolectric installs). The app's asset
 * grs_sp.bks is an empty store, as no GRS server's certificate is shipped.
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
    private final X509TrustManager store;

    public k(InputStream bks, String password) throws IOException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try (InputStream in = bks) {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(in, password.toCharArray());
            factory.init(keyStore);
        } catch (KeyStoreException | CertificateException e) {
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
        store = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        store.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        store.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return store.getAcceptedIssuers();
    }
}
