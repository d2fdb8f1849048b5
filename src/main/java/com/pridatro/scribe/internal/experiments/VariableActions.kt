/*
 * Declares one action: forcing an update of a single variable, looked up by name.
 */
package com.pridatro.scribe.internal.experiments

internal interface VariableActions {
    fun forceVariableUpdate(name: String)
}
