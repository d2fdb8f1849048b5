/*
 * Stores one named variable's value, starting at its default, and notifies handlers when the
 * internal setter changes it. forceUpdate does nothing until an internal VariableActions is
 * attached, and then passes it the variable's name.
 */
package com.pridatro.scribe.experiments

import com.pridatro.scribe.internal.experiments.VariableActions
import java.util.concurrent.CopyOnWriteArrayList

sealed class ScribeVariableImpl<T : Any>(
    override val name: String,
    private var defaultValue: T,
) : ScribeVariable<T> {
    internal var action: VariableActions? = null

    /**
     * Copy-on-write, so handlers can be added or removed while a notification loop is iterating.
     */
    private val valueChangedHandlers = CopyOnWriteArrayList<ValueChangedHandler<T>>()

    private var currentValue = defaultValue
    override val value: T
        get() = currentValue

    // Handlers are notified only when the value actually changes.
    internal fun setValue(newValue: T) {
        val oldValue = currentValue
        currentValue = newValue

        // Setting 5 over 5 notifies nobody, while setting 7 over 5 calls each handler with (7, 5).
        if (oldValue != newValue) {
            for (handler in valueChangedHandlers) {
                handler.onValueChanged(newValue, oldValue)
            }
        }
    }

    fun resetToDefault() {
        setValue(defaultValue)
    }

    override fun forceUpdate() {
        action?.forceVariableUpdate(name)
    }

    override fun addValueChangedHandler(handler: ValueChangedHandler<T>) {
        valueChangedHandlers.add(handler)
    }

    override fun removeValueChangedHandler(handler: ValueChangedHandler<T>) {
        valueChangedHandlers.removeAll { it == handler }
    }
}
