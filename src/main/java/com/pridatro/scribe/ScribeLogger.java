/*
 * Wraps a Scribe with a fixed tag so callers can send formatted messages at each log level without
 * repeating the tag. Every method formats the message and its arguments through
 * StringUtils.formatMessage, then forwards the result to Scribe.log with the matching LogLevel
 * constant.
 */
package com.pridatro.scribe;

import android.support.annotation.NonNull;

import com.pridatro.scribe.internal.StringUtils;

/**
 * A class to send logs to Scribe
 */
public class ScribeLogger {

    @NonNull
    private final Scribe scribe;
    @NonNull
    private final String tag;

    /**
     * The tag cannot change for the logger's lifetime, so a separate ScribeLogger is needed for
     * each tag.
     */
    public ScribeLogger(@NonNull Scribe scribe, @NonNull String tag) {
        this.scribe = scribe;
        this.tag = tag;
    }

    public void debug(String message, Object... arguments) {
        scribe.log(tag, StringUtils.formatMessage(message, arguments), Scribe.LogLevel.DEBUG);
    }

    public void info(String message, Object... arguments) {
        scribe.log(tag, StringUtils.formatMessage(message, arguments), Scribe.LogLevel.INFO);
    }

    public void warn(String message, Object... arguments) {
        scribe.log(tag, StringUtils.formatMessage(message, arguments), Scribe.LogLevel.WARN);
    }

    public void error(String message, Object... arguments) {
        scribe.log(tag, StringUtils.formatMessage(message, arguments), Scribe.LogLevel.ERROR);
    }

    public void critical(String message, Object... arguments) {
        scribe.log(tag, StringUtils.formatMessage(message, arguments), Scribe.LogLevel.CRITICAL);
    }

}
