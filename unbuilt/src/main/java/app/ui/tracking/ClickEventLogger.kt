/*
 * Wraps a view's click handling so that each click first runs the listener the view already had
 * and then, on a shared thread pool, logs a click event for it. The wrapped view and a second root
 * view are held only by weak references, so a click after either has been collected logs nothing.
 * sendEvent builds the event in order: path of the view, text found for that path, a check that
 * the text and path are not yet processed, then a JSON body handed to an EventTask. Every step
 * first asks SafeCall whether this instance is blocked, and any Throwable is passed to
 * SafeCall.handleThrowable.
 */
package app.ui.tracking

import android.view.View
import dispatch.EventTask
import executors.SharedExecutors
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.Locale
import org.json.JSONObject
import safety.SafeCall
import viewtools.ViewListenerLookup

class ClickEventLogger(
    view: View,
    rootView: View,
    screenName: String
) : View.OnClickListener {

    /**
     * The listener already set on the view, read once at construction, so it is kept even after
     * this object replaces it.
     */
    @JvmField
    val delegate: View.OnClickListener? = ViewListenerLookup.existingClickListener(view)

    /**
     * Holds the root view passed in; it is the first argument to ViewDescriber.describe.
     */
    @JvmField
    val viewRef: WeakReference<View> = WeakReference(rootView)

    /**
     * Holds the clicked view; it is the one whose path is taken and whose event text is looked up.
     */
    @JvmField
    val parentRef: WeakReference<View> = WeakReference(view)

    /**
     * Lowercased with the default locale and stripped of every "activity", so "MainActivity"
     * becomes "main".
     */
    @JvmField
    val screenName: String = screenName
        .lowercase(Locale.getDefault())
        .replace("activity", "")

    fun sendEvent() {
        // Nothing at all is done while SafeCall reports this instance as blocked.
        if (SafeCall.isBlocked(this)) return
        try {
            // Find required views
            val buttonRef = viewRef.get()
            val button = parentRef.get()
            // Either view being collected ends the call quietly.
            if (buttonRef == null || button == null) return

            try {
                val context = ViewDescriber.pathOf(button)
                val buttonText = ClickEventHistory.lookupEvent(button, context)

                // With no recorded text for this view and path, no event is sent.
                val textToLog = buttonText ?: return

                // Check if we've already logged this event
                if (ClickEventProcessor.isProcessed(textToLog, context)) return

                // Create event JSON object
                val eventJson = JSONObject()
                eventJson.put("view", ViewDescriber.describe(buttonRef, button))
                eventJson.put("screenname", screenName)

                // Check again whether calls are blocked
                if (SafeCall.isBlocked(this)) return

                try {
                    // The task gets the JSON, the path, this logger and the text.
                    val task = EventTask(eventJson, context, this, textToLog, 4)

                    // Execute on shared thread pool; failures to submit are ignored
                    try {
                        SharedExecutors.sharedExecutor().execute(task)
                    } catch (e: Exception) {
                    }
                } catch (t: Throwable) {
                    SafeCall.handleThrowable(this, t)
                }
            } catch (e: Exception) {
                // Exceptions from building the event are dropped; other Throwables reach the outer
                // handler.
                return
            }
        } catch (t: Throwable) {
            SafeCall.handleThrowable(this, t)
        }
    }

    override fun onClick(view: View) {
        if (SafeCall.isBlocked(this)) return
        try {
            if (delegate != null) {
                // The earlier listener runs before logging, so its behaviour is kept even if
                // logging fails.
                delegate.onClick(view)
            }
            sendEvent()
        } catch (t: Throwable) {
            SafeCall.handleThrowable(this, t)
        }
    }

    companion object {
        @JvmField
        val trackedEvents = HashSet<String>()
    }
}
