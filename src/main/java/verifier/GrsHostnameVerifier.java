/*
 * Answers every hostname check by asking the platform's default verifier.
 */
package verifier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Strict hostname verifier: a host is accepted only when the platform's default verifier accepts
 * it for the session's certificate.
 */
public class GrsHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The default verifier is looked up on every call, so a later
        // HttpsURLConnection.setDefaultHostnameVerifier changes what this class accepts.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
