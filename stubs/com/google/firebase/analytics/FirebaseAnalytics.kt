// Stand-in for Firebase Analytics (not served here): keeps the events it is given in memory, in
// order, and sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.tasks.Task

class FirebaseAnalytics private constructor() {
    /**
     * A fixed id here, where Firebase gives a per-install id.
     */
    val appInstanceId: Task<String> get() = Task(INSTANCE_ID)

    fun logEvent(name: String, params: Bundle?) {
        events += name to params
    }

    /**
     * Ignored here; Firebase records the property.
     */
    fun setUserProperty(name: String, value: String?) {}

    companion object {
        private const val INSTANCE_ID = "local-instance"
        private val instance = FirebaseAnalytics()
        val events = mutableListOf<Pair<String, Bundle?>>()

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): FirebaseAnalytics = instance
    }
}
