/*
 * Builds and attaches one banner for an in-app message. It resolves the custom content for the
 * language and inflates the banner into the activity's content view at the top or the bottom.
 * Swipe dismissal, the web bridge and a timed close all share one host, which removes the view.
 * Once the banner is attached, the read is reported to the tracker and success to the callback. If
 * the content or the content view is missing, failure is reported and nothing is attached.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.R;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shows the custom content of an in-app message as a banner at the top or the bottom of the
 * current activity. The banner can be swiped away, closes itself after its display duration when
 * one is set, and can be closed by its layout.
 */
final class InAppBannerDisplay {

    @NonNull
    private final DefaultInAppDependencies dependencies;

    InAppBannerDisplay(@NonNull final DefaultInAppDependencies dependencies) {
        this.dependencies = dependencies;
    }

    /**
     * Must be called on the main thread.
     *
     * @param triggerEvent the name of the event that triggered the message
     */
    void display(@NonNull final Activity activity, @NonNull final InAppMessage message,
            @Nullable final String triggerEvent, @NonNull final AppConnectConfig config,
            @Nullable final String language, @NonNull final OnInAppMessageDisplayCallback callback,
            @NonNull final Logger logger) {
        final String messageId = message.getInappMessageId();
        final InAppMessageCustomContent content =
                InAppContentResolver.resolveCustomContent(message, language);
        final ViewGroup container = activity.findViewById(android.R.id.content);
        // Either missing piece ends the display before anything is inflated, so the tracker is
        // never told of a read and only the failure callback runs.
        if (content == null || container == null) {
            logger.error("In-app banner cannot be displayed. ID: " + messageId);
            callback.onMessageDisplayFailed(messageId);
            return;
        }

        final DefaultInAppMessageTracker tracker = dependencies.getEventTracker();
        // Any location other than exactly "TOP", null included, places the banner at the bottom,
        // and the dismissing swipe direction follows the same choice.
        final boolean top = "TOP".equals(content.getLocation());

        final BannerDraggingLayout banner = (BannerDraggingLayout) LayoutInflater.from(activity)
                .inflate(R.layout.in_app_banner, container, false);
        banner.setDismissUp(top);
        banner.setDismissDown(!top);

        // One host is shared by the swipe listener, the web bridge and the timed close, so every
        // path removes the same banner from the same container.
        final BannerHost host = new BannerHost(activity, container, banner);
        final DismissTrackingListener dismissTracking = new DismissTrackingListener(tracker, messageId);
        // A swipe first records the dismissal with its direction, then removes the banner.
        banner.setDismissListener(direction -> {
            dismissTracking.onDismiss(direction);
            host.close();
        });

        final InAppWebView webView =
                dependencies.newInAppWebView(banner.findViewById(R.id.in_app_banner_web_view));
        webView.loadCustomContent(content);
        webView.setupBridge(host, message, tracker);

        // Full width and wrapped height, pinned by gravity to the edge chosen above.
        container.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                top ? Gravity.TOP : Gravity.BOTTOM));

        // A duration of 0 or less leaves the banner open until it is swiped or closed by its
        // layout; a duration of 5 posts the close 5000 ms later on the banner's queue.
        if (content.getDisplayDuration() > 0) {
            banner.postDelayed(host::close, TimeUnit.SECONDS.toMillis(content.getDisplayDuration()));
        }

        final List conversionRules = message.getConversionRules() != null
                ? Arrays.asList(message.getConversionRules())
                : null;
        // The read is reported only after the banner is attached, and before success is signalled;
        // the conversion rules are null when the message has none.
        tracker.notifyMessageRead(content, message.getInboxConfig(), messageId, triggerEvent,
                conversionRules);
        callback.onMessageDisplaySuccess(messageId);
    }

    /**
     * Carries out the banner's actions in its activity.
     */
    private static final class BannerHost implements InAppMessageHost {

        @NonNull
        private final Activity activity;
        @NonNull
        private final ViewGroup container;
        @NonNull
        private final BannerDraggingLayout banner;

        BannerHost(@NonNull final Activity activity, @NonNull final ViewGroup container,
                @NonNull final BannerDraggingLayout banner) {
            this.activity = activity;
            this.container = container;
            this.banner = banner;
        }

        @Override
        public void openActionUri(@NonNull final String uri) {
            // Opens the URI with a view intent started from the activity that hosts the banner.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }

        @Nullable
        @Override
        public ClipboardManager getClipboardManager() {
            // Looks up the clipboard service on the banner's activity.
            return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        }

        /**
         * Removes the banner on the main thread; removing it again does nothing.
         */
        @Override
        public void close() {
            // Posting lets the bridge thread or the timer ask for a close while the view change
            // itself runs on the container's thread.
            container.post(() -> container.removeView(banner));
        }
    }
}
