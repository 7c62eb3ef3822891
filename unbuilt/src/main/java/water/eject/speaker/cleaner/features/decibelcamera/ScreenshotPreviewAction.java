/*
 * Starts the screenshot preview work only while previewShown holds false. invoke reads the Boolean
 * in previewShown. If it is false, it passes scope and a new ScreenshotPreviewRoute$3$1$1 block
 * holding context, bitmap, onDismiss and previewShown to x_2.u. It returns Unit either way.
 */
package water.eject.speaker.cleaner.features.decibelcamera;

import android.content.Context;
import android.graphics.Bitmap;

import f2.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import xq.v_2;
import xq.x_2;

public final class ScreenshotPreviewAction implements Function0 {
    public final v_2 scope;
    public final z0_2 previewShown;
    public final Context context;
    public final Bitmap bitmap;
    public final Function0 onDismiss;

    public ScreenshotPreviewAction(v_2 scope, z0_2 previewShown, Context context, Bitmap bitmap, Function0 onDismiss) {
        this.scope = scope;
        this.previewShown = previewShown;
        this.context = context;
        this.bitmap = bitmap;
        this.onDismiss = onDismiss;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The value is cast to Boolean and unboxed, so previewShown must hold a non-null Boolean
        // or this line throws.
        if (!((Boolean) this.previewShown.getValue()).booleanValue()) {
            x_2.u(this.scope, null, null, new ScreenshotPreviewScreenKt$ScreenshotPreviewRoute$3$1$1(this.context, this.bitmap, this.onDismiss, this.previewShown, null), 3);
        }
        return Unit.INSTANCE;
    }
}
