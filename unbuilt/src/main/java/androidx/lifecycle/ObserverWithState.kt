/*
 * Keeps one observer's state and passes each lifecycle event to it. The state becomes the event's
 * target state once the observer has handled the event.
 */
package androidx.lifecycle

// Holds an observer's state and passes lifecycle events on to it.
public class ObserverWithState {
	public lateinit var state: Lifecycle.State
	public lateinit var lifecycleObserver: LifecycleEventObserver

	/**
	 * owner is handed on unchanged, even when it is null.
	 */
	public fun dispatchEvent(owner: LifecycleOwner?, event: Lifecycle.Event) {
		val stage = event.targetState
		// Lowers state before dispatch only; set to stage afterwards.
		if (stage < this.state) { this.state = stage }
		lifecycleObserver.onStateChanged(owner, event)
		this.state = stage
	}
}
