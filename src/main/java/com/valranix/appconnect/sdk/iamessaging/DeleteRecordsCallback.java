/*
 * Logs the outcome of deleting cached custom-content files. Success produces a verbose line
 * listing the file names, and failure produces an error carrying the same list. The logger is
 * reached through the cleanup callback's manager.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

final class DeleteRecordsCallback
    implements Callback<Boolean> {

    final ExpiredContentCleanupCallback expiredContentCleanupCallback;

    /**
     * These names are computed by the caller before deletion, so the log shows the requested
     * names, not confirmed deletions.
     */
    final List<String> fileNames;

    DeleteRecordsCallback(final ExpiredContentCleanupCallback expiredContentCleanupCallback,
        final List<String> fileNames) {
        this.expiredContentCleanupCallback = expiredContentCleanupCallback;
        this.fileNames = fileNames;
    }

    @Override
    public final void onComplete(final Boolean success) {
        // The result comes from the file store's deleteRecords call that created this callback.
        if (success) {
            this.expiredContentCleanupCallback.client.components.getLogger()
                .verbose(StringBuilderFactory.create("Custom in-app cache directory cleaned. deleted items:")
                    .append(this.fileNames)
                    .toString());
        } else {
            this.expiredContentCleanupCallback.client.components.getLogger()
                .error("Custom in-app cache directory could not be cleaned, following files could not be deleted",
                    this.fileNames);
        }
    }
}
