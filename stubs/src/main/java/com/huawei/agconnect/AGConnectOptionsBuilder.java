// Stand-in for Huawei AppGallery Connect's AGConnectOptionsBuilder: builds the app's AppGallery
// Connect options (see AGConnectOptions).
package com.huawei.agconnect;

import android.content.Context;

/**
 * Has no setters, unlike AppGallery Connect's builder.
 */
public class AGConnectOptionsBuilder {

    public AGConnectOptions build(Context context) {
        return new AGConnectOptions(context.getApplicationContext());
    }
}
