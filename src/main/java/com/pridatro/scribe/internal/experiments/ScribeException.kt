/*
 * Exception type that carries only a message, with no cause attached.
 */
package com.pridatro.scribe.internal.experiments

internal class ScribeException(message: String) : RuntimeException(message)
