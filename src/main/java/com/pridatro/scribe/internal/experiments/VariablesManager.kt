/*
 * Declares how typed variables are defined with defaults, reset, and force-updated, and how
 * handlers for forced updates and readiness are registered.
 */
package com.pridatro.scribe.internal.experiments

import com.pridatro.scribe.experiments.ForceAllVariableUpdateHandler
import com.pridatro.scribe.experiments.ScribeVariable
import com.pridatro.scribe.experiments.VariablesReadyHandler

internal interface VariablesManager {
    fun initialize()

    /**
     * The bound T : Any means a default value can never be null.
     */
    fun <T : Any> defineVariable(name: String, defaultValue: T): ScribeVariable<T>

    fun resetVariablesToDefault()
    fun forceAllVariablesUpdate()

    fun addForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler)
    fun removeForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler)

    fun addAllVariablesReadyHandlers(handler: VariablesReadyHandler)
}
