package androidx.lifecycle

// Holds an observer's state and passes lifecycle events on to it.
public class ObserverWithState {
	public lateinit var state: p_2
	public lateinit var lifecycleObserver: v_2

	public fun dispatchEvent(owner: x_2?, event: o) {
		val stage = event.a()
		// Lowers state before dispatch only; set to stage afterwards.
		if (stage < this.state) { this.state = stage }
		lifecycleObserver.i(owner, event)
		this.state = stage
	}
}
