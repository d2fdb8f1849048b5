/*
 * Orders logcat verbosity from DEBUG up to NONE.
 */
package com.pridatro.scribe;

public enum ScribeLogcatLevel {
    DEBUG, INFO, WARN, ERROR, NONE;

    /**
     * Returns true when this level comes no later in that order. For example, DEBUG.satisfy(WARN)
     * is true (0 ≤ 2), while WARN.satisfy(DEBUG) is false.
     */
    public boolean satisfy(ScribeLogcatLevel otherLogLevel) {
        return ordinal() <= otherLogLevel.ordinal();
    }
}
