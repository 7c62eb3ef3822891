/*
 * Replays one of four screens from stored arguments when invoked with a composer. Variant 0 runs
 * PaywallScreens.PaywallLayout, 1 runs SoundMeterScreen, 2 runs WaterEjectingScreen, and any other
 * value runs WaterEjectScreen. Three callbacks go first and a model object or handler goes last,
 * and the casts in each branch decide which types the fields must hold.
 */
package app.ui.wrappers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import water.eject.speaker.cleaner.features.subscription.billing.PaywallPlacement;
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterScreenKt;
import water.eject.speaker.cleaner.features.soundmeter.SoundMeterViewModel;
import water.eject.speaker.cleaner.features.watereject.WaterEjectingScreenKt;
import water.eject.speaker.cleaner.features.watereject.WaterEjectPlaybackViewModel;
import water.eject.speaker.cleaner.features.watereject.WaterEjectUseCase;
import kn.g_2;

public final class PaywallDispatchAction implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    /**
     * Holds a PaywallPlacement for variant 0 and a Function0 for every other variant.
     */
    public final Object field1;
    /**
     * Declared as g_2, but cast to Function1 in variant 0 and to Function0 otherwise. The stored
     * object must implement the interface its variant needs, and the same holds for field3.
     */
    public final g_2 field2;
    public final g_2 field3;
    /**
     * Holds a Function2 for variant 0, a SoundMeterViewModel for 1, a WaterEjectPlaybackViewModel
     * for 2, and a WaterEjectUseCase otherwise.
     */
    public final Object extra;

    public PaywallDispatchAction(Object obj, g_2 g_2Var, g_2 g_2Var2, Object obj2, int i, int i2) {
        this.variant = i2;
        this.field1 = obj;
        this.field2 = g_2Var;
        this.field3 = g_2Var2;
        this.extra = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch passes the fixed G(1) instead of a stored flag value, and obj2 is never
        // read.
        switch (this.variant) {
            case 0:
                PaywallScreens.PaywallLayout((PaywallPlacement) this.field1, (Function1) this.field2, (Function1) this.field3, (Function2) this.extra, (f2.o) obj, f2.i_2.G(1));
                return Unit.INSTANCE;
            case 1:
                SoundMeterScreenKt.SoundMeterScreen((Function0) this.field1, (Function0) this.field2, (Function0) this.field3, (SoundMeterViewModel) this.extra, (f2.o) obj, f2.i_2.G(1));
                return Unit.INSTANCE;
            case 2:
                WaterEjectingScreenKt.WaterEjectingScreen((Function0) this.field1, (Function0) this.field2, (Function0) this.field3, (WaterEjectPlaybackViewModel) this.extra, (f2.o) obj, f2.i_2.G(1));
                return Unit.INSTANCE;
            default:
                WaterEjectingScreenKt.WaterEjectScreen((Function0) this.field1, (Function0) this.field2, (Function0) this.field3, (WaterEjectUseCase) this.extra, (f2.o) obj, f2.i_2.G(1));
                return Unit.INSTANCE;
        }
    }
}
