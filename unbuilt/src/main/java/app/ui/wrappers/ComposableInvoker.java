/*
 * Captures every argument of PaywallScreens.OfferPage so it can be run later as a two-argument
 * function. invoke takes the composer from its first argument and calls OfferPage again with the
 * stored values and the adjusted changed flags.
 */
package app.ui.wrappers;

import app.ui2.w_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableInvoker implements Function2 {
    public final Function0 onAction;
    public final Function0 onSecondaryAction;
    public final Function1 onSelect;
    public final Function0 onPrivacyClick;
    public final boolean isTablet;
    /**
     * These are bit flags passed on to OfferPage, and invoke always sets bit 0 before passing
     * them.
     */
    public final int changed;
    public final String yearPrice;
    public final w_2 pagerState;

    /**
     * The parameter order differs from OfferPage's order. invoke reorders the values to
     * pagerState, yearPrice, isTablet, onSelect, onAction, onSecondaryAction, onPrivacyClick.
     */
    public ComposableInvoker(w_2 pagerState, String yearPrice, boolean isTablet, Function1 onSelect, Function0 onAction, Function0 onSecondaryAction, Function0 onPrivacyClick, int changed) {
        this.pagerState = pagerState;
        this.yearPrice = yearPrice;
        this.isTablet = isTablet;
        this.onSelect = onSelect;
        this.onAction = onAction;
        this.onSecondaryAction = onSecondaryAction;
        this.onPrivacyClick = onPrivacyClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be an f2.o and obj2 an Integer. Otherwise the cast or the getClass call below
        // throws, and the Integer's value is not used.
        f2.o composer = (f2.o) obj;
        ((Integer) obj2).getClass();
        // The low bit of changed is set before it goes to f2.i_2.G; for example 0 becomes 1.
        PaywallScreens.OfferPage(this.pagerState, this.yearPrice, this.isTablet, this.onSelect, this.onAction, this.onSecondaryAction, this.onPrivacyClick, composer, f2.i_2.G(this.changed | 1));
        return Unit.INSTANCE;
    }
}
