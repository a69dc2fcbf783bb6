/*
 * Gives each androidx fragment an int id shared by key computation and the save and restore
 * callbacks. Both methods lock on this instance around the one map.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stable ids of fragments. A fragment re-created from saved state gets the id of the fragment it
 * replaces, so a view started with the old instance can be stopped with the new one.
 */
final class FragmentIdStorage {

    /**
     * Weak keys let an entry go once its fragment is garbage-collected.
     */
    private final Map<Fragment, Integer> fragmentIds = new WeakHashMap<>();

    /**
     * @return The fragment's id; a fragment seen for the first time gets its identity hash
     */
    synchronized int getId(final Fragment fragment) {
        Integer id = fragmentIds.get(fragment);
        if (id == null) {
            id = System.identityHashCode(fragment);
            fragmentIds.put(fragment, id);
        }
        return id;
    }

    /**
     * Overwrites any id already assigned, which is how a restored fragment takes over its
     * predecessor's id.
     */
    synchronized void setId(final Fragment fragment, final int id) {
        fragmentIds.put(fragment, id);
    }
}
