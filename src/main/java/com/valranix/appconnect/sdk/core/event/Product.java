/*
 * Holds one product of a commerce event as immutable fields, made only through Builder.
 * newInstance takes the five required values, the optional setters fill description, brand,
 * variant and category, and build copies every field into a new Product. Each field carries the
 * same name in @MapProperty and in Moshi's @Json, so its key is alike in map and JSON form. No
 * value is checked, so nulls and negative quantities pass through as given.
 */
package com.valranix.appconnect.sdk.core.event;

import com.squareup.moshi.Json;
import com.valranix.appconnect.sdk.annotations.MapProperty;

import java.math.BigDecimal;

/**
 * A product of a commerce event. Key names are not given by the code; the plain field names are
 * used.
 */
public final class Product {

    /**
     * Each constant names one key and is used by both annotations of its field, so renaming one
     * changes the key in both forms at once.
     */
    private static final String PROPERTY_ID = "id";

    private static final String PROPERTY_NAME = "name";

    private static final String PROPERTY_QUANTITY = "quantity";

    private static final String PROPERTY_PRICE = "price";

    private static final String PROPERTY_CURRENCY = "currency";

    private static final String PROPERTY_DESCRIPTION = "description";

    private static final String PROPERTY_BRAND = "brand";

    private static final String PROPERTY_VARIANT = "variant";

    private static final String PROPERTY_CATEGORY = "category";

    @MapProperty(PROPERTY_ID)
    @Json(name = PROPERTY_ID)
    private final String id;

    @MapProperty(PROPERTY_NAME)
    @Json(name = PROPERTY_NAME)
    private final String name;

    @MapProperty(PROPERTY_QUANTITY)
    @Json(name = PROPERTY_QUANTITY)
    private final int quantity;

    /**
     * BigDecimal keeps the unit price exact, so 19.99 is not stored as a rounded binary fraction.
     */
    @MapProperty(PROPERTY_PRICE)
    @Json(name = PROPERTY_PRICE)
    private final BigDecimal price;

    @MapProperty(PROPERTY_CURRENCY)
    @Json(name = PROPERTY_CURRENCY)
    private final String currency;

    @MapProperty(PROPERTY_DESCRIPTION)
    @Json(name = PROPERTY_DESCRIPTION)
    private final String description;

    @MapProperty(PROPERTY_BRAND)
    @Json(name = PROPERTY_BRAND)
    private final String brand;

    @MapProperty(PROPERTY_VARIANT)
    @Json(name = PROPERTY_VARIANT)
    private final String variant;

    @MapProperty(PROPERTY_CATEGORY)
    @Json(name = PROPERTY_CATEGORY)
    private final String category;

    /**
     * Private, so a Product is only made by Builder.build. The fields are copied, so later setter
     * calls on the builder do not change a product already built.
     */
    private Product(final Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.quantity = builder.quantity;
        this.price = builder.price;
        this.currency = builder.currency;
        this.description = builder.description;
        this.brand = builder.brand;
        this.variant = builder.variant;
        this.category = builder.category;
    }

    /**
     * Builder of {@link Product}.
     */
    public static final class Builder {

        /**
         * The required values are final and set once through newInstance; the optional ones below
         * stay null until their setter is called.
         */
        private final String id;

        private final String name;

        private final int quantity;

        private final BigDecimal price;

        private final String currency;

        private String description;

        private String brand;

        private String variant;

        private String category;

        /**
         * Private, so callers go through newInstance, which takes the required values in the order
         * id, name, quantity, price, currency.
         */
        private Builder(final String id,
                        final String name,
                        final int quantity,
                        final BigDecimal price,
                        final String currency) {
            this.id = id;
            this.name = name;
            this.quantity = quantity;
            this.price = price;
            this.currency = currency;
        }

        /**
         * @param id       Product id.
         * @param name     Product name.
         * @param quantity Quantity of the product.
         * @param price    Unit price of the product.
         * @param currency ISO 4217 code of the price's currency.
         * @return A new builder.
         */
        public static Builder newInstance(final String id,
                                          final String name,
                                          final int quantity,
                                          final BigDecimal price,
                                          final String currency) {
            return new Builder(id, name, quantity, price, currency);
        }

        /**
         * Each setter replaces the earlier value and returns the same builder, so calls chain
         * before build.
         */
        public Builder setProductDescription(final String description) {
            this.description = description;
            return this;
        }

        public Builder setBrand(final String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setVariant(final String variant) {
            this.variant = variant;
            return this;
        }

        public Builder setCategory(final String category) {
            this.category = category;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate Product with the builder's
         * values at that moment.
         */
        public Product build() {
            return new Product(this);
        }
    }
}
