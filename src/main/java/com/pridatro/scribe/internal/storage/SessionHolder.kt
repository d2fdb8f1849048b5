/*
 * Gives internal code one mutable, non-null TimeSession for the app session.
 */
package com.pridatro.scribe.internal.storage

import com.pridatro.scribe.internal.sessions.TimeSession

internal interface SessionHolder {
    var appSession : TimeSession
}
