/*
 * String form of ScribeVariableImpl that only fixes the type parameter.
 */
package com.pridatro.scribe.experiments

class ScribeVariableString(
    name: String,
    defaultValue: String,
) : ScribeVariableImpl<String>(name, defaultValue)
