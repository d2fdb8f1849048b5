package com.pridatro.scribe.internal.experiments.storage

/**
 * Experiment variables held in memory as rowVariableCache, with persistence.
 */
internal interface VariableStorage {

	fun cleanAllVariables()

	fun updateAllVariables(freshMap: Map<String, Any?>)

	fun loadVariables()

	val rowVariableCache: Map<String, Any>

	fun updateOnlySomeVariables(response: Map<String, Any?>)
}
