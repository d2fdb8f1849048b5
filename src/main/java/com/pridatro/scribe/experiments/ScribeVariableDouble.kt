/*
 * Double form of ScribeVariableImpl that only fixes the type parameter.
 */
package com.pridatro.scribe.experiments

class ScribeVariableDouble(
    name: String,
    defaultValue: Double,
) : ScribeVariableImpl<Double>(name, defaultValue)
