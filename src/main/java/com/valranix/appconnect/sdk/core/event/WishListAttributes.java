/*
 * Builds the attribute set of a wish list change, holding the Product under the same key that
 * product views use; adds and removes share this one class.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of an add to wish list or remove from wish list event.
 */
public final class WishListAttributes extends BaseAttributeBuilder<WishListAttributes> {

    /**
     * @param product The product added or removed.
     */
    public WishListAttributes(final Product product) {
        putCustomAttribute(CommerceAttributeNames.PRODUCT, product);
    }

    @Override
    protected WishListAttributes self() {
        return this;
    }
}
