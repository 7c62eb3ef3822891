/*
 * Adapts a two-argument call to a fixed route lambda: construction captures nine values in final
 * fields, and each invoke supplies only the composer and an int, so repeated calls reuse identical
 * captured state.
 */
package water.eject.speaker.cleaner.features.watereject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Holds captured arguments and forwards them unchanged, along with the caller's composer and int,
 * to WaterEjectRoute$lambda$9.
 */
public final class WaterEjectScreenContent implements Function2 {
    public final boolean $visible;
    public final Integer $percent;
    public final Function0 $onClick;
    public final Function0 $onStop;
    public final Function0 $onResume;
    public final Function0 $onFinished;
    public final WaterEjectViewModel $viewModel;
    public final int $imageIndex;
    /**
     * Captured at construction and passed separately from the per-call int, so the lambda receives
     * two distinct int values.
     */
    public final int $$changed;

    public WaterEjectScreenContent(boolean visible, Integer percent, Function0 onClick, Function0 onStop, Function0 onResume, Function0 onFinished, WaterEjectViewModel waterEjectViewModel, int imageIndex, int changed) {
        this.$visible = visible;
        this.$percent = percent;
        this.$onClick = onClick;
        this.$onStop = onStop;
        this.$onResume = onResume;
        this.$onFinished = onFinished;
        this.$viewModel = waterEjectViewModel;
        this.$imageIndex = imageIndex;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any first argument that is not an f2.o fails this cast with ClassCastException before
        // the lambda runs.
        f2.o composer = (f2.o) obj;
        // Unboxing means a null int argument throws NullPointerException here.
        int intValue = (Integer) obj2;
        // Arguments must stay in this order to match the lambda's parameter list.
        return WaterEjectRouteKt.WaterEjectRoute$lambda$9(this.$visible, this.$percent, this.$onClick, this.$onStop, this.$onResume, this.$onFinished, this.$viewModel, this.$imageIndex, this.$$changed, composer, intValue);
    }
}
