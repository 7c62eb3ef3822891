/*
 * Sends events and user properties to Firebase Analytics, getting the instance from the given
 * context on every call.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

/** The app's analytics wrapper over Firebase Analytics: events with optional parameters, and user properties. */
object AnalyticsLogger {
    fun logEvent(context: Context, name: String, params: JSONObject?) {
        // Every JSON value, numbers and booleans included, is stored as its toString text; null
        // params log the event with a null bundle.
        val bundle = params?.let { json ->
            Bundle().apply { json.keys().forEach { key -> putString(key, json.get(key).toString()) } }
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle)
    }

    fun setUserProperty(context: Context, value: Any, name: String) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value.toString())
    }
}
