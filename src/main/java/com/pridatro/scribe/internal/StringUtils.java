/*
 * Null-tolerant helpers for formatting messages and testing strings for emptiness.
 */
package com.pridatro.scribe.internal;

import android.support.annotation.Nullable;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Fills the message's format specifiers (as String.format) when arguments are given.
     */
    public static String formatMessage(String message, Object... arguments) {
        // With no arguments the message comes back as is, so a lone % in it does not throw. With
        // arguments, ("seat %d taken", 4) gives "seat 4 taken".
        if (message == null || arguments == null || arguments.length == 0) {
            return message;
        }
        return String.format(message, arguments);
    }

    public static boolean isEmpty(@Nullable String value) {
        // Null counts as empty.
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return !isEmpty(value);
    }
}
