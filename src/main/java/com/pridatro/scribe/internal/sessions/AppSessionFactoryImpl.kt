/*
 * Builds TimeSession objects that share the two inactivity limits and the time service. A new
 * session gets an id made from the current time, down to the minute, plus a generated suffix. The
 * new session starts tracking at the current time.
 */
package com.pridatro.scribe.internal.sessions

import com.pridatro.scribe.internal.LogUtil
import com.pridatro.scribe.internal.ScribeTimeService
import com.pridatro.scribe.internal.helper.SessionIdGenerator
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class AppSessionFactoryImpl(
    private val timeService: ScribeTimeService,
    private val sessionIdGenerator: SessionIdGenerator
) : AppSessionFactory {

    /**
     * A fixed locale and UTC keep the ten-digit prefix the same whatever the device's settings
     * are.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyMMddHHmm", Locale.UK).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    override fun buildNewSession(): TimeSession =
        buildSession(SessionState(generateSessionId(), timeService.currentTimeMillis())).also {
            LogUtil.i("New session id: ${it.state.id}")
        }

    private fun generateSessionId(): String {
        return "${dateFormat.format(timeService.currentTimeMillis())}-${sessionIdGenerator.generate()}"
    }

    override fun buildSession(state: SessionState): TimeSession = TimeSession(
        state,
        BACKGROUND_INACTIVITY_TIME_LIMIT_IN_MS,
        FOREGROUND_INACTIVITY_TIME_LIMIT_IN_MS,
        timeService
    )
}
