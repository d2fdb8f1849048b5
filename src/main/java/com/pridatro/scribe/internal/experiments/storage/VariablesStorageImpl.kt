/*
 * Keeps experiment variables in an in-memory map and mirrors changes into one file as text
 * produced by Converter. A full replace or a merge updates the cache and then rewrites the whole
 * file, while clearing deletes both. loadVariables pulls the file back into the cache. A caught
 * read, write or parse error deletes the file.
 */
package com.pridatro.scribe.internal.experiments.storage

import com.google.gson.JsonParseException
import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.persistence.Converter
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

internal class VariablesStorageImpl(private val file: File): VariableStorage {

	/**
	 * Starts empty; nothing is read from disk until loadVariables is called.
	 */
	override var rawVariableCache: HashMap<String, Any> = HashMap()

	override fun cleanAllVariables() {
		file.delete()
		rawVariableCache.clear()
	}

	override fun updateAllVariables(freshMap: Map<String, Any?>) {
		cleanAllVariables()
		// Null values are dropped, e.g. {a:1, b:null} leaves the cache as {a:1}.
		freshMap.filterValues { it != null }.forEach { (key, value) -> rawVariableCache[key] = value!! }
		saveToFile(rawVariableCache)
	}

	override fun loadVariables() {
		rawVariableCache.clear()
		rawVariableCache.putAll(loadFromFile())
	}

	override fun updateOnlySomeVariables(response: Map<String, Any?>) {
		// Merge: a null is skipped rather than removing its key, so cache {a:1,b:2} with
		// {b:null,c:3} becomes {a:1,b:2,c:3}.
		response.filterValues { it != null }.forEach { (key, value) -> rawVariableCache[key] = value!! }
		saveToFile(rawVariableCache)
	}

	private fun saveToFile(response: Map<String, Any>) {
		try {
			val json = Converter.convertObjectMap(response)

			val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file)))
			writer.use {
				it.write(json)
			}
		} catch (e: Exception) {
			LogUtil.e("Writing error! Try delete file ${file.name}", e)
			// Deleting avoids leaving a partly written file behind; the in-memory cache keeps its
			// values.
			file.delete()
		}
	}

	private fun loadFromFile(): Map<String, Any> {
		if (!file.exists())
			// A missing file means there are no saved variables, not an error.
			return emptyMap()

		val json = try {
			val reader = BufferedReader(InputStreamReader(FileInputStream(file)))

			reader.use {
				// Only the first line is read, so the saved text is expected to fit on a single
				// line.
				it.readLine()
			}
		} catch (e: IOException) {
			LogUtil.e("Reading error! Try delete file ${file.name}", e)
			file.delete()
			null
		}

		return try {
			Converter.convertToObjectMap(json)
		} catch (e: JsonParseException) {
			LogUtil.e("Parsing error! Try delete file ${file.name}", e)
			file.delete()
			// Unparseable content is discarded, and loading then yields an empty cache.
			emptyMap()
		}
	}

}
