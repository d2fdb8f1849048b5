/*
 * Supplies a ready TransmitterApi; callers decide how often to call it.
 */
package com.pridatro.scribe.internal.experiments.network

internal interface TransmitterApiBuilder {
  fun api(): TransmitterApi
}
