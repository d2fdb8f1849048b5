/*
 * Creates VariableStorage instances so callers need not know about the backing file.
 */
package com.pridatro.scribe.internal.experiments.storage

internal interface VariableStorageFactory {

	fun createStorage(): VariableStorage
}
