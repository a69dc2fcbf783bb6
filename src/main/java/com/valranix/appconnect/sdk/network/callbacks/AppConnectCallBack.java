/*
 * Base Retrofit callback that turns every HTTP outcome into exactly one call of one of the three
 * abstract handlers. onResponse checks the transport first and then the body's own success flag.
 * onFailure covers calls that never produced a response. Subclasses supply the handlers and share
 * the logger passed in.
 */
package com.valranix.appconnect.sdk.network.callbacks;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.util.logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sorts a call's outcome into three cases: a successful response model, an error the server
 * reported inside a 2xx body, or a network error (a failed call, a non-2xx status or no body).
 */
public abstract class AppConnectCallBack<T extends BaseResponseModel> implements Callback<T> {

    protected final Logger logger;

    protected AppConnectCallBack(final Logger logger) {
        this.logger = logger;
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        final T body = response.body();

        // Transport checks come first: a non-2xx status, or a 2xx with no body, goes to the
        // network-error handler before the body is read.
        if (!response.isSuccessful() || body == null) {
            logger.verbose("Request was not successful, status code: ", response.code());
            onErrorResponse(new AppConnectNetworkConnectionError(response));
            return;
        }

        // A 2xx body carrying "success": false becomes a server error with its id (0 when absent)
        // and message.
        if (body.isSuccess()) {
            onResponse(body);
        } else {
            onErrorResponse(new AppConnectServerError(body.getErrorId(), body.getErrorMessage()));
        }
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        onErrorResponse(new AppConnectNetworkConnectionError(t));
    }

    protected abstract void onResponse(T response);

    protected abstract void onErrorResponse(AppConnectNetworkConnectionError error);

    protected abstract void onErrorResponse(AppConnectServerError error);
}
