/*
 * Turns one finished HTTP request into at most one analytics event on the APMClient.
 * onRequestStarted stamps the start time, and onRequestFinished is then called with an
 * ApmEventResolverAdapter and any exception. It reads the URL, status, method, payload sizes,
 * duration and failure details into fields, and lets the optional adapters override success,
 * supply an error model and add attributes through one shared Request. A present status code
 * yields an HTTP call event, while a missing one yields a network error event. No event is sent
 * when the URL is null or empty.
 */
package com.valranix.appconnect.sdk.apm.instrument;

import com.valranix.appconnect.sdk.apm.APMClient;
import com.valranix.appconnect.sdk.apm.ApmErrorModel;
import com.valranix.appconnect.sdk.apm.AttributeAdapter;
import com.valranix.appconnect.sdk.apm.ErrorModelAdapter;
import com.valranix.appconnect.sdk.apm.SuccessAdapter;
import com.valranix.appconnect.sdk.apm.instrument.urlconnection.InstrumentedInputStream;
import com.valranix.appconnect.sdk.core.event.Attributes;
import com.valranix.appconnect.sdk.core.event.HttpCallAttributes;
import com.valranix.appconnect.sdk.core.event.NetworkErrorAttributes;
import com.valranix.appconnect.sdk.util.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

/**
 * Helper class to make resolve attributes for HTTP call and HTTP network error
 * events with given API.
 *
 */
public class ApmEventResolver {

    /**
     * Destination for the events; onRequestFinished sends at most one per call.
     */
    private final APMClient apmClient;

    /**
     * Optional; when non-null it supplies error type, code and message, which only HTTP call
     * events use.
     */
    private final ErrorModelAdapter errorModelAdapter;

    /**
     * Optional; when non-null its answer replaces the success flag derived from the status code.
     */
    private final SuccessAdapter successAdapter;

    /**
     * Optional; when non-null it adds custom attributes that are merged into whichever event is
     * sent.
     */
    private final AttributeAdapter attributeAdapter;

    /**
     * Assigned only when errorModelAdapter is non-null.
     */
    private ApmErrorModel errorModel;

    private String url;

    private String requestMethod;

    /**
     * Set by onRequestStarted; if it is still null, the fallback duration is 0.
     */
    private Long startTime;

    private Long endTime;

    private Integer statusCode;

    private long durationMillis;

    private String errorClass;

    private String errorMessage;

    /**
     * Assigned only when an exception is passed, so otherwise it keeps its earlier value (null on
     * a fresh instance).
     */
    private String errorType;

    /**
     * Keeps its previous value if reading the status code throws, which makes it false on a fresh
     * instance.
     */
    private boolean success;

    private Long responsePayloadSize;

    private Long requestPayloadSize;

    /**
     * Constructor.
     *
     * @param apmClient        {@link APMClient} instance.
     * @param errorModelAdapter Error model adapter.
     * @param successAdapter Adapter to set success flag.
     * @param attributeAdapter Adapter to add attributes.
     */
    public ApmEventResolver(APMClient apmClient,
                            ErrorModelAdapter errorModelAdapter,
                            SuccessAdapter successAdapter,
                            AttributeAdapter attributeAdapter) {
        this.apmClient = apmClient;
        this.errorModelAdapter = errorModelAdapter;
        this.successAdapter = successAdapter;
        this.attributeAdapter = attributeAdapter;
    }

    /**
     * Resolves request attributes and triggers correct event.
     *
     * Collects an HTTP call event when a status code is available,
     * otherwise collects a network error event.
     *
     * @param adapter Adapter providing request and response details
     * @param error Exception during request
     */
    public void onRequestFinished(ApmEventResolverAdapter adapter, Exception error) {
        // Stamped before any adapter call, so time spent querying the adapter is not counted in
        // the fallback duration.
        endTime = System.currentTimeMillis();

        URL url = adapter.getURL();
        this.url = url != null ? url.toString() : null;

        Integer statusCode;
        // A status code that cannot be read is treated like no response, which later routes the
        // request to the network error path.
        try {
            statusCode = adapter.getStatusCode();
        } catch (IOException e) {
            statusCode = null;
        }
        this.statusCode = statusCode;
        this.requestMethod = adapter.getRequestMethod();

        this.requestPayloadSize = adapter.getRequestPayloadSize();

        // The adapter's own timing wins; null or -1 means it is unknown. In that case wall time is
        // used: started at 1000 and finished at 1250 gives 250 ms.
        Long duration = adapter.getDuration();
        if (duration != null && duration != -1L) {
            this.durationMillis = duration;
        } else {
            this.durationMillis = startTime != null && endTime != null ? endTime - startTime : 0L;
        }

        boolean success;
        try {
            statusCode = adapter.getStatusCode();
            // 2xx and 3xx count as success, so 304 gives true and 404 gives false.
            success = statusCode != null && statusCode >= 200 && statusCode < 400;
        } catch (IOException e) {
            success = this.success;
        }
        this.success = success;

        this.responsePayloadSize = adapter.getResponsePayloadSize();

        if (error != null) {
            this.errorClass = error.getClass().getSimpleName();
            this.errorMessage = error.getMessage();
            String errorType;
            // SocketTimeoutException and SSLHandshakeException are both IOExceptions, so they must
            // be tested before the general IOException branch or they would be classified by
            // status code instead.
            if (error instanceof SocketTimeoutException) {
                errorType = "TIMEOUT_ERROR";
            } else if (error instanceof SSLHandshakeException) {
                errorType = "SSL_ERROR";
            } else if (error instanceof IOException) {
                Integer code = null;
                try {
                    code = adapter.getStatusCode();
                } catch (IOException ignored) {
                }
                // An IOException with no readable status means no response arrived, so it becomes
                // NO_CONNECTION_ERROR; with a status it becomes OTHER.
                errorType = code == null ? "NO_CONNECTION_ERROR" : "OTHER";
            } else {
                errorType = "OTHER";
            }
            this.errorType = errorType;
        }

        // Custom adapters read the wrapped stream, not the instrumented wrapper. The body is read
        // only for them: an OkHttp body is buffered whole to be read here.
        InputStream responseBody = successAdapter != null || errorModelAdapter != null || attributeAdapter != null
                ? adapter.getResponseBody() : null;
        if (responseBody instanceof InstrumentedInputStream) {
            responseBody = ((InstrumentedInputStream) responseBody).getDelegate();
        }
        // The same Request is handed to the success, error model and attribute adapters, in that
        // order.
        Request request = new Request(this.url, this.requestMethod, this.statusCode, responseBody);
        if (successAdapter != null) {
            this.success = successAdapter.isSuccess(request);
        }
        if (errorModelAdapter != null) {
            errorModel = errorModelAdapter.getErrorModel(request);
        }
        // Created even without an attribute adapter, so putAll below receives an empty set rather
        // than null.
        Attributes attributes = new Attributes();
        if (attributeAdapter != null) {
            attributeAdapter.addAttributes(request, attributes);
        }

        // Events without a status code go out as network errors, carrying the exception
        // classification from above.
        if (this.statusCode == null) {
            if (!TextUtils.isEmpty(this.url)) {
                NetworkErrorAttributes networkErrorAttributes = new NetworkErrorAttributes(this.url, this.requestMethod,
                        this.durationMillis, this.errorType, this.errorClass);
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    networkErrorAttributes.setMessage(this.errorMessage);
                }
                // Custom attributes are merged after the built-in fields have been set.
                networkErrorAttributes.putAll(attributes);
                apmClient.collectNetworkErrorEvent(networkErrorAttributes);
            }
        } else if (!TextUtils.isEmpty(this.url)) {
            // Error fields for HTTP call events come only from the error model, never from the
            // exception classification above.
            String errorType = null;
            String errorCode = null;
            String errorMessage = null;
            if (this.errorModel != null) {
                errorType = this.errorModel.getErrorType();
                errorCode = this.errorModel.getErrorCode();
                errorMessage = this.errorModel.getErrorMessage();
            }

            // success here may already have been replaced by successAdapter's answer.
            HttpCallAttributes httpCallAttributes = new HttpCallAttributes(this.url, this.requestMethod, this.statusCode, this.durationMillis, this.success);
            if (this.requestPayloadSize != null) {
                httpCallAttributes.setRequestPayloadSize(this.requestPayloadSize);
            }
            if (this.responsePayloadSize != null) {
                httpCallAttributes.setResponsePayloadSize(this.responsePayloadSize);
            }
            if (errorType != null) {
                httpCallAttributes.setErrorType(errorType);
            }
            if (errorCode != null) {
                httpCallAttributes.setErrorCode(errorCode);
            }
            if (errorMessage != null) {
                httpCallAttributes.setErrorMessage(errorMessage);
            }
            httpCallAttributes.putAll(attributes);
            apmClient.collectHttpCallEvent(httpCallAttributes);
        }
    }

    /**
     * Must run before onRequestFinished for the wall-clock fallback duration to be measured.
     */
    public void onRequestStarted() {
        this.startTime = System.currentTimeMillis();
    }
}
