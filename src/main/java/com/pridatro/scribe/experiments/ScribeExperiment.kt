/*
 * Contract for an experiment that hands out named, typed variables and lets callers trigger and
 * observe updates of all of them. Readiness handlers can only be added, while forced-update
 * handlers can be both added and removed.
 */
package com.pridatro.scribe.experiments

interface ScribeExperiment {
    /**
     * The default's static type picks the overload, e.g. defineVariable("x", 1.0) returns
     * ScribeVariable<Double>.
     */
    fun defineVariable(
        name: String,
        defaultValue: String,
    ): ScribeVariable<String>

    fun defineVariable(
        name: String,
        defaultValue: Double,
    ): ScribeVariable<Double>

    fun defineVariable(
        name: String,
        defaultValue: Long,
    ): ScribeVariable<Long>

    fun defineVariable(
        name: String,
        defaultValue: Boolean,
    ): ScribeVariable<Boolean>

    fun forceAllVariablesUpdate()

    fun addAllVariablesReadyHandler(handler: VariablesReadyHandler)

    fun addForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler)

    fun removeForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler)
}
