/*
 * Holds three reminder flags, nine Function0 callbacks, the interval callback and a flags int. On
 * invoke it passes them in the same order, with the composer and f2.i_2.G(flags | 1), to xe.a_2.d
 * and returns Unit.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SupportScreenLambda implements Function2 {
    public final boolean isEnabled;
    public final boolean hasPermission;
    public final boolean canSchedule;
    public final Function0 onEnable;
    public final Function0 onDisable;
    public final Function0 onOpenSettings;
    public final Function0 onRequestPermission;
    public final Function0 onBack;
    public final Function0 onRemind;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    public final Function0 onSkip;
    public final Function1 onIntervalChange;
    public final int flags;

    /**
     * Most parameters share the Function0 or boolean type, so the compiler cannot catch a swap. A
     * swapped callback still builds, and at runtime it triggers the wrong action.
     */
    public SupportScreenLambda(boolean isEnabled, boolean hasPermission, boolean canSchedule, Function0 onEnable, Function0 onDisable, Function0 onOpenSettings, Function0 onRequestPermission, Function0 onBack, Function0 onRemind, Function0 onDismiss, Function0 onConfirm, Function0 onSkip, Function1 onIntervalChange, int flags) {
        this.isEnabled = isEnabled;
        this.hasPermission = hasPermission;
        this.canSchedule = canSchedule;
        this.onEnable = onEnable;
        this.onDisable = onDisable;
        this.onOpenSettings = onOpenSettings;
        this.onRequestPermission = onRequestPermission;
        this.onBack = onBack;
        this.onRemind = onRemind;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onSkip = onSkip;
        this.onIntervalChange = onIntervalChange;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        f2.o composer = (f2.o) first;
        ((Integer) second).getClass();
        // OR with 1 forces the lowest bit on before G; e.g. flags 2 becomes 3.
        int i = f2.i_2.G(this.flags | 1);
        xe.a_2.d(this.isEnabled, this.hasPermission, this.canSchedule, this.onEnable, this.onDisable, this.onOpenSettings, this.onRequestPermission, this.onBack, this.onRemind, this.onDismiss, this.onConfirm, this.onSkip, this.onIntervalChange, composer, i);
        return Unit.INSTANCE;
    }
}
