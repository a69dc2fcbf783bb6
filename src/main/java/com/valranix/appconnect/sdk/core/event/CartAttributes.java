/*
 * Attributes of a cart change. The product is required at construction, and the value and total
 * cart value may be added afterwards. Each is stored under a name from CommerceAttributeNames. No
 * key is reserved here, so the public put methods can also replace these entries.
 */
package com.valranix.appconnect.sdk.core.event;

import java.math.BigDecimal;

/**
 * Attributes of an add to cart or remove from cart event.
 */
public final class CartAttributes extends BaseAttributeBuilder<CartAttributes> {

    /**
     * @param product The product added or removed.
     */
    public CartAttributes(final Product product) {
        putCustomAttribute(CommerceAttributeNames.PRODUCT, product);
    }

    /**
     * @param value Value of the product added or removed.
     * @return This instance.
     */
    public CartAttributes putValue(final BigDecimal value) {
        // Calling this again replaces the earlier value under the same name.
        putCustomAttribute(CommerceAttributeNames.VALUE, value);

        return self();
    }

    /**
     * @param totalCartValue Value of the whole cart afterwards.
     * @return This instance.
     */
    public CartAttributes putTotalCartValue(final BigDecimal totalCartValue) {
        putCustomAttribute(CommerceAttributeNames.TOTAL_CART_VALUE, totalCartValue);

        return self();
    }

    @Override
    protected CartAttributes self() {
        return this;
    }
}
