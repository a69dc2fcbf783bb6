/*
 * Maps a screen's container or its attributes to the int key of its tracked view, so a start and a
 * later stop reach the same entry. androidx fragments go through the shared FragmentIdStorage, so
 * a re-created fragment keeps its key.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;

/**
 * Computes the keys under which tracked views are kept. A container (activity, view or
 * android.app.Fragment) is keyed by its identity, an androidx Fragment by its stable id, and
 * attributes by their content, so a start and a stop given equal attributes meet.
 */
final class CustomViewStorage {

    private final FragmentIdStorage fragmentStorage = new FragmentIdStorage();

    FragmentIdStorage getFragmentStorage() {
        return fragmentStorage;
    }

    int computeViewKey(final Object viewContainer) {
        if (viewContainer instanceof Fragment) {
            return fragmentStorage.getId((Fragment) viewContainer);
        }
        return System.identityHashCode(viewContainer);
    }

    int computeViewKey(final ScreenTrackingAttributes attributes) {
        final Object viewClass = attributes.getAttributes()
                .get(ScreenTrackingAttributeNames.VIEW_CLASS.getAttributeName());
        // Example: class "Home" and view id "x" hash the string "Home/x"; a missing class gives
        // "null/x".
        return (String.valueOf(viewClass) + '/' + attributes.getViewId()).hashCode();
    }
}
