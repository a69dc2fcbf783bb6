/*
 * Receives records of the files currently cached and keeps those whose names match no custom
 * content of the given messages. It then asks the manager's file store to delete them, passing a
 * DeleteRecordsCallback to log the outcome. Matching is by exact file name, derived from each
 * content URL.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.callbacks.InputStreamRecord;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

final class ExpiredContentCleanupCallback
    implements Callback<List<InputStreamRecord>> {

    final InAppMessagingManager client;

    final List<InAppMessage> messages;

    ExpiredContentCleanupCallback(final InAppMessagingManager client,
        final List<InAppMessage> messages) {
        this.client = client;
        this.messages = messages;
    }

    @Override
    public final void onComplete(final List<InputStreamRecord> records) {
        final List<String> validFileNames =
            CollectionUtil.convert(InAppMessagingManager.mapCustomContents(this.client, this.messages),
                new ContentFileNameConverter());
        final List<InputStreamRecord> redundantFiles = new ArrayList<>();
        for (final InputStreamRecord record : records) {
            // Each record is checked by a list contains call; for example, 20 cached files against
            // 10 valid names take up to 200 comparisons.
            if (!validFileNames.contains(record.getFileName())) {
                redundantFiles.add(record);
            }
        }
        final List<String> deletedFileNames =
            CollectionUtil.convert(redundantFiles, new InputStreamRecordFileNameConverter());
        this.client.fileStore.deleteRecords(redundantFiles, new DeleteRecordsCallback(this, deletedFileNames));
    }
}
