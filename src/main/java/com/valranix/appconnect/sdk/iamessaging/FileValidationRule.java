package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Decides whether a downloaded file may be stored.
 */
public interface FileValidationRule {

    /**
     * @param fileName the name the file is stored under
     * @param data     the downloaded bytes
     * @return true if the file may be stored
     */
    boolean isValid(@Nullable String fileName, @NonNull byte[] data);
}
