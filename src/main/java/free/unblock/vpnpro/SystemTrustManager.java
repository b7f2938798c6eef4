/*
 * Trust manager whose client and server checks go to the first X509 trust manager of a default
 * TrustManagerFactory built on the system key store. Any lookup or setup failure reaches the
 * caller as a CertificateException, the same type as a rejected chain.
 */
package free.unblock.vpnpro;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks each chain against the platform's default trust manager.
 */
class SystemTrustManager implements X509TrustManager{
    final xSocksApplication application;

    SystemTrustManager(xSocksApplication application) {
        this.application=application;
    }

    // Certificates are checked by the platform's default trust manager.
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            // A new factory is built on every call, so each check repeats this setup.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory load the platform's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached when the factory offers no X509 manager.
        throw new CertificateException("No system trust manager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array without consulting the system manager.
        return new X509Certificate[0];
    }
}
