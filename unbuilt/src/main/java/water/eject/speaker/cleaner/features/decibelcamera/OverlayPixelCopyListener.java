/*
 * Completes a PixelCopy of the UI overlay. On success it draws overlayBitmap onto canvas at the
 * origin with SRC_OVER blending; on any other result it logs a warning with the result code. In
 * both cases it then logs the size of bitmap and passes bitmap to continuation.resumeWith. A
 * failed copy therefore still completes the waiting side, only without the overlay drawn.
 */
package water.eject.speaker.cleaner.features.decibelcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.PixelCopy;

import xq.g_2;

public final class OverlayPixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final Canvas canvas;
    public final Bitmap overlayBitmap;
    public final Bitmap bitmap;
    public final g_2 continuation;

    public OverlayPixelCopyListener(Canvas canvas, Bitmap overlayBitmap, Bitmap bitmap, g_2 continuation) {
        this.canvas = canvas;
        this.overlayBitmap = overlayBitmap;
        this.bitmap = bitmap;
        this.continuation = continuation;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int result) {
        if (result == PixelCopy.SUCCESS) {
            Log.d("DecibelCamera", "UI overlay captured");
            Paint paint = new Paint();
            // With SRC_OVER, transparent overlay pixels leave what is already on the canvas, and
            // opaque ones replace it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // Drawn unscaled at 0,0, so the overlay only lines up if it shares the canvas origin;
            // parts outside the canvas bounds are clipped.
            this.canvas.drawBitmap(this.overlayBitmap, 0.0f, 0.0f, paint);
        } else {
            Log.w("DecibelCamera", "Failed to capture UI overlay: " + result);
        }
        Bitmap bitmap = this.bitmap;
        Log.d("DecibelCamera", "Final bitmap created: " + bitmap.getWidth() + "x" + bitmap.getHeight());
        // This sits outside the if, so every result code ends here and resumes the continuation
        // exactly once per callback.
        this.continuation.resumeWith(bitmap);
    }
}
