/*
 * Provides the shared CLEAR_VIDEO_SURFACE function, which takes a player and a SurfaceView and
 * acts only when the view's holder is the player's current one.
 */
package app.camera

import android.view.SurfaceView
import kotlin.jvm.internal.FunctionReferenceImpl

class VideoSurfaceClearer(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<w6.k0_2, SurfaceView?, Unit> {

	companion object {
		@JvmField
		val CLEAR_VIDEO_SURFACE: VideoSurfaceClearer = VideoSurfaceClearer(
			arity = 2,
			owner = w6.k0_2::class.java,
			name = "clearVideoSurfaceView",
			signature = "clearVideoSurfaceView(Landroid/view/SurfaceView;)V",
			flags = 0,
		)
	}

	override fun invoke(player: w6.k0_2, view: SurfaceView?) {
		val playerImpl = player as d7.e0_2
		playerImpl.B()
		val surfaceHolder = view?.holder
		playerImpl.B()
		// Identity check: a null view or any other holder leaves the player alone apart from the
		// two B() calls.
		if (surfaceHolder != null && surfaceHolder === playerImpl.S) {
			playerImpl.b()
		}
	}
}
