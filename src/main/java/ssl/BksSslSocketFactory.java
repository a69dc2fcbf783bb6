/*
 * Wraps the socket factory of a TLS context built from a BksTrustStore's trust managers, and
 * forwards every SSLSocketFactory method to it unchanged. The context is set up once, in the
 * constructor, so every socket this factory creates validates server certificates against that
 * store. Cipher suite lists likewise come straight from the wrapped factory.
 */
package ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS socket factory that trusts only the certificates of a {@link BksTrustStore}. Every socket is
 * made by the factory of a TLS context set up with the store's trust managers.
 */
public class BksSslSocketFactory extends SSLSocketFactory {

    /**
     * Assigned once in the constructor and shared by every socket this factory creates.
     */
    private final SSLSocketFactory delegate;

    /**
     * Throws NoSuchAlgorithmException when no TLS implementation is available and
     * KeyManagementException when the context rejects the trust managers.
     */
    public BksSslSocketFactory(BksTrustStore trustStore) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // platform supply its default source of randomness.
        sslContext.init(null, trustStore.getTrustManagers(), null);
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
     * also closes the one underneath.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
