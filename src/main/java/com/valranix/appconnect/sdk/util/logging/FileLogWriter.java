/*
 * Appends formatted entries to a single file in the configured directory, creating the directory
 * and file when they are missing. Each write opens the file in append mode, writes one entry and
 * closes it, so no stream is held between calls. Failures while setting up the file end the call
 * quietly. Failures during the write itself are reported to Logcat under the configured tag.
 */
package com.valranix.appconnect.sdk.util.logging;

import android.util.Log;

import com.valranix.appconnect.sdk.util.AppConnectLogConfig;
import com.valranix.appconnect.sdk.util.DateTimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implementation class for {@link LogWriter} to write logs to files.
 */
final class FileLogWriter implements LogWriter {

    /**
     * Used only to tag Logcat reports of failed writes.
     */
    private final String tag;
    /**
     * When this is null, write does nothing at all.
     */
    private final File logDirectory;
    private final String logFileName;


    FileLogWriter(AppConnectLogConfig config) {
        this.tag = config.getTag();
        this.logDirectory = config.getLogDirectory();
        this.logFileName = config.getLogFileNameWithExtension();
    }

    @Override
    public final void write(int level, String message, Throwable throwable) {
        // A missing directory is created first; if it can't be, the message is dropped without
        // notice.
        if (logDirectory != null) {
            if (!logDirectory.exists() && !logDirectory.mkdirs()) {
                return;
            }

            // For a directory ending in "logs" and the name "sdk.log", the path becomes
            // "…/logs/sdk.log".
            final File logFile = new File(logDirectory.getPath() + "/" + logFileName);

            // For an existing file that cannot be written, createNewFile returns false because the
            // file already exists, so the entry is dropped.
            boolean isFileReady = (logFile.exists() && logFile.canWrite());
            if (!isFileReady) {
                try {
                    isFileReady = logFile.createNewFile();
                } catch (IOException ignore) {
                }
            }

            if (!isFileReady) {
                return;
            }

            // Log.DEBUG and any unlisted level, such as Log.INFO or Log.ASSERT, are written as
            // "D".
            String levelStr = "D";
            switch (level) {
                case Log.VERBOSE:
                    levelStr = "V";
                    break;

                case Log.WARN:
                    levelStr = "W";
                    break;

                case Log.ERROR:
                    levelStr = "E";
                    break;
            }

            StringBuilder logMessageBuilder = new StringBuilder();
            // Entries look like "-<date> | E : message". An optional second line holds the
            // throwable's toString, which is its class and message without a stack trace. A
            // newline ends the entry.
            logMessageBuilder.append("-")
                    .append(DateTimeUtil.convertEpochToDate(System.currentTimeMillis()))
                    .append(" | ")
                    .append(levelStr)
                    .append(" : ")
                    .append(message);

            if (throwable != null) {
                logMessageBuilder.append("\n").append(throwable);
            }

            logMessageBuilder.append("\n");

            try (FileOutputStream fileOutputStream = new FileOutputStream(logFile.getPath(), true)) {
                fileOutputStream.write(logMessageBuilder.toString().getBytes());
            } catch (FileNotFoundException ex) {
                // A missing or unopenable file is reported at error level, while other I/O
                // failures are reported only at debug level.
                Log.e(tag, "Failed to write log to file", ex);
            } catch (IOException ex) {
                Log.d(tag, "Failed to write log to file", ex);
            }
        }
    }
}
