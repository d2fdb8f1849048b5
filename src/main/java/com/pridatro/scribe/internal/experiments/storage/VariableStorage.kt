package com.pridatro.scribe.internal.experiments.storage

/**
 * Experiment variables held in memory as rawVariableCache, with persistence.
 */
internal interface VariableStorage {

	fun cleanAllVariables()

	fun updateAllVariables(freshMap: Map<String, Any?>)

	fun loadVariables()

	val rawVariableCache: Map<String, Any>

	fun updateOnlySomeVariables(response: Map<String, Any?>)
}
