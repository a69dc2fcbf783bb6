/*
 * Finds the file name at the end of a URL's path and uses its extension to decide whether the URL
 * points to HTML. Parsing goes through java.net.URI, and plain string cutting takes over for text
 * that URI rejects.
 */
package com.valranix.appconnect.sdk.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * URL helpers for downloaded content.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Path of the URL, without query and fragment.
     */
    private static String getPath(final String url) {
        try {
            // getPath gives the decoded path, or null for an opaque URI such as "mailto:x". The
            // caller's emptiness check handles that null.
            return new URI(url).getPath();
        } catch (URISyntaxException e) {
            // This branch handles text that URI rejects, e.g. "a b/c.html?x#y". The query is cut
            // first, then the fragment, leaving "a b/c.html". Unlike the URI branch, any scheme
            // and host stay in the text.
            String path = url;
            final int queryStart = path.indexOf('?');
            if (queryStart >= 0) {
                path = path.substring(0, queryStart);
            }
            final int fragmentStart = path.indexOf('#');
            if (fragmentStart >= 0) {
                path = path.substring(0, fragmentStart);
            }
            return path;
        }
    }

    /**
     * Last segment of the URL's path, e.g. "page.html" for "https://host/a/page.html?v=1".
     *
     * @return the file name, or null when the URL is null or its path ends without one
     */
    public static String getFileNameFromUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final String path = getPath(url);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // lastIndexOf gives -1 when there is no slash, so the whole path becomes the name. A path
        // ending in "/" leaves an empty name, which is returned as null.
        final String fileName = path.substring(path.lastIndexOf('/') + 1);
        return fileName.isEmpty() ? null : fileName;
    }

    /**
     * @return true when the URL names an HTML file (".html" or ".htm")
     */
    public static boolean isHtml(final String url) {
        final String fileName = getFileNameFromUrl(url);
        if (fileName == null) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale, so "PAGE.HTML" matches
        // whatever language is set.
        final String lower = fileName.toLowerCase(Locale.US);
        return lower.endsWith(".html") || lower.endsWith(".htm");
    }
}
