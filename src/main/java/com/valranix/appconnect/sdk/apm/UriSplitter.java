package com.valranix.appconnect.sdk.apm;

import android.net.Uri;

import com.valranix.appconnect.sdk.util.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UriSplitter {

    private String host;

    private String path;

    private Integer port;

    private String scheme;

    private String fragment;

    private Uri uri;

    public UriSplitter(String uri) {
        // A string first goes through parseUri, which returns null for empty input, so the
        // splitter ends up with no uri.
        this(parseUri(uri));
    }

    public UriSplitter(Uri uri) {
        populateFields(uri);
    }

    private void populateFields(Uri uri) {

        if (uri != null && uri.getScheme() == null) {
            this.uri = Uri.parse("http://" + uri);
        } else {
            this.uri = uri;
        }

        if (this.uri != null) {
            scheme = this.uri.getScheme();
            host = this.uri.getHost();
            port = this.uri.getPort();
            path = this.uri.getPath();
            fragment = this.uri.getFragment();
        }

        // Uri.getPort returns -1 if the address has no port. Do a sanity check if any port exists.
        boolean isValidPort = (port != null && port >= 1 && port <= 65535);
        if (!isValidPort) {
            port = null;
        }

        // This also runs when uri is null, so getPath returns "/" even for invalid input.
        if (TextUtils.isEmpty(path)) {
            path = "/";
        }
    }

    private static Uri parseUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        if (!uri.contains("://")) {
            return Uri.parse("http://" + uri);
        } else {
            return Uri.parse(uri);
        }
    }

    public String getFragment() {
        return fragment;
    }

    public String getHost() {
        return host;
    }

    public Map<String, String> getParameters() {
        if (uri == null) {
            return new HashMap<>(0);
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Map<String, String> queryParameterMap = new LinkedHashMap<>(queryParameterNames.size());

        for (String query : queryParameterNames) {
            String queryParamValue = uri.getQueryParameter(query);
            // Parameters with an empty value are left out. A repeated name keeps only the value
            // getQueryParameter returns, and LinkedHashMap keeps the query's order.
            if (!TextUtils.isEmpty(queryParamValue)) {
                queryParameterMap.put(query, queryParamValue);
            }
        }
        return queryParameterMap;
    }

    public String getPath() {
        return path;
    }

    public Integer getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean hasHost() {
        // This checks the scheme, not the host field: it is true for any scheme containing "http",
        // such as http or https, and false when the scheme is null.
        return scheme != null && (scheme.contains("http") || scheme.contains("https"));
    }

    public boolean isValidUri() {
        return uri != null;
    }
}
