/*
 * Long form of ScribeVariableImpl that only fixes the type parameter.
 */
package com.pridatro.scribe.experiments

class ScribeVariableLong(
    name: String,
    defaultValue: Long,
) : ScribeVariableImpl<Long>(name, defaultValue)
