/*
 * Pairs a view with a snapshot of its tag. Later setTag calls on the view are not seen through
 * getTag, and a null view throws in the constructor.
 */
package com.valranix.appconnect.sdk.autocollect.component;

import android.view.View;

/**
 * A view handed to auto capture clients, with the view's tag as it was when the proxy was made.
 *
 * @param <T> Type of the view
 */
public class ViewProxy<T extends View> {

    private final T view;

    private final Object tag;

    public ViewProxy(final T view) {
        this.view = view;
        this.tag = view.getTag();
    }

    public T getView() {
        return view;
    }

    public Object getTag() {
        return tag;
    }
}
