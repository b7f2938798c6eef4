/*
 * Hostname verifier that passes every check to the default verifier of HttpsURLConnection, so it
 * accepts exactly the hosts that verifier accepts.
 */
package free.unblock.vpnpro;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class SystemHostnameVerifier implements HostnameVerifier {
    final xSocksApplication application;

    SystemHostnameVerifier(xSocksApplication app) {
        this.application=app;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
