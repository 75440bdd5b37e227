/*
 * Builds a TLS SSLContext whose trust manager passes each server certificate chain to the system
 * trust manager from TlsUtils. It accepts any client chain without checks and reports no accepted
 * issuers. hostnameVerifier() returns OkHttp's standard verifier for use alongside it.
 */
package com.tellevan.uitls;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class IgnoreCertificateUtil {

    public static SSLContext sslContext() {
        // The system's trust manager, looked up once and asked at every handshake.
        final X509TrustManager systemTrustManager = TlsUtils.getDefualtSslSocketFactory().trustManager;

        X509TrustManager xtm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                systemTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        // If TLS setup throws, the error is only logged and null is returned, so callers receive a
        // null context in that case.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (Exception e) {
            L.e("myThrowable",e.getMessage());
        }

        return sslContext;
    }

    public static HostnameVerifier hostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

}
