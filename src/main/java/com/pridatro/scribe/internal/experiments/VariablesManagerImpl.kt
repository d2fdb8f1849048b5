/*
 * Keeps a name-keyed registry of typed variables and fills them from a local cache and from
 * backend requests. initialize posts a task that loads the stored cache, assigns cached values to
 * variables defined so far and runs the queued ready handlers. It then starts a recurring backend
 * fetch that writes only to storage. The forced updates wait for a location callback, request
 * values with the environment's attributes, save them and push them into the variable objects
 * through assignValue. That method converts each value by variable type or resets the variable to
 * its default on null.
 */
package com.pridatro.scribe.internal.experiments

import com.pridatro.scribe.ScribeLocationManager
import com.pridatro.scribe.experiments.ForceAllVariableUpdateHandler
import com.pridatro.scribe.experiments.ScribeVariable
import com.pridatro.scribe.experiments.ScribeVariableBoolean
import com.pridatro.scribe.experiments.ScribeVariableDouble
import com.pridatro.scribe.experiments.ScribeVariableImpl
import com.pridatro.scribe.experiments.ScribeVariableLong
import com.pridatro.scribe.experiments.ScribeVariableString
import com.pridatro.scribe.experiments.VariablesReadyHandler
import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.attributes.EnvironmentService
import com.pridatro.scribe.internal.experiments.network.NetworkManager
import com.pridatro.scribe.internal.experiments.network.TransmitterParameters
import com.pridatro.scribe.internal.experiments.storage.VariableStorageFactory
import com.pridatro.scribe.internal.persistence.Converter
import com.pridatro.scribe.internal.scheduler.ScribeScheduler
import com.pridatro.scribe.internal.storage.SDKStorage
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class VariablesManagerImpl(
    private val networkManager: NetworkManager,
    private val scheduler: ScribeScheduler,
    private val environmentService: EnvironmentService,
    private val locationManager: ScribeLocationManager,
    private val variableStorageFactory: VariableStorageFactory,
    private val sdkStorage: SDKStorage,
) : VariablesManager, VariableActions {

    /**
     * Set at the end of initialize; addAllVariablesReadyHandlers reads it to choose between
     * queueing a handler and posting it to the scheduler.
     */
    private var isInitialized = false
    private val variables = ConcurrentHashMap<String, ScribeVariableImpl<*>>()
    /**
     * Created on first access, so createStorage runs in whichever scheduled task or call touches
     * the storage first.
     */
    private val variableStorage by lazy { variableStorageFactory.createStorage() }
    private val allVariablesReadyHandlers = CopyOnWriteArrayList<VariablesReadyHandler>()
    private val forceAllVariableUpdateHandlers = CopyOnWriteArrayList<ForceAllVariableUpdateHandler>()

    override fun initialize() {
        asyncUpdateVariablesFromStorage()
        // Regular runs pass updateVariables = false, so fetched values reach storage only: the
        // variable objects keep their values and no finish handlers fire.
        scheduler.startRunRegular {
            retrieveBackendDataAndUpdateVariables(updateVariables = false)
        }
        isInitialized = true
    }

    private fun updateAllVariablesObjectsFromCache() {
        // Only keys that are both cached and defined are assigned; defined variables missing from
        // the cache keep their current value.
        variableStorage.rawVariableCache.forEach { (key, value) ->
            variables[key]?.run {
                assignValue(this, value)
            }
        }
    }

    /**
     * Accepts only Boolean, Long, Double and String defaults; an Int such as 5 is rejected, so
     * callers pass 5L.
     */
    override fun <T : Any> defineVariable(name: String, defaultValue: T): ScribeVariable<T> {
        if (name.isBlank()) {
            throw ScribeException("Scribe variable name cannot be empty!")
        }

        // A repeated name returns the registered object and ignores the new default: defining
        // "speed" with 1L and then 2L gives back the first variable, still defaulting to 1L.
        if (variables.containsKey(name)) {
            return when (defaultValue) {
                is Boolean -> variables[name] as ScribeVariableBoolean
                is Long -> variables[name] as ScribeVariableLong
                is Double -> variables[name] as ScribeVariableDouble
                is String -> variables[name] as ScribeVariableString
                else -> throw ScribeException("This variable $name was defined previously. " +
                    "Current type is different - ${defaultValue::class.java}!")
            } as ScribeVariable<T>
        }

        val scribeVariable = when (defaultValue) {
            is Boolean -> ScribeVariableBoolean(name, defaultValue)
            is Long -> ScribeVariableLong(name, defaultValue)
            is Double -> ScribeVariableDouble(name, defaultValue)
            is String -> ScribeVariableString(name, defaultValue)
            else -> throw ScribeException("Unsupported variable type - ${defaultValue::class.java}!")
        }
        variables[name] = scribeVariable
        // Links the variable back to this manager through VariableActions.
        scribeVariable.action = this
        return scribeVariable as ScribeVariable<T>
    }

    private fun asyncUpdateVariablesFromStorage() {
        scheduler.runAsync {
            variableStorage.loadVariables()
            updateAllVariablesObjectsFromCache()

            // Handlers run only after the cached values are assigned, and the list is then
            // cleared, so each queued handler fires once.
            allVariablesReadyHandlers.forEach {
                it.onReady()
            }
            allVariablesReadyHandlers.clear()
        }
    }

    override fun forceAllVariablesUpdate() {
        LogUtil.i("forceAllVariablesUpdate")
        retrieveBackendDataAndUpdateVariables(updateVariables = true)
    }

    private fun retrieveBackendDataAndUpdateVariables(updateVariables: Boolean) {
        locationManager.onLocationFound {
            scheduler.runAsync {
                // Takes a list snapshot of the defined names at request time; the local name
                // shadows the map field.
                val variables = variables.keys.distinct()
                val variableAttributes = environmentService.variableAttributes
                val transmitterParams = TransmitterParameters(variables, variableAttributes)
                val variablesFromServer = networkManager.requestVariables(transmitterParams)

                LogUtil.d("Transmitter returned: $variablesFromServer")

                // An empty response leaves storage and objects untouched and fires no finish
                // handlers.
                if (variablesFromServer.isEmpty()) {
                    return@runAsync
                }
                variableStorage.updateAllVariables(variablesFromServer)
                if (updateVariables) {
                    // Passes the whole cache, so any defined variable with no cached key receives
                    // null and is reset to its default.
                    updateAllVariableObjects(variableStorage.rawVariableCache)
                    forceAllVariableUpdateHandlers.forEach {
                        it.onFinish()
                    }
                }
            }
        }
    }

    /**
     * Walks defined variables, not the response; response[key] is null for any name the map lacks.
     */
    private fun updateAllVariableObjects(response: Map<String, Any?>) {
        variables.forEach { (key, variable) ->
            assignValue(variable, response[key])
        }
    }

    override fun forceVariableUpdate(name: String) {
        locationManager.onLocationFound {
            scheduler.runAsync {
                LogUtil.d("Start requesting one variable: $name")
                // Requests just this name, even if it was never defined; a returned value for an
                // undefined name is stored but assigned to no object.
                val variables = listOf(name)
                val variableAttributes = environmentService.variableAttributes
                val transmitterParams = TransmitterParameters(variables, variableAttributes)
                val variablesFromServer = networkManager.requestVariables(transmitterParams)

                LogUtil.d("Transmitter returned: $variablesFromServer")

                if (variablesFromServer.isEmpty()) {
                    return@runAsync
                }
                // Unlike the full update, only the keys in the response are written, and only
                // those objects change.
                variableStorage.updateOnlySomeVariables(variablesFromServer)
                updateVariableObjectInResponseOnly(variablesFromServer)
            }
        }
    }

    private fun updateVariableObjectInResponseOnly(response: Map<String, Any?>) {
        response.forEach { (key, value) ->
            variables[key]?.run {
                assignValue(this, value)
            }
        }
    }

    private fun assignValue(variable: ScribeVariableImpl<*>, newValue: Any?) {
        // Null means no backend value, so the variable falls back to its default instead of
        // keeping a stale value.
        if (newValue == null) {
            variable.resetToDefault()
            return
        }
        try {
            when (variable) {
                is ScribeVariableBoolean -> {
                    variable.setValue(newValue as Boolean)
                }
                is ScribeVariableString -> {
                    variable.setValue(newValue as String)
                }
                is ScribeVariableLong -> {
                    // Long is the only type passed through Converter.toLong; the other three use a
                    // direct cast and need the exact runtime type. A String "true" for a Boolean
                    // variable fails the cast and goes to handleError.
                    val longValue = Converter.toLong(newValue)
                    variable.setValue(longValue)
                }
                is ScribeVariableDouble -> {
                    variable.setValue(newValue as Double)
                }
            }
        } catch (e: Exception) {
            val errorMessage = "The wrong conversion for scribe variable '${variable.name}' with error: ${e.message}! " +
                "Backend value is '$newValue'."
            handleError(errorMessage)
        }
    }

    private fun handleError(error: String) {
        // When the flag is set, the exception is thrown inside the scheduled task that is
        // assigning values; otherwise the error is only logged and the variable keeps its previous
        // value.
        if (sdkStorage.dataConversionCrashEnabled) {
            throw ScribeException(error)

        } else {
            LogUtil.e(error)
        }
    }

    override fun addForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler) {
        forceAllVariableUpdateHandlers.add(handler)
    }

    override fun removeForceVariableUpdateHandler(handler: ForceAllVariableUpdateHandler) {
        forceAllVariableUpdateHandlers.remove(handler)
    }

    override fun addAllVariablesReadyHandlers(handler: VariablesReadyHandler) {
        // After initialize has run, a new handler is not queued: it is posted to the scheduler,
        // behind the storage load, so it runs once the cached values are assigned.
        if (isInitialized) {
            scheduler.runAsync { handler.onReady() }
        } else {
            allVariablesReadyHandlers.add(handler)
        }
    }

    override fun resetVariablesToDefault() {
        scheduler.runAsync {
            // Clears stored values first, then resets every defined object, both inside one
            // scheduled task.
            variableStorage.cleanAllVariables()
            variables.forEach {
                it.value.resetToDefault()
            }
        }
    }

}
