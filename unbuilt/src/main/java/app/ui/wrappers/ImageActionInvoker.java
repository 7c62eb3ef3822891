package app.ui.wrappers;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import water.eject.speaker.cleaner.features.decibelcamera.DecibelCameraUiKt;

/**
 * The constructor fixes the variant. The t2.p_2 constructor gives 0 and PaywallHeader; the Bitmap
 * constructor gives 1 and ScreenshotPreviewScreen.
 */
public final class ImageActionInvoker implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Object extra;
    public final Object modifierOrScreenshot;
    public final Function0 onClose;
    public final boolean isTabletOrSaving;
    public final int changed;

    public ImageActionInvoker(t2.p_2 modifier, Function0 onClose, String title, boolean isTablet, int changed) {
        this.variant = 0;
        this.modifierOrScreenshot = modifier;
        this.onClose = onClose;
        this.extra = title;
        this.isTabletOrSaving = isTablet;
        this.changed = changed;
    }

    /**
     * Here extra holds a second callback rather than a String. The screen receives screenshot,
     * isSaving, onDismiss, then onSave.
     */
    public ImageActionInvoker(Bitmap screenshot, boolean isSaving, Function0 onDismiss, Function0 onSave, int changed) {
        this.variant = 1;
        this.modifierOrScreenshot = screenshot;
        this.isTabletOrSaving = isSaving;
        this.onClose = onDismiss;
        this.extra = onSave;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // The low bit of changed is set before it goes to f2.i_2.G; for example 2 becomes
                // 3.
                PaywallScreens.PaywallHeader((t2.p_2) this.modifierOrScreenshot, this.onClose, (String) this.extra, this.isTabletOrSaving, (f2.o) obj, f2.i_2.G(this.changed | 1));
                return Unit.INSTANCE;
            default:
                DecibelCameraUiKt.ScreenshotPreviewScreen((Bitmap) this.modifierOrScreenshot, this.isTabletOrSaving, this.onClose, (Function0) this.extra, (f2.o) obj, f2.i_2.G(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
