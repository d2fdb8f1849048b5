/*
 * Read-only view of one named variable, with change subscriptions and a forced update of that
 * variable alone.
 */
package com.pridatro.scribe.experiments

interface ScribeVariable<T> {
    val name: String

    val value: T

    fun forceUpdate()

    fun addValueChangedHandler(handler: ValueChangedHandler<T>)

    fun removeValueChangedHandler(handler: ValueChangedHandler<T>)
}
