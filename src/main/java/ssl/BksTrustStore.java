/*
 * Loads a BKS key store from a stream and turns it into trust managers, which BksSslSocketFactory
 * then installs in its TLS context. All the work happens in the constructor; afterwards the object
 * only hands out the same array.
 */
package ssl;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * A trust store read from a BKS key store: the certificates it holds are the ones trusted. BKS is
 * BouncyCastle's format, so the store is read with the BouncyCastle provider.
 */
public class BksTrustStore {

    private static final String KEY_STORE_TYPE = "BKS";
    /**
     * Passing this provider instance directly to KeyStore.getInstance lets BKS be read without
     * registering BouncyCastle in the global provider list.
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();

    /**
     * Built once by the constructor; every call to getTrustManagers returns this same array.
     */
    private final TrustManager[] trustManagers;

    /**
     * Reads the whole store from the stream and closes it. A store that cannot be read or whose
     * certificates cannot be loaded is reported as an IOException.
     */
    public BksTrustStore(InputStream inputStream, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE, PROVIDER);
            // The password must be non-null: toCharArray on null throws a NullPointerException,
            // which escapes without being turned into an IOException.
            keyStore.load(inputStream, password.toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing the factory with the key store makes its trust managers accept the
            // store's certificate entries as trust anchors.
            trustManagerFactory.init(keyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
        } catch (KeyStoreException | CertificateException e) {
            throw new IOException("Cannot load the " + KEY_STORE_TYPE + " trust store", e);
        } finally {
            // Runs on success and failure alike, so the constructor takes ownership of the stream
            // and the caller must not use it afterwards.
            inputStream.close();
        }
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
