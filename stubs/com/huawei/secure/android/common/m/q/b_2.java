/*
 * Stand-in for the Huawei security component's strict hostname verifier (Huawei's repository
 * only, not served), under the short name its caller uses: the host must be one of the DNS names
 * of the server's certificate, where a leading "*." stands for one label.
 */
package com.huawei.secure.android.common.m.q;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class b_2 implements HostnameVerifier {
    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Collection<List<?>> names = ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames();
            String wanted = host.toLowerCase(Locale.ROOT);
            int dot = wanted.indexOf('.');
            for (List<?> name : names == null ? java.util.Collections.<List<?>>emptyList() : names) {
                String pattern = Integer.valueOf(2).equals(name.get(0)) ? ((String) name.get(1)).toLowerCase(Locale.ROOT) : "";
                if (pattern.equals(wanted) || pattern.startsWith("*.") && dot > 0 && wanted.substring(dot).equals(pattern.substring(1))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no certificate or no names that can be read: not verified
        }
        return false;
    }
}
