package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.UrlUtils;

/**
 * Accepts a custom in-app content file only when it has a name, is an HTML file and is not empty.
 */
final class InAppFileValidationRule implements FileValidationRule {

    @Override
    public boolean isValid(@Nullable final String fileName, @NonNull final byte[] data) {
        return !TextUtils.isEmpty(fileName) && UrlUtils.isHtml(fileName) && data.length > 0;
    }
}
