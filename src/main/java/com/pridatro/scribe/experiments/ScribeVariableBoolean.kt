/*
 * Boolean form of ScribeVariableImpl that only fixes the type parameter.
 */
package com.pridatro.scribe.experiments

class ScribeVariableBoolean(
    name: String,
    defaultValue: Boolean,
) : ScribeVariableImpl<Boolean>(name, defaultValue)
