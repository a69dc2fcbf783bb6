/*
 * Customer attributes for the user update event. Each setter stores one profile value under a
 * fixed key and returns the builder for chaining. No key is reserved, so a later put with the same
 * key, such as put("email", other), replaces the setter's value. Calling a setter twice keeps the
 * last value.
 */
package com.valranix.appconnect.sdk.core.event;

import java.util.Date;

/**
 * Attributes of a customer, sent with the user update event. Key names are not given by the code;
 * the plain names of the values are used.
 */
public final class CustomerAttributes extends BaseAttributeBuilder<CustomerAttributes> {

    public CustomerAttributes setEmail(final String email) {
        putCustomAttribute("email", email);

        return self();
    }

    public CustomerAttributes setPhoneNumber(final String phoneNumber) {
        putCustomAttribute("phoneNumber", phoneNumber);

        return self();
    }

    public CustomerAttributes setNationalId(final String nationalId) {
        putCustomAttribute("nationalId", nationalId);

        return self();
    }

    public CustomerAttributes setFirstName(final String firstName) {
        putCustomAttribute("firstName", firstName);

        return self();
    }

    public CustomerAttributes setLastName(final String lastName) {
        putCustomAttribute("lastName", lastName);

        return self();
    }

    public CustomerAttributes setGender(final String gender) {
        putCustomAttribute("gender", gender);

        return self();
    }

    /**
     * The Date object itself is stored here, not a text form of it.
     */
    public CustomerAttributes setDateOfBirth(final Date dateOfBirth) {
        putCustomAttribute("dateOfBirth", dateOfBirth);

        return self();
    }

    @Override
    protected CustomerAttributes self() {
        return this;
    }
}
