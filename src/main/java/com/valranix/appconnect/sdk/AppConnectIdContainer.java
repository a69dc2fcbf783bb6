/*
 * Hands out a generated R.id value through an instance; AppConnect creates one and passes it to
 * the core and to the auto capture client.
 */
package com.valranix.appconnect.sdk;

/**
 * Resource ids the SDK tags views with.
 */
public class AppConnectIdContainer {

    /**
     * @return the view tag id under which a fragment's root view holds its fragment; AndroidX
     * fragments set the same tag on their views
     */
    public int getIdResFragmentContainerViewTag() {
        return R.id.fragment_container_view_tag;
    }
}
