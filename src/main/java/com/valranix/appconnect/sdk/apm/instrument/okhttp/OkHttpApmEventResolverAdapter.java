package com.valranix.appconnect.sdk.apm.instrument.okhttp;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolverAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jf.c0_2;
import jf.d0_2;
import jf.e0_2;
import jf.e_2;

/**
 * The response is null on failure. Duration, status code, response body and response size are then
 * all null.
 */
public class OkHttpApmEventResolverAdapter implements ApmEventResolverAdapter {

    private final e_2 call;
    private final d0_2 response;

    public OkHttpApmEventResolverAdapter(e_2 call, d0_2 response) {
        this.call = call;
        this.response = response;
    }

    @Override
    public Long getDuration() {
        if (this.response == null) {
            return null;
        }
        return this.response.j0() - this.response.q0();
    }

    @Override
    public String getRequestMethod() {
        return this.call.h().h();
    }

    @Override
    public Long getRequestPayloadSize() {
        try {
            c0_2 body = this.call.h().a();
            if (body == null) {
                // A request without a body counts as 0 bytes. An IOException while sizing gives
                // -1.
                return 0L;
            }
            return body.a();
        } catch (IOException e) {
            return -1L;
        }
    }

    @Override
    public InputStream getResponseBody() {
        if (this.response == null) {
            return null;
        }
        try {
            // Any failure here yields null, so a body that cannot be read never stops event
            // collection.
            return this.response.d0(Long.MAX_VALUE).a();
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public Long getResponsePayloadSize() {
        if (this.response == null) {
            return null;
        }
        e0_2 body = this.response.a();
        if (body == null) {
            return 0L;
        }
        long size = body.d();
        // A negative size is reported as unknown, as null, and is not passed on.
        return size < 0 ? null : size;
    }

    @Override
    public Integer getStatusCode() throws IOException {
        if (this.response == null) {
            return null;
        }
        return this.response.g();
    }

    @Override
    public URL getURL() {
        return this.call.h().l().r();
    }
}
