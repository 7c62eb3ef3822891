/*
 * Stores the arguments of one of three composable calls in shared untyped fields and replays it
 * when invoked with a composer. A variant chosen at construction picks PricingPage,
 * PricingPageCompact or OptionRow, and each branch casts the fields back to the types its call
 * needs. The constructor used therefore fixes which fields hold which types.
 */
package app.ui.wrappers;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui2.w_2;
import widgets.OptionRowKt;

public final class DeferredActionInvoker implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    /**
     * clickHandler and extra hold Function0 values for the pricing variants, and an x1.d_2 and a
     * Pair for OptionRow.
     */
    public final Object clickHandler;
    public final Object extra;
    public final Object field1;
    public final Object field2;
    public final Object field3;
    public final boolean field4;
    public final int field5;
    public final String field6;
    public final Function0 field7;

    /**
     * This constructor always sets variant 2, which the switch handles in its default branch as
     * OptionRow. Here field5 carries the int i and field6 the String.
     */
    public DeferredActionInvoker(t2.p_2 modifier, int i, t2.h_2 alignment, Pair pair, x1.d_2 d_2Var, Pair pair2, String str, boolean z, Function0 function0, int i2) {
        this.variant = 2;
        this.field1 = modifier;
        this.field5 = i;
        this.field2 = alignment;
        this.field3 = pair;
        this.clickHandler = d_2Var;
        this.extra = pair2;
        this.field6 = str;
        this.field4 = z;
        this.field7 = function0;
    }

    /**
     * Variant 0 selects PricingPage and 1 selects PricingPageCompact. field5 keeps changed, whose
     * low bit invoke sets, so 4 becomes 5.
     */
    public DeferredActionInvoker(w_2 pagerState, String weekPrice, String yearPrice, boolean isTablet, Function1 onContinue, Function0 onLimitedVersion, Function0 onTermsClick, Function0 onPrivacyClick, int changed, int variant) {
        this.variant = variant;
        this.field1 = pagerState;
        this.field6 = weekPrice;
        this.field2 = yearPrice;
        this.field4 = isTablet;
        this.field3 = onContinue;
        this.field7 = onLimitedVersion;
        this.clickHandler = onTermsClick;
        this.extra = onPrivacyClick;
        this.field5 = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                PaywallScreens.PricingPage((w_2) this.field1, this.field6, (String) this.field2, this.field4, (Function1) this.field3, this.field7, (Function0) this.clickHandler, (Function0) this.extra, (f2.o) obj, f2.i_2.G(this.field5 | 1));
                return Unit.INSTANCE;
            case 1:
                PaywallScreens.PricingPageCompact((w_2) this.field1, this.field6, (String) this.field2, this.field4, (Function1) this.field3, this.field7, (Function0) this.clickHandler, (Function0) this.extra, (f2.o) obj, f2.i_2.G(this.field5 | 1));
                return Unit.INSTANCE;
            // Variant 2 and any value other than 0 or 1 reach this branch. Its casts need the
            // types stored by the first constructor.
            default:
                // Here field5 goes to OptionRow as a plain argument, and the last argument is the
                // fixed 200065 instead of a value taken from field5.
                OptionRowKt.OptionRow((t2.p_2) this.field1, this.field5, (t2.h_2) this.field2, (Pair) this.field3, (x1.d_2) this.clickHandler, (Pair) this.extra, this.field6, this.field4, this.field7, (f2.o) obj, f2.i_2.G(200065));
                return Unit.INSTANCE;
        }
    }
}
