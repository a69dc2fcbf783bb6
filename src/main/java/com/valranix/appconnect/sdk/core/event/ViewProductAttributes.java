/*
 * Builds the attribute set of a product view, holding the whole Product object under the commerce
 * product key.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attributes of a view product event.
 */
public final class ViewProductAttributes extends BaseAttributeBuilder<ViewProductAttributes> {

    /**
     * @param product The product viewed.
     */
    public ViewProductAttributes(final Product product) {
        putCustomAttribute(CommerceAttributeNames.PRODUCT, product);
    }

    @Override
    protected ViewProductAttributes self() {
        return this;
    }
}
