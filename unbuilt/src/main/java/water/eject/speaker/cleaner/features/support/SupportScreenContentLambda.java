/*
 * Stores the reminder screen inputs. When invoked with a composer and an int, it calls ub.c_2.e
 * with those inputs, the composer and f2.i_2.G(flags | 1), then returns Unit.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SupportScreenContentLambda implements Function2 {
    public final boolean enabled;
    public final int months;
    public final Function0 onBack;
    public final Function1 onIntervalChange;
    public final Function1 onToggle;
    public final int flags;

    public SupportScreenContentLambda(boolean enabled, int months, Function0 onBack, Function1 onIntervalChange, Function1 onToggle, int flags) {
        this.enabled = enabled;
        this.months = months;
        this.onBack = onBack;
        this.onIntervalChange = onIntervalChange;
        this.onToggle = onToggle;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        f2.o composer = (f2.o) first;
        ((Integer) second).intValue();
        // The lowest bit is forced on: flags 0 gives 1, and flags 6 gives 7.
        int i = f2.i_2.G(this.flags | 1);
        ub.c_2.e(this.enabled, this.months, this.onBack, this.onIntervalChange, this.onToggle, composer, i);
        return Unit.INSTANCE;
    }
}
