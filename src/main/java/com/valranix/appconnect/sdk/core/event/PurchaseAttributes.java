/*
 * Builds the attribute set of a purchase. The constructor sets currency, value and success, which
 * are the keys PurchaseEventRule reads, and chained put methods add the optional commerce details.
 * All keys come from CommerceAttributeNames, so the names are shared with the other commerce
 * attribute builders.
 */
package com.valranix.appconnect.sdk.core.event;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Attributes of a purchase event.
 */
public final class PurchaseAttributes extends BaseAttributeBuilder<PurchaseAttributes> {

    /**
     * @param currency ISO 4217 code of the value's currency.
     * @param value    Value of the purchase.
     * @param success  Whether the purchase succeeded.
     */
    public PurchaseAttributes(final String currency, final BigDecimal value, final boolean success) {
        // The argument order is currency, value, success, unlike StartCheckoutAttributes, which
        // takes value before currency.
        putCustomAttribute(CommerceAttributeNames.CURRENCY, currency);
        // This constructor accepts a null or negative value; PurchaseEventRule is what drops such
        // an event.
        putCustomAttribute(CommerceAttributeNames.VALUE, value);
        putCustomAttribute(CommerceAttributeNames.SUCCESS, success);
    }

    public PurchaseAttributes putProductList(final List<Product> products) {
        // The list is copied, so changes the caller makes to it afterwards do not reach the event;
        // a null list throws NullPointerException from the ArrayList constructor.
        putCustomAttribute(CommerceAttributeNames.PRODUCTS, new ArrayList<>(products));

        return self();
    }

    public PurchaseAttributes putQuantity(final int quantity) {
        putCustomAttribute(CommerceAttributeNames.QUANTITY, quantity);

        return self();
    }

    /**
     * Tax, shipping and discount take BigDecimal like the value, which keeps the amounts exact.
     */
    public PurchaseAttributes putTax(final BigDecimal tax) {
        putCustomAttribute(CommerceAttributeNames.TAX, tax);

        return self();
    }

    public PurchaseAttributes putShip(final BigDecimal ship) {
        putCustomAttribute(CommerceAttributeNames.SHIP, ship);

        return self();
    }

    public PurchaseAttributes putDiscount(final BigDecimal discount) {
        putCustomAttribute(CommerceAttributeNames.DISCOUNT, discount);

        return self();
    }

    public PurchaseAttributes putCoupon(final String coupon) {
        putCustomAttribute(CommerceAttributeNames.COUPON, coupon);

        return self();
    }

    public PurchaseAttributes putTransactionId(final String transactionId) {
        putCustomAttribute(CommerceAttributeNames.TRANSACTION_ID, transactionId);

        return self();
    }

    public PurchaseAttributes putPaymentMethod(final String paymentMethod) {
        putCustomAttribute(CommerceAttributeNames.PAYMENT_METHOD, paymentMethod);

        return self();
    }

    public PurchaseAttributes putErrorCode(final String errorCode) {
        putCustomAttribute(CommerceAttributeNames.ERROR_CODE, errorCode);

        return self();
    }

    public PurchaseAttributes putErrorMessage(final String errorMessage) {
        putCustomAttribute(CommerceAttributeNames.ERROR_MESSAGE, errorMessage);

        return self();
    }

    @Override
    protected PurchaseAttributes self() {
        return this;
    }
}
