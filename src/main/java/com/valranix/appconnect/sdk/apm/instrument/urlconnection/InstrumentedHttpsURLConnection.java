/*
 * HTTPS version of the HTTP wrapper. Plain HTTP calls are split the same way: connect, body
 * streams, response code, error stream and disconnect go through a UrlConnectionInstrumentation,
 * and the rest goes to the delegate. Every TLS call, such as certificates, principals, cipher
 * suite, hostname verifier and socket factory, also goes to the delegate, because it owns the
 * handshake. Each wrapper owns one instrumentation, so listeners hear about the start and the
 * finish at most once per connection.
 */
package com.valranix.appconnect.sdk.apm.instrument.urlconnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTPS counterpart of {@link InstrumentedHttpURLConnection}: it also hands the TLS calls to
 * the connection it wraps.
 */
public class InstrumentedHttpsURLConnection extends HttpsURLConnection {

    /**
     * Must be the HttpsURLConnection that really performs the request. The TLS state inherited by
     * this wrapper is never used.
     */
    private final HttpsURLConnection delegate;

    /**
     * Shares this delegate as its HttpURLConnection. It holds the started and finished flags, the
     * recorded response code and the streams it handed out.
     */
    private final UrlConnectionInstrumentation instrumentation;

    public InstrumentedHttpsURLConnection(final URL url,
                                          final HttpsURLConnection delegate,
                                          final List<InstrumentedApmListener> listeners) {
        // Only the inherited fields get this URL. getURL answers with the delegate's URL.
        super(url);
        this.delegate = delegate;
        // Created once here, so every stream and call on this wrapper reports into the same start
        // and finish pair.
        this.instrumentation = new UrlConnectionInstrumentation(delegate, listeners);
    }

    @Override
    public void connect() throws IOException {
        // The start is reported before the delegate connects. If the connect fails, listeners
        // receive that exception as the finish, and the application still sees it thrown.
        instrumentation.connect();
    }

    @Override
    public void setConnectTimeout(final int timeout) {
        // Timeouts and the other settings below reach only the delegate. The inherited fields stay
        // at their defaults, so read settings through the getters, which also ask the delegate.
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(final int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public URL getURL() {
        return delegate.getURL();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return delegate.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public String getHeaderField(final String name) {
        // Header lookups are not instrumented. They leave the start and finish untouched and
        // record no response code.
        return delegate.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(final String name, final int defaultValue) {
        return delegate.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public long getHeaderFieldLong(final String name, final long defaultValue) {
        return delegate.getHeaderFieldLong(name, defaultValue);
    }

    @Override
    public long getHeaderFieldDate(final String name, final long defaultValue) {
        return delegate.getHeaderFieldDate(name, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(final int n) {
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public String getHeaderField(final int n) {
        return delegate.getHeaderField(n);
    }

    @Override
    public Object getContent() throws IOException {
        // Content fetched this way comes through the delegate's own stream, so it is neither
        // copied into the response buffer nor reported.
        return delegate.getContent();
    }

    @Override
    public Object getContent(final Class[] classes) throws IOException {
        return delegate.getContent(classes);
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The first call starts the request and opens a wrapped stream. Later calls get the same
        // stream. Reading to its end, closing it or a failing read finishes the request.
        return instrumentation.openInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Returns one stream that copies every written byte, so the request payload size matches
        // what the application sent.
        return instrumentation.openOutputStream();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    @Override
    public void setDoInput(final boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setDoOutput(final boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setAllowUserInteraction(final boolean allowUserInteraction) {
        delegate.setAllowUserInteraction(allowUserInteraction);
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public void setUseCaches(final boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setIfModifiedSince(final long ifModifiedSince) {
        delegate.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public void setDefaultUseCaches(final boolean defaultUseCaches) {
        delegate.setDefaultUseCaches(defaultUseCaches);
    }

    @Override
    public void setRequestProperty(final String key, final String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(final String key, final String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(final String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void setFixedLengthStreamingMode(final int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(final long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setChunkedStreamingMode(final int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setInstanceFollowRedirects(final boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setRequestMethod(final String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public int getResponseCode() throws IOException {
        // Records the code for listeners. An IOException here, meaning no response, ends the
        // request with that error before it is rethrown.
        return instrumentation.readResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        // Taken directly from the delegate, so this does not start the request.
        return delegate.getResponseMessage();
    }

    @Override
    public void disconnect() {
        // The finish is reported first, then the delegate disconnects. If nothing had started the
        // request, nothing is reported.
        instrumentation.disconnect();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public InputStream getErrorStream() {
        // Wrapped only when the request has started and the delegate has an error body. In every
        // other case the delegate's value, which may be null, is returned unchanged.
        return instrumentation.openErrorStream();
    }

    @Override
    public String getCipherSuite() {
        // The TLS accessors below all answer from the delegate's session. None of them starts or
        // finishes the instrumented request.
        return delegate.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return delegate.getPeerPrincipal();
    }

    @Override
    public Principal getLocalPrincipal() {
        return delegate.getLocalPrincipal();
    }

    @Override
    public void setHostnameVerifier(final HostnameVerifier verifier) {
        // Only the delegate's verifier applies to the handshake. The field this wrapper inherits
        // is never set.
        delegate.setHostnameVerifier(verifier);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return delegate.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(final SSLSocketFactory factory) {
        // Set on the delegate, so it affects the sockets that the delegate actually opens.
        delegate.setSSLSocketFactory(factory);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return delegate.getSSLSocketFactory();
    }
}
