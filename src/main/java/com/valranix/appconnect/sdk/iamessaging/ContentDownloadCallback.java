package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.Callback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the completions of the custom content downloads of one fetch. When the expected number
 * has completed, the manager is told whether any of them found its content. Completions may
 * arrive from several threads.
 */
final class ContentDownloadCallback implements Callback<Boolean> {

    @NonNull
    private final InAppMessagingManager manager;
    private final int expected;
    private final AtomicInteger completed = new AtomicInteger();
    private final AtomicBoolean anyFound = new AtomicBoolean();

    ContentDownloadCallback(@NonNull final InAppMessagingManager manager, final int expected) {
        this.manager = manager;
        this.expected = expected;
    }

    @NonNull
    Callback<Boolean> asCallback() {
        return this;
    }

    @Override
    public void onComplete(final Boolean found) {
        if (Boolean.TRUE.equals(found)) {
            anyFound.set(true);
        }
        if (completed.incrementAndGet() == expected) {
            manager.onComplete(anyFound.get());
        }
    }
}
