/*
 * Provides the shared SET_VIDEO_SURFACE function, which takes a player and a SurfaceView and
 * attaches the view's holder to the player; a null view calls b() instead.
 */
package app.camera

import android.view.SurfaceView
import kotlin.jvm.internal.FunctionReferenceImpl

class VideoSurfaceSetter(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<w6.k0_2, SurfaceView?, Unit> {

	companion object {
		@JvmField
		val SET_VIDEO_SURFACE: VideoSurfaceSetter = VideoSurfaceSetter(
			arity = 2,
			owner = w6.k0_2::class.java,
			name = "setVideoSurfaceView",
			signature = "setVideoSurfaceView(Landroid/view/SurfaceView;)V",
			flags = 0,
		)
	}

	override fun invoke(player: w6.k0_2, view: SurfaceView?) {
		val playerImpl = player as d7.e0_2
		playerImpl.B()
		val surfaceHolder = view?.holder
		playerImpl.B()
		if (surfaceHolder == null) {
			playerImpl.b()
		} else {
			// The holder is stored in S and given the player's v as callback; a valid surface
			// passes its frame size to r, otherwise null and 0 by 0 are passed.
			playerImpl.t()
			playerImpl.T = true
			playerImpl.S = surfaceHolder
			surfaceHolder.addCallback(playerImpl.v)
			val surface = surfaceHolder.surface
			if (surface != null && surface.isValid) {
				playerImpl.v(surface)
				val surfaceFrame = surfaceHolder.surfaceFrame
				playerImpl.r(surfaceFrame.width(), surfaceFrame.height())
			} else {
				playerImpl.v(null)
				playerImpl.r(0, 0)
			}
		}
	}
}
