// Stand-in for Huawei AppGallery Connect's AGConnectOptions: the app's AppGallery Connect settings,
// read from the JSON file an app ships as the asset "agconnect-services.json". A path names nested
// keys ("/client/app_id" → {"client": {"app_id": ...}}); a missing file or key gives null.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Only getString(path) exists here; AppGallery Connect's options also give ints, booleans and the
 * context.
 */
public class AGConnectOptions {

    private static final String CONFIG_ASSET = "agconnect-services.json";

    private final Context context;

    AGConnectOptions(Context context) {
        this.context = context;
    }

    public String getString(String path) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            Object node = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (String key : path.split("/")) {
                if (key.isEmpty()) {
                    continue;
                }
                if (!(node instanceof JSONObject)) {
                    return null;
                }
                node = ((JSONObject) node).opt(key);
            }
            return node == null || node == JSONObject.NULL ? null : String.valueOf(node);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
