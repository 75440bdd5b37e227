/*
 * Builds the TLS socket factory and trust manager that okhttp takes together, trusting the
 * platform's default certificate authorities.
 */
package com.tellevan.uitls;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * okhttp 的 TLS 设置: 系统默认信任的证书
 */
public class TlsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getDefualtSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            SSLParams params = new SSLParams();
            // The first trust manager is cast to X509TrustManager; any other type throws
            // ClassCastException, which the catch below wraps.
            params.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (Exception e) {
            // Every setup error becomes unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
