package app.ui.wrappers;

import app.ui2.w_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Replays PaywallScreens.OfferPage with the stored arguments. Unlike the other invokers here, it
 * has a single body and no variant.
 */
public final class ComposableInvoker implements Function2 {
    public final Function0 onAction;
    public final Function0 onSecondaryAction;
    public final Function1 onSelect;
    public final Function0 field1;
    public final boolean field3;
    public final int field4;
    public final String field5;
    public final w_2 field6;

    public ComposableInvoker(w_2 onboardingState, String str, boolean z, Function1 function1, Function0 function0, Function0 function02, Function0 function03, int i) {
        this.field6 = onboardingState;
        this.field5 = str;
        this.field3 = z;
        this.onSelect = function1;
        this.onAction = function0;
        this.onSecondaryAction = function02;
        this.field1 = function03;
        this.field4 = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument must be a non-null Integer, or invoke throws. Its value is unused.
        f2.o composer = (f2.o) obj;
        ((Integer) obj2).getClass();
        // The low bit of field4 is set before it goes to f2.i_2.G; for example 0 becomes 1.
        PaywallScreens.OfferPage(this.field6, this.field5, this.field3, this.onSelect, this.onAction, this.onSecondaryAction, this.field1, composer, f2.i_2.G(this.field4 | 1));
        return Unit.INSTANCE;
    }
}
