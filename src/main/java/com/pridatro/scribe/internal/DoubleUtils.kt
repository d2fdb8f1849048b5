/*
 * Formats a Double to a fixed number of decimals, e.g. 3.14159.format(2) gives "3.14" in the
 * default locale.
 */
package com.pridatro.scribe.internal

internal fun Double.format(digits: Int) = "%.${digits}f".format(this)
