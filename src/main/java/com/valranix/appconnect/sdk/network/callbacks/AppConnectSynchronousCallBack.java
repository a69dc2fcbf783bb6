/*
 * Runs a Retrofit call on the calling thread and keeps the outcome in fields for the caller to
 * read afterwards. execute must be called first; until then every getter returns null and
 * isSuccess returns false. The inherited handlers are given the response or the throwable, and the
 * protected overrides below record whatever result they are handed.
 */
package com.valranix.appconnect.sdk.network.callbacks;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.util.logging.Logger;
import retrofit2.Call;
import retrofit2.Response;

public class AppConnectSynchronousCallBack<T extends BaseResponseModel> extends AppConnectCallBack<T> {

    private final Call<T> call;
    private T response;
    private AppConnectNetworkConnectionError retrofitError;
    private AppConnectServerError appConnectError;
    private boolean success;

    public AppConnectSynchronousCallBack(final Call<T> call,
                                         final Logger logger) {
        super(logger);
        this.call = call;
    }

    public void execute() {
        try {
            // Blocks the current thread until the response arrives, so this must run where
            // blocking is allowed.
            final Response<T> response = call.execute();

            onResponse(call, response);
        } catch (Throwable t) {
            onFailure(call, t);
        }
    }

    public AppConnectServerError getAppConnectError() {
        return appConnectError;
    }

    public T getResponse() {
        return response;
    }

    public AppConnectNetworkConnectionError getRetrofitError() {
        return retrofitError;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    protected void onErrorResponse(final AppConnectNetworkConnectionError retrofitError) {
        this.retrofitError = retrofitError;
    }

    @Override
    protected void onResponse(final T response) {
        this.response = response;
        // Success is the flag inside the response model, not the HTTP status.
        this.success = this.response.isSuccess();
    }

    @Override
    protected void onErrorResponse(final AppConnectServerError appConnectError) {
        this.appConnectError = appConnectError;
    }
}
