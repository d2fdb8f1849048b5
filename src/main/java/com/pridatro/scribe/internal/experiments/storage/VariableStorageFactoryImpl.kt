/*
 * Makes a file-backed VariableStorage named fileName inside the app's private files directory.
 */
package com.pridatro.scribe.internal.experiments.storage

import android.content.Context
import java.io.File

internal class VariableStorageFactoryImpl(private val context: Context, private val fileName: String): VariableStorageFactory {
	/**
	 * Each call returns a new instance whose cache stays empty until loadVariables runs.
	 */
	override fun createStorage(): VariableStorage =
        File(context.filesDir, fileName).let(::VariablesStorageImpl)
}
