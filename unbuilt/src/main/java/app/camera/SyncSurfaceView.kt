package app.camera

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.view.SurfaceView
import compat.SurfaceSyncs

class SyncSurfaceView(context: Context, @JvmField val syncedState: f2.z0_2) : SurfaceView(context) {
	override fun dispatchDraw(canvas: Canvas) {
		super.dispatchDraw(canvas)

		// On API 34 a pending surface sync group is marked ready once drawing is done.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
		val syncState = syncedState
		val syncGroup = SurfaceSyncs.asSyncGroup(syncState.value)
		if (syncGroup != null) {
			SurfaceSyncs.markReady(syncGroup)
		}
		// The state is cleared after every API 34 draw, so a sync group is marked ready at most
		// once. Other API levels never touch the state.
		syncState.value = null
	}
}
