/*
 * Each constant holds the event-name string that eventName returns, which is the text used for
 * that event rather than the constant's own name.
 */
package com.valranix.appconnect.sdk.annotations;

public enum AppConnectEventNames {
    CLIENT_SESSION_START("clientSessionStart"),
    CLIENT_SESSION_STOP("clientSessionStop"),
    NOTIFICATION_OPEN("notificationOpen"),
    /**
     * The stored string is notificationDismiss, not notificationDismissed, so any code matching on
     * text must use that exact value.
     */
    NOTIFICATION_DISMISSED("notificationDismiss"),
    NOTIFICATION_RECEIVED("notificationReceived"),
    NOTIFICATION_BUTTON_CLICK("notificationButtonClick"),
    IN_APP_MESSAGE_READ("inappMessageRead"),
    IN_APP_MESSAGE_BUTTON_CLICK("inappMessageButtonClick"),
    IN_APP_MESSAGE_CLOSE("inappMessageClose"),
    VIEW_START("viewStart"),
    VIEW_STOP("viewStop"),
    /**
     * These device-level updates, and user.update below, use dotted names, while the other events
     * use single camel-case words.
     */
    UPDATE_LANGUAGE("device.update.language"),
    UPDATE_PUSH_TOKEN("device.update.pushToken"),
    UPDATE_SETTINGS("device.update.settings"),
    UPDATE_BLOCKED("device.update.blocked"),
    UPDATE_UNBLOCKED("device.update.unblocked"),
    USER_UPDATE("user.update"),
    FIRST_OPEN("firstOpen"),
    HTTP_CALL("httpCall"),
    NETWORK_ERROR("networkError"),
    DEEPLINK_LAUNCHED("deeplinkLaunched"),
    GOAL_ACHIEVED("goalAchieved"),
    PURCHASE("purchase"),
    SEARCH("search"),
    VIEW_PRODUCT("viewProduct"),
    VIEW_CATEGORY("viewCategory"),
    ADD_TO_CART("addToCart"),
    REMOVE_FROM_CART("removeFromCart"),
    CLEAR_CART("clearCart"),
    START_CHECKOUT("startCheckout"),
    ADD_TO_WISH_LIST("addToWishList"),
    REMOVE_FROM_WISH_LIST("removeFromWishList"),
    IN_APP_MESSAGES_FETCHED("inappMessagesFetched"),

    /**
     * A blank line sets these UI gesture and input events apart from the lifecycle, messaging and
     * commerce events above.
     */
    BUTTON_CLICK("buttonClick"),
    TEXT_CHANGE("textChange"),
    TOGGLE_CHANGE("toggleChange"),
    RADIO_BUTTON_SELECT("radioButtonSelect"),
    TOUCH("touch"),
    SWIPE("swipe"),
    DOUBLE_TAP("doubleTap"),
    LONG_PRESS("longPress"),
    APPLICATION_UNINSTALLED("applicationUninstalled");

    /**
     * Set once in the constructor and final, so a constant's name string cannot change at run
     * time.
     */
    private final String value;

    AppConnectEventNames(final String value) {
        this.value = value;
    }

    public String eventName() {
        return value;
    }
}
