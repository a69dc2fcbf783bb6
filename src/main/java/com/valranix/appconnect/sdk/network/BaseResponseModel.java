/*
 * Holds the common success and error fields that Moshi fills on every response model. The getters
 * turn missing values into defaults, so callers never unbox a null.
 */
package com.valranix.appconnect.sdk.network;

import com.squareup.moshi.Json;

/**
 * Base of the server's response models. A response counts as successful unless it says otherwise
 * with "success": false; it may then carry an error id and message.
 */
public class BaseResponseModel {

    @Json(name = "success")
    private Boolean success;

    @Json(name = "errorId")
    private Integer errorId;

    @Json(name = "errorMessage")
    private String errorMessage;

    protected BaseResponseModel() {
    }

    public boolean isSuccess() {
        // A missing "success" key leaves the field null, which counts as success; only an explicit
        // false gives false.
        return success == null || success;
    }

    /**
     * @return the error id the server sent, or 0 when it sent none.
     */
    public int getErrorId() {
        return errorId != null ? errorId : 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
