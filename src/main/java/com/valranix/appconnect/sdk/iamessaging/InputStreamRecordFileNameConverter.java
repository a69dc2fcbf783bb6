/*
 * Extracts the stored file name from a cached-file record. It is used to list the names of files
 * selected for deletion so they can be logged.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.callbacks.InputStreamRecord;
import com.valranix.appconnect.sdk.util.Converter;

final class InputStreamRecordFileNameConverter
    implements Converter<InputStreamRecord, String> {

    @Override
    public final String convert(final InputStreamRecord record) {
        return record.getFileName();
    }
}
