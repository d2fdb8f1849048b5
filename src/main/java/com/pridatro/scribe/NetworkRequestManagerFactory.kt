/*
 * Declares the single method that supplies a NetworkRequestManager instance.
 */
package com.pridatro.scribe

import com.pridatro.scribe.internal.network.NetworkRequestManager

internal interface NetworkRequestManagerFactory {
    fun getNetworkRequestManager(): NetworkRequestManager
}
