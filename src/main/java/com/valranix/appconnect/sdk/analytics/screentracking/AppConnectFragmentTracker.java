/*
 * Links fragments to their views and labels for screen tracking. Tags are set on the views
 * themselves, while the label map is read and written only under its own lock.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Knows the fragments on screen: tags each created fragment view with its fragment, so that the
 * fragment of any view below it can be found, and keeps the label each fragment was last tracked
 * with.
 */
final class AppConnectFragmentTracker {

    private final AppConnectIdContainer idContainer;

    /**
     * Weak keys let a fragment be collected once nothing else holds it; WeakHashMap is not thread
     * safe, so every access below synchronizes on it.
     */
    private final Map<Fragment, String> fragmentViewLabels = new WeakHashMap<>();

    AppConnectFragmentTracker(final AppConnectIdContainer idContainer) {
        this.idContainer = idContainer;
    }

    void onViewCreated(final Fragment fragment, final View view) {
        // The tag key comes from the id container, so any lookup of the fragment must use that
        // same container's id.
        view.setTag(idContainer.getIdResFragmentContainerViewTag(), fragment);
    }

    void onRecordFragmentViewLabel(final Fragment fragment, final String viewLabel) {
        synchronized (fragmentViewLabels) {
            fragmentViewLabels.put(fragment, viewLabel);
        }
    }

    /**
     * @return Attributes named after the fragment's class, labelled with the last tracked label
     * (the class name when it has none)
     */
    ScreenTrackingAttributes getScreenTrackingAttributes(final Fragment fragment) {
        final String viewLabel;
        synchronized (fragmentViewLabels) {
            viewLabel = fragmentViewLabels.get(fragment);
        }
        // viewLabel is null for a fragment that was never recorded and is passed on as it is.
        return new ScreenTrackingAttributes(fragment.getClass().getSimpleName(), viewLabel);
    }
}
