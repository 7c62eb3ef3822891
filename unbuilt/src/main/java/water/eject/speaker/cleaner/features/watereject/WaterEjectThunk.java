/*
 * Wraps a view model and a selector fixed at construction so one class can stand in for two
 * zero-argument callbacks on that view model.
 */
package water.eject.speaker.cleaner.features.watereject;

import kotlin.jvm.functions.Function0;

public final class WaterEjectThunk implements Function0 {

    /**
     * Final, so each instance always takes the same branch of invoke.
     */
    public final int selector;
    public final WaterEjectViewModel $viewModel$inlined;

    public WaterEjectThunk(WaterEjectViewModel waterEjectViewModel, int selector) {
        this.selector = selector;
        this.$viewModel$inlined = waterEjectViewModel;
    }

    @Override
    public final Object invoke() {
        // 0 runs lambda 7 and every other value runs lambda 8, both on the same view model.
        switch (this.selector) {
            case 0:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$7(this.$viewModel$inlined);
            default:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$8(this.$viewModel$inlined);
        }
    }
}
