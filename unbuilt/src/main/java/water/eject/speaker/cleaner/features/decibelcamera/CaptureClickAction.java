/*
 * Handles a click on the capture control. invoke logs the click under the DecibelCamera tag. It
 * then hands the stored scope, plus a new p0_2 built from the view, context, onCapture and the
 * three z0_2 holders, to x_2.u, and returns Unit. All fields are final and set once in the
 * constructor, so every click on one instance reuses the same targets.
 */
package water.eject.speaker.cleaner.features.decibelcamera;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.p0_2;

import f2.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import xq.v_2;
import xq.x_2;

public final class CaptureClickAction implements Function0 {
    public final v_2 scope;
    public final View view;
    public final Context context;
    public final Function1 onCapture;
    public final z0_2 showCaptureButton;
    public final z0_2 imageCapture;
    public final z0_2 contentBounds;

    public CaptureClickAction(v_2 scope, View view, Context context, Function1 onCapture, z0_2 showCaptureButton, z0_2 imageCapture, z0_2 contentBounds) {
        this.scope = scope;
        this.view = view;
        this.context = context;
        this.onCapture = onCapture;
        this.showCaptureButton = showCaptureButton;
        this.imageCapture = imageCapture;
        this.contentBounds = contentBounds;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Log.d("DecibelCamera", "Capture button clicked!");
        // A new p0_2 is built on every call, so each click hands x_2.u its own instance carrying
        // the same captured values.
        x_2.u(this.scope, null, null, new p0_2(this.view, this.context, this.onCapture, this.showCaptureButton, this.imageCapture, this.contentBounds, null), 3);
        return Unit.INSTANCE;
    }
}
