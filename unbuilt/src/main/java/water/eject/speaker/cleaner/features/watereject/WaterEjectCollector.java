/*
 * Emit handler that calls onFinished once for each emitted value and returns Unit directly. Both
 * selector branches do the same thing. Each branch casts the value to Unit, so a value of any
 * other type throws ClassCastException before onFinished runs, while null passes the cast.
 */
package water.eject.speaker.cleaner.features.watereject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WaterEjectCollector implements ar.j_2 {

    public final int selector;
    public final Function0 $onFinished;

    public WaterEjectCollector(int selector, Function0 onFinished) {
        this.selector = selector;
        this.$onFinished = onFinished;
    }

    @Override
    public final Object emit(Object obj, on.c_2 continuation) {
        switch (this.selector) {
            case 0:
                {
                    Unit it = (Unit) obj;
                    this.$onFinished.invoke();
                    return Unit.INSTANCE;
                }
            default:
                {
                    Unit it2 = (Unit) obj;
                    this.$onFinished.invoke();
                    return Unit.INSTANCE;
                }
        }
    }
}
