/*
 * Supplies the attribute maps attached to events and to variables.
 */
package com.pridatro.scribe.internal.attributes

interface EnvironmentService {
    val eventAttributes: Map<String, String>

    val variableAttributes: Map<String, String>
}
