package com.valranix.appconnect.sdk.iamessaging;

/**
 * What a matched trigger hands over for scheduling the display.
 */
interface CollectedInfoContract {

    /**
     * @return the delay before the display, in seconds.
     */
    int getDelay();
}
