// Stands in for OkGo 3.x com.lzy.okgo.https.HttpsUtils: the TLS settings for the OkHttp client. It uses the
// platform's default trust manager and OkHttp's default host name check; nothing is disabled.
package ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public class SslHelper {
    public static HostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;

    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig createSslConfig() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        // A platform without an X.509 trust manager makes this throw, where OkGo's HttpsUtils with
        // no certificates given falls back to a manager that trusts every certificate.
        if (trustManager == null) {
            throw new GeneralSecurityException("no X509TrustManager");
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager}, null);
        SslConfig config = new SslConfig();
        config.socketFactory = context.getSocketFactory();
        config.trustManager = trustManager;
        return config;
    }
}
