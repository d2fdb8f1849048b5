/*
 * Functional callback that receives the new value first and the previous value second.
 */
package com.pridatro.scribe.experiments

fun interface ValueChangedHandler<T> {
    fun onValueChanged(
        currentValue: T,
        previousValue: T,
    )
}
