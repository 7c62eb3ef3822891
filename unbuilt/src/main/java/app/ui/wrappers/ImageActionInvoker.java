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
    public final Object field1;
    public final Function0 field2;
    public final boolean field3;
    public final int field4;

    public ImageActionInvoker(t2.p_2 stateLevel, Function0 function0, String str, boolean z, int i) {
        this.variant = 0;
        this.field1 = stateLevel;
        this.field2 = function0;
        this.extra = str;
        this.field3 = z;
        this.field4 = i;
    }

    /**
     * Here extra holds a second callback rather than a String. The screen receives bitmap, flag,
     * function0, then function02.
     */
    public ImageActionInvoker(Bitmap bitmap, boolean z, Function0 function0, Function0 function02, int i) {
        this.variant = 1;
        this.field1 = bitmap;
        this.field3 = z;
        this.field2 = function0;
        this.extra = function02;
        this.field4 = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // The low bit of field4 is set before it goes to f2.i_2.G; for example 2 becomes
                // 3.
                PaywallScreens.PaywallHeader((t2.p_2) this.field1, this.field2, (String) this.extra, this.field3, (f2.o) obj, f2.i_2.G(this.field4 | 1));
                return Unit.INSTANCE;
            default:
                DecibelCameraUiKt.ScreenshotPreviewScreen((Bitmap) this.field1, this.field3, this.field2, (Function0) this.extra, (f2.o) obj, f2.i_2.G(this.field4 | 1));
                return Unit.INSTANCE;
        }
    }
}
