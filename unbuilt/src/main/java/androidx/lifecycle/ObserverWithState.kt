package androidx.lifecycle

// Holds an observer's state and passes lifecycle events on to it.
public class y_2 {
	public lateinit var a: p_2
	public lateinit var b: v_2

	public fun a(owner: x_2?, event: o) {
		val stage = event.a()
		// Lowers a before dispatch only; set to stage afterwards.
		if (stage < this.a) { this.a = stage }
		b.i(owner, event)
		this.a = stage
	}
}
