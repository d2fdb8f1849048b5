/*
 * Callback with one onFinish method, registered through
 * ScribeExperiment.addForceVariableUpdateHandler.
 */
package com.pridatro.scribe.experiments

interface ForceAllVariableUpdateHandler {
    fun onFinish()
}
