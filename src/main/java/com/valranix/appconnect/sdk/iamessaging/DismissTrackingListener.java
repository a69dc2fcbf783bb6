/*
 * When a banner is dismissed by dragging, directions 0 through 3 each report a close for the
 * stored message id, and any other direction value is ignored.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

final class DismissTrackingListener implements BannerDraggingLayout.OnDismissListener {

    private final String messageId;
    private final InAppMessageTracker tracker;

    DismissTrackingListener(@NonNull final InAppMessageTracker tracker,
            @NonNull final String messageId) {
        this.messageId = messageId;
        this.tracker = tracker;
    }

    @Override
    public void onDismiss(final int direction) {
        switch (direction) {
            case 0:
            case 1:
            case 2:
            case 3:
                tracker.trackMessageClose(messageId);
                break;
            default:
                break;
        }
    }
}
