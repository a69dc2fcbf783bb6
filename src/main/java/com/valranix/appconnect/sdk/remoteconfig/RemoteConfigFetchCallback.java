/*
 * Handles the result of the remote config download and saves the body only when it passes every
 * check. Transport failures are just logged, so the stored file stays unchanged. Each response is
 * read into a string first, then screened by status code and by the validator before it is written
 * to the file store.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

/**
 * @hide
 */
final class RemoteConfigFetchCallback
        implements Callback<ResponseBody> {

    private final RemoteConfigFileStore configFileStore;
    private final Logger log;
    private final RemoteConfigValidator responseValidator;

    RemoteConfigFetchCallback(@NonNull final RemoteConfigFileStore configFileStore,
                              @NonNull final RemoteConfigValidator responseValidator,
                              @NonNull final Logger logFacade) {
        this.configFileStore = configFileStore;
        this.responseValidator = responseValidator;
        this.log = logFacade;
    }

    /**
     * A failed request only logs, and the previously stored config stays in place.
     */
    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        log.error("CDN request failed", t);
    }

    @Override
    public final void onResponse(final Call<ResponseBody> call,
                                 final Response<ResponseBody> response) {
        log.verbose("CDN file request onResponse called.");
        String configString = null;
        try {
            // Retrofit gives a null body for non-2xx responses, so configString also stays null
            // then; string() reads the whole body.
            final ResponseBody body = response.body();
            if (body != null) {
                configString = body.string();
            }
        } catch (IOException e) {
            // We will check configString value if it's null.
        }

        final int statusCode = response.code();
        final boolean isSuccess = response.isSuccessful();

        // 304 is tested before isSuccessful because 304 falls outside 200-299 and would otherwise
        // be logged as a network failure.
        if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            log.warn("CDN file request received 304, ignore.");
        } else if (!isSuccess) {
            log.error("CDN file downloading failed for network reason. Response is not succeed. ignore.");
        } else if (configString == null) {
            log.error("Unable to read CDN response. Ignore.");
        } else if (!responseValidator.isValid(configString)) {
            log.error("CDN response is not valid.", configString);
        } else {
            // Only a response that passed validation is written.
            boolean success = configFileStore.writeConfig(configString);
            log.verbose("CDN file write result = " + success);
        }
    }
}
