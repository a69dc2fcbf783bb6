/*
 * Answers ApmEventResolver queries from an OkHttp Call and its Response, which is null when the
 * call failed. Request-side values come from call.request(). With no response, duration, status
 * code, response body and response size are all null, which sends the resolver down its network
 * error path.
 */
package com.valranix.appconnect.sdk.apm.instrument.okhttp;

import com.valranix.appconnect.sdk.apm.instrument.ApmEventResolverAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;

public class OkHttpApmEventResolverAdapter implements ApmEventResolverAdapter {

    private final Call call;
    private final Response response;

    public OkHttpApmEventResolverAdapter(Call call, Response response) {
        this.call = call;
        this.response = response;
    }

    @Override
    public Long getDuration() {
        if (this.response == null) {
            return null;
        }
        // Uses OkHttp's own send and receive timestamps; sent at 1000 and received at 1180 gives
        // 180 ms.
        return this.response.receivedResponseAtMillis() - this.response.sentRequestAtMillis();
    }

    @Override
    public String getRequestMethod() {
        return this.call.request().method();
    }

    @Override
    public Long getRequestPayloadSize() {
        try {
            RequestBody body = this.call.request().body();
            if (body == null) {
                // A request without a body counts as 0 bytes, while contentLength itself may
                // report -1 when the length is unknown.
                return 0L;
            }
            return body.contentLength();
        } catch (IOException e) {
            // A length that cannot be determined is reported as -1.
            return -1L;
        }
    }

    @Override
    public InputStream getResponseBody() {
        if (this.response == null) {
            return null;
        }
        try {
            // peekBody copies the body without consuming it, so the app can still read the
            // response; the limit of Long.MAX_VALUE buffers all of it.
            return this.response.peekBody(Long.MAX_VALUE).byteStream();
        } catch (Exception ignored) {
        }
        // Any failure while peeking leaves the custom adapters with no body.
        return null;
    }

    @Override
    public Long getResponsePayloadSize() {
        if (this.response == null) {
            return null;
        }
        ResponseBody body = this.response.body();
        if (body == null) {
            return 0L;
        }
        long size = body.contentLength();
        // A negative content length means the size is unknown, and null makes the resolver omit
        // the response size.
        return size < 0 ? null : size;
    }

    @Override
    public Integer getStatusCode() throws IOException {
        if (this.response == null) {
            return null;
        }
        return this.response.code();
    }

    @Override
    public URL getURL() {
        return this.call.request().url().url();
    }
}
