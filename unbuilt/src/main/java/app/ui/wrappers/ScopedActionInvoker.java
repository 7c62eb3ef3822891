/*
 * Calls one of two container screens with the same stored handler, action and content. Variant 0
 * picks PaywallScreens.PaywallContainer and any other picks OfferContainer, each with a fixed
 * G(1).
 */
package app.ui.wrappers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScopedActionInvoker implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final Function1 handler;
    public final Function0 action;
    public final Function2 content;

    public ScopedActionInvoker(Function1 function1, Function0 function0, Function2 function2, int i, int i2) {
        this.variant = i2;
        this.handler = function1;
        this.action = function0;
        this.content = function2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts run before the switch, so a first argument that is not an f2.o, or a second
        // one that is null or not an Integer, fails the same way in every variant.
        f2.o composer = (f2.o) obj;
        ((Integer) obj2).getClass();
        switch (this.variant) {
            case 0:
                PaywallScreens.PaywallContainer(handler, action, content, composer, f2.i_2.G(1));
                return Unit.INSTANCE;
            default:
                PaywallScreens.OfferContainer(handler, action, content, composer, f2.i_2.G(1));
                return Unit.INSTANCE;
        }
    }
}
