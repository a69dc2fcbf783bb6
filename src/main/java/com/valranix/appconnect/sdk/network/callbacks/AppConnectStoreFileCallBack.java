/*
 * Handles the Retrofit response of a remote file download. The whole body is read into memory and
 * optionally checked by the validation rule. It is then stored through the data DBI as an input
 * stream record named after the file name taken from the request URL. The optional Boolean
 * callback reports false for a network failure, an unsuccessful or empty response, a rejected file
 * or an exception; otherwise it reports the result the DBI gives for the insert. The logger is
 * used without a null check on every path, so it must be supplied.
 */
package com.valranix.appconnect.sdk.network.callbacks;

import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.iamessaging.FileValidationRule;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.UrlUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;
import retrofit2.Call;
import retrofit2.Response;

import java.io.ByteArrayInputStream;

import okhttp3.ResponseBody;

public final class AppConnectStoreFileCallBack implements retrofit2.Callback<ResponseBody> {

    private final Callback<Boolean> callback;
    private final AppConnectDataDBI<InputStreamRecord> dataDbi;
    /**
     * Optional; when null, every downloaded file is stored without validation.
     */
    private final FileValidationRule validationRule;
    private final Logger logger;

    public AppConnectStoreFileCallBack(final AppConnectDataDBI<InputStreamRecord> dataDbi,
                                       final Callback<Boolean> callback,
                                       final FileValidationRule validationRule,
                                       final Logger logger) {
        this.dataDbi = dataDbi;
        this.callback = callback;
        this.validationRule = validationRule;
        this.logger = logger;
    }

    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        if (callback != null) {
            callback.onComplete(Boolean.FALSE);
        }

        logger.error("Remote file downloading failed for network reason.", t);
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        final ResponseBody body = response.body();

        if (!response.isSuccessful() || body == null) {
            if (callback != null) {
                callback.onComplete(Boolean.FALSE);
            }

            logger.error("Remote file downloading failed for network reason. response is not succeed or response body is null");
            return;
        }

        // Computed before the try block so the catch can name the file in its log line.
        final String fileName = UrlUtils.getFileNameFromUrl(
                call.request().url().toString());

        // contentLength is the length the response declares and is -1 when it is unknown; the full
        // read below does not depend on it.
        logger.verbose(StringBuilderFactory.create("File starting to download: size:").append(body.contentLength())
                               .toString());
        try {
            // Reads the entire body into memory, so the rule validates the complete file and the
            // stored record wraps an in-memory stream over these bytes rather than the network
            // stream.
            final byte[] bytes = body.bytes();

            if (validationRule != null && !validationRule.isValid(fileName, bytes)) {
                logger.error("File is not valid, will be ignored. fileName:" + fileName);
                if (callback != null) {
                    callback.onComplete(Boolean.FALSE);
                }
                return;
            }

            // The insert reports through its own callback, and that result is what reaches the
            // caller, so true is only signalled once the DBI says the record was stored.
            dataDbi.insert(new InputStreamRecord(new ByteArrayInputStream(bytes), fileName),
                           new Callback<Boolean>() {
                               @Override
                               public void onComplete(final Boolean result) {
                                   if (callback != null) {
                                       callback.onComplete(result);
                                   }

                                   if (result) {
                                       logger.verbose(StringBuilderFactory.create(
                                               "Remote file saved successfully filename:")
                                                              .append(fileName)
                                                              .toString());
                                   } else {
                                       logger.error(StringBuilderFactory.create(
                                               "Remote file downloading failed for io reason. filename:")
                                                            .append(fileName)
                                                            .toString());
                                   }
                               }
                           });

        } catch (Exception e) {
            // Read, validation and insert errors are logged and reported as not stored.
            logger.error("An error occurred while downloading html. fileName:" + fileName, e);
            if (callback != null) {
                callback.onComplete(Boolean.FALSE);
            }
        }
    }
}
