/*
 * Function0 that binds a ToneViewModel to one of two ToneRouteKt lambdas: selector 0 runs
 * ToneRoute$lambda$5, and any other value runs ToneRoute$lambda$6, both receiving the stored view
 * model and returning their result unchanged.
 */
package water.eject.speaker.cleaner.features.tone;

import kotlin.jvm.functions.Function0;

public final class ToneRouteThunk implements Function0 {
    public final int selector;
    public final ToneViewModel $vm$inlined;

    public ToneRouteThunk(ToneViewModel toneViewModel, int selector) {
        this.selector = selector;
        this.$vm$inlined = toneViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return ToneRouteKt.ToneRoute$lambda$5(this.$vm$inlined);
            default:
                return ToneRouteKt.ToneRoute$lambda$6(this.$vm$inlined);
        }
    }
}
