package com.valranix.appconnect.sdk.notifications;

/**
 * Declares no methods; it is used only as a type for NotificationImageDownloader.
 */
interface NotificationImageLoader {
}
