/*
 * Package-private holder of the commerce attribute names, one constant per key. The builders that
 * write a key and the rules that read it, such as CurrencyValidationRule reading the currency, use
 * the same constant and so cannot drift apart.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * Attribute names of the commerce events, shared by their builders and rules. The names are not
 * given by the code; the plain names of the values are used.
 */
final class CommerceAttributeNames {

    static final String PRODUCT = "product";
    static final String PRODUCTS = "products";
    static final String VALUE = "value";
    static final String TOTAL_CART_VALUE = "totalCartValue";
    static final String CURRENCY = "currency";
    static final String QUANTITY = "quantity";
    static final String CATEGORY = "category";
    static final String SEARCH_TERM = "searchTerm";
    static final String SUCCESS = "success";
    static final String TAX = "tax";
    static final String SHIP = "ship";
    static final String DISCOUNT = "discount";
    static final String COUPON = "coupon";
    static final String TRANSACTION_ID = "transactionId";
    static final String PAYMENT_METHOD = "paymentMethod";
    static final String ERROR_CODE = "errorCode";
    static final String ERROR_MESSAGE = "errorMessage";

    /**
     * Private so the holder is never instantiated.
     */
    private CommerceAttributeNames() {
    }
}
