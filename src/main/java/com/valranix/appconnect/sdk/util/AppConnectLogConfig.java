/*
 * Mutable builder: the with methods set fields on this instance and return it, so calls can chain.
 * File logging counts as on only when both the directory and the name are set.
 */
package com.valranix.appconnect.sdk.util;

import android.util.Log;

import java.io.File;

/**
 * Logging settings of an SDK instance: the logcat tag, the lowest level written and an optional
 * log file.
 */
public class AppConnectLogConfig {

    private final String tag;

    /**
     * Lowest android.util.Log level written; only errors by default.
     */
    private int logLevel = Log.ERROR;

    private File logDirectory;

    private String logFileName;

    public AppConnectLogConfig(final String tag) {
        this.tag = tag;
    }

    /**
     * @param logLevel lowest android.util.Log level to write, e.g. {@link Log#VERBOSE}
     */
    public AppConnectLogConfig withLogLevel(final int logLevel) {
        // No range check, so any int is stored; android.util.Log uses 2 for VERBOSE up to 6 for
        // ERROR.
        this.logLevel = logLevel;
        return this;
    }

    /**
     * Also writes the log to "fileName.log" in the directory. A null directory leaves file logging
     * off.
     */
    public AppConnectLogConfig withFileLogging(final File logDirectory, final String fileName) {
        this.logDirectory = logDirectory;
        this.logFileName = fileName;
        return this;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFileLoggingEnabled() {
        // Both values must be non-null, so withFileLogging(dir, null) also leaves file logging
        // off.
        return logDirectory != null && logFileName != null;
    }

    public File getLogDirectory() {
        return logDirectory;
    }

    public String getLogFileNameWithExtension() {
        // Appends the extension to whatever name is stored, so with no name set this gives
        // "null.log"; check isFileLoggingEnabled first.
        return logFileName + ".log";
    }
}
