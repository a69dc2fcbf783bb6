/*
 * Turns an Apache HttpClient request, and its response if one arrived, into the values
 * ApmEventResolver reads. Sizes follow one rule: a known length is returned, no body is 0, and a
 * negative length is null.
 */
package com.valranix.appconnect.sdk.apm.instrument.apache;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolverAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads an Apache HttpClient request and its response. The response is null when the request
 * failed. The duration is not known here, so the resolver measures it.
 */
public class ApacheEventResolverAdapter implements ApmEventResolverAdapter {

    private final HttpUriRequest request;

    private final CloseableHttpResponse response;

    public ApacheEventResolverAdapter(final HttpUriRequest request, final CloseableHttpResponse response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public Long getDuration() {
        // Always null, so the resolver always times Apache requests itself.
        return null;
    }

    @Override
    public String getRequestMethod() {
        return request.getMethod();
    }

    @Override
    public Long getRequestPayloadSize() {
        if (request instanceof HttpEntityEnclosingRequest) {
            final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null) {
                final long size = entity.getContentLength();
                // A negative length means unknown.
                return size < 0 ? null : size;
            }
        }
        // Reached for requests that cannot carry a body, such as GET, and for an enclosing request
        // with no entity. Both count as an empty body, not as unknown.
        return 0L;
    }

    /**
     * Only a repeatable entity is read here, so the application still gets the whole body.
     */
    @Override
    public InputStream getResponseBody() {
        if (response == null) {
            return null;
        }
        final HttpEntity entity = response.getEntity();
        // getContent on a repeatable entity gives a fresh stream, so the application's own copy is
        // not used up. Example: a one-shot streamed entity gives null here and the body stays
        // unread.
        if (entity == null || !entity.isRepeatable()) {
            return null;
        }
        try {
            return entity.getContent();
        } catch (IOException e) {
            // A failed read only hides the body from the resolver; the request itself is not
            // marked as failed.
            return null;
        }
    }

    @Override
    public Long getResponsePayloadSize() {
        if (response == null) {
            return null;
        }
        final HttpEntity entity = response.getEntity();
        // A response without an entity, such as one with status 204, counts as 0 bytes. A missing
        // response is null, because it is unknown.
        if (entity == null) {
            return 0L;
        }
        final long size = entity.getContentLength();
        return size < 0 ? null : size;
    }

    @Override
    public Integer getStatusCode() {
        if (response == null) {
            return null;
        }
        return response.getStatusLine().getStatusCode();
    }

    @Override
    public URL getURL() {
        try {
            // toURL also throws MalformedURLException for a scheme with no URL handler, and that
            // case is reported as null as well.
            return request.getURI().toURL();
        } catch (MalformedURLException | IllegalArgumentException e) {
            // A relative URI has no URL.
            return null;
        }
    }
}
