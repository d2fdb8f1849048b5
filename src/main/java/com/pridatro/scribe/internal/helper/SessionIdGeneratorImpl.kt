/*
 * Makes session identifiers from cryptographically strong random bytes, encoded as compact Base64
 * text.
 */
package com.pridatro.scribe.internal.helper

import android.util.Base64

import java.security.SecureRandom

internal class SessionIdGeneratorImpl : SessionIdGenerator {

    /**
     * Created on first use and then reused for every later call.
     */
    private val secureRandom by lazy { SecureRandom() }

    override fun generate(): String {
        // 8 bytes are 64 random bits; with no padding and no line wrap they encode to exactly 11
        // Base64 characters.
        val bytes = ByteArray(8)
        secureRandom.nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
