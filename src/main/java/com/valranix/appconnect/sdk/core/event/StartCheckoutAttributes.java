/*
 * Builds the attribute set of a checkout start: the value and its currency are required, and
 * putQuantity adds an item count.
 */
package com.valranix.appconnect.sdk.core.event;

import java.math.BigDecimal;

/**
 * Attributes of a start checkout event.
 */
public final class StartCheckoutAttributes extends BaseAttributeBuilder<StartCheckoutAttributes> {

    /**
     * @param value    Value of the checkout.
     * @param currency ISO 4217 code of the value's currency.
     */
    public StartCheckoutAttributes(final BigDecimal value, final String currency) {
        // The constructor takes value before currency, the reverse of PurchaseAttributes, so
        // arguments cannot be moved between the two unchanged.
        putCustomAttribute(CommerceAttributeNames.VALUE, value);
        putCustomAttribute(CommerceAttributeNames.CURRENCY, currency);
    }

    /**
     * @param quantity Number of items checked out.
     * @return This instance.
     */
    public StartCheckoutAttributes putQuantity(final int quantity) {
        putCustomAttribute(CommerceAttributeNames.QUANTITY, quantity);

        return self();
    }

    @Override
    protected StartCheckoutAttributes self() {
        return this;
    }
}
