/*
 * Carries each androidx fragment's tracking id across re-creation by putting it in the fragment's
 * saved state bundle. When a FragmentActivity is created, one shared callback object is registered
 * with its support fragment manager. On save, the current id is written; FragmentIdStorage assigns
 * one on demand if the fragment has none yet. On pre-create, a saved id is put back, so the new
 * instance is keyed like the old one.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Registers, on every FragmentActivity created, fragment callbacks that keep each fragment's id
 * across re-creation: the id is saved with the fragment's state and given back to the fragment
 * created from that state.
 */
final class FragmentIdActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Bundle key of the saved id, written into the same state bundle the fragment itself uses.
     */
    private static final String KEY_FRAGMENT_ID = "bbac3ccfe5f510b2bb18e39f0157b9dfee260491";

    private final FragmentIdStorage fragmentStorage;

    /**
     * A single instance serves every activity's fragment manager and holds no per-activity state.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks =
            new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentPreCreated(@NonNull final FragmentManager fm,
                                                 @NonNull final Fragment fragment,
                                                 @Nullable final Bundle savedInstanceState) {
                    // Pre-create runs before the fragment's onCreate, so the restored id is in
                    // place early; with no saved id, the fragment gets its identity hash on first
                    // lookup.
                    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_FRAGMENT_ID)) {
                        fragmentStorage.setId(fragment, savedInstanceState.getInt(KEY_FRAGMENT_ID));
                    }
                }

                @Override
                public void onFragmentSaveInstanceState(@NonNull final FragmentManager fm,
                                                        @NonNull final Fragment fragment,
                                                        @NonNull final Bundle outState) {
                    // getId assigns an id on first use, so even a fragment that was never tracked
                    // has one saved.
                    outState.putInt(KEY_FRAGMENT_ID, fragmentStorage.getId(fragment));
                }
            };

    FragmentIdActivityLifecycleTracker(final FragmentIdStorage fragmentStorage) {
        this.fragmentStorage = fragmentStorage;
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
        // The true flag registers recursively, so nested child fragments are covered too; other
        // activities are skipped.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) {
    }
}
