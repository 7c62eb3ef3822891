/*
 * Wraps a context behind PermissionsChecker; the default implementation just keeps the context it
 * receives.
 */
package water.eject.speaker.cleaner.core.util

import android.content.Context

/** Holds the context that the sound meter checks the microphone permission against. */
interface PermissionsChecker {
    val context: Context
}

class DefaultPermissionsChecker(override val context: Context) : PermissionsChecker
