/*
 * Function0 that uses selector to run one of seven static lambdas for the water-eject route and
 * returns that lambda's result. Selectors 0 to 6 map to those lambdas; 7, 8 and any other value,
 * including negative ones, do nothing and return Unit.
 */
package water.eject.speaker.cleaner.features.watereject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WaterEjectCallbacks implements Function0 {
    public final int selector;

    public WaterEjectCallbacks(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            // Selector 0 calls into the nested WaterEjectRoute$7$1 class rather than into
            // WaterEjectRouteKt itself.
            case 0:
                return WaterEjectRouteKt$WaterEjectRoute$7$1.invoke$lambda$0();
            case 1:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$1();
            case 2:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$2();
            case 3:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$3();
            case 4:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$4();
            case 5:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$5();
            case 6:
                return WaterEjectRouteKt.WaterEjectRoute$lambda$6();
            case 7:
                return Unit.INSTANCE;
            case 8:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
