@file:JvmName("SessionStorageKt")

package com.pridatro.scribe.internal.sessions

/**
 * This is the shared-preference key for the stored session, so renaming it orphans sessions
 * already saved.
 */
const val APP_SESSION = "AppSession"
