// Stand-in for Huawei HMS's HuaweiMobileServicesUtil: says whether Huawei Mobile Services can be
// used on the device, i.e. whether the HMS Core app ("com.huawei.hwid") is installed. Under
// Robolectric it is not, unless a run installs that package (ShadowPackageManager.installPackage).
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public final class HuaweiMobileServicesUtil {

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private HuaweiMobileServicesUtil() {
    }

    public static int isHuaweiMobileServicesAvailable(Context context) {
        try {
            // Checks presence only; HMS also checks the version and may ask for an update.
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
