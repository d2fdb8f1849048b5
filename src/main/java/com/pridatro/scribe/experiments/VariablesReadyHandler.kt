/*
 * Functional no-argument callback, passed to ScribeExperiment.addAllVariablesReadyHandler.
 */
package com.pridatro.scribe.experiments

fun interface VariablesReadyHandler {
    fun onReady()
}
