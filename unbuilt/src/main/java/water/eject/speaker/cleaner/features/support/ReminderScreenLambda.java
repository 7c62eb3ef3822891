/*
 * Composable body adapter whose selector picks one of three shapes. Selectors 0 and 1 forward the
 * stored Function0, the view model, both flag ints, the composer and the incoming int to the
 * reminder or tone route update, and return its result. Selector 2 passes options, flags, the
 * listener and the composer to fc.f_2.a, together with f2.i_2.G(flagsB | 1). It ignores the
 * incoming int and returns Unit.
 */
package water.eject.speaker.cleaner.features.support;

import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import water.eject.speaker.cleaner.features.tone.ToneRouteKt;
import water.eject.speaker.cleaner.features.tone.ToneViewModel;

public final class ReminderScreenLambda implements Function2 {
    public final int selector;
    /**
     * Holds a Function0 for selectors 0 and 1 and a List for selector 2; the casts in invoke rely
     * on whichever constructor filled it.
     */
    public final Object callback;
    public final int flags;
    /**
     * Holds a ViewModel for selectors 0 and 1 and a Function1 for selector 2.
     */
    public final Object listener;
    public final int flagsB;

    public ReminderScreenLambda(List options, int flags, Function1 listener, int flagsB) {
        // The list constructor always sets selector 2; only the other constructor lets the caller
        // choose.
        selector = 2;
        this.callback = options;
        this.flags = flags;
        this.listener = listener;
        this.flagsB = flagsB;
    }

    /**
     * Selector 0 needs a ReminderViewModel as listener and 1 a ToneViewModel; ViewModel enforces
     * neither. Any other value reaches the list casts and throws ClassCastException.
     */
    public ReminderScreenLambda(Function0 callback, ViewModel listener, int flags, int flagsB, int selector) {
        this.selector = selector;
        this.callback = callback;
        this.listener = listener;
        this.flags = flags;
        this.flagsB = flagsB;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.selector) {
            case 0:
                Function0 onNextClick = (Function0) this.callback;
                ReminderViewModel reminderViewModel = (ReminderViewModel) this.listener;
                // first must be an f2.o and second an Integer, or the casts throw.
                f2.o composer = (f2.o) first;
                int intValue = ((Integer) second).intValue();
                return ReminderRouteKt.reminderRouteUpdate(onNextClick, reminderViewModel, this.flags, this.flagsB, composer, intValue);
            case 1:
                Function0 onNextClick2 = (Function0) this.callback;
                ToneViewModel toneViewModel = (ToneViewModel) this.listener;
                f2.o composer2 = (f2.o) first;
                int intValue2 = ((Integer) second).intValue();
                return ToneRouteKt.updateToneRoute(onNextClick2, toneViewModel, this.flags, this.flagsB, composer2, intValue2);
            default:
                List options = (List) this.callback;
                Function1 onOptionSelected = (Function1) this.listener;
                f2.o composer3 = (f2.o) first;
                ((Integer) second).intValue();
                // OR with 1 forces the lowest bit on: flagsB 4 becomes 5, and 5 stays 5.
                int i = f2.i_2.G(this.flagsB | 1);
                fc.f_2.a(options, this.flags, onOptionSelected, composer3, i);
                return Unit.INSTANCE;
        }
    }
}
