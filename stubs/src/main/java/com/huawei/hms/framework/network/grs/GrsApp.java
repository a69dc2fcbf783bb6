// Stand-in for Huawei HMS network-grs's GrsApp: the HMS library's app settings. getBrand gives the
// brand directory (followed by the separator) under which the library keeps its assets; the
// stand-in app has none, so it gives "".
package com.huawei.hms.framework.network.grs;

public final class GrsApp {

    private static final GrsApp INSTANCE = new GrsApp();

    private GrsApp() {
    }

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getBrand(String separator) {
        return "";
    }
}
