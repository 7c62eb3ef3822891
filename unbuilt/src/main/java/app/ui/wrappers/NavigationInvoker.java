/*
 * Runs one of two screens with a stored modifier when invoked with a composer. Variant 0 calls
 * PaywallScreens.VideoPreview, and any other variant calls CleanerScreens.CleanerHint.
 */
package app.ui.wrappers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.cleaner.ui.CleanerScreens;

public final class NavigationInvoker implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final t2.p_2 modifier;

    public NavigationInvoker(t2.p_2 modifier, int i, int variant) {
        this.variant = variant;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                PaywallScreens.VideoPreview(this.modifier, (f2.o) obj, f2.i_2.G(1));
                return Unit.INSTANCE;
            default:
                CleanerScreens.CleanerHint(this.modifier, (f2.o) obj, f2.i_2.G(7));
                return Unit.INSTANCE;
        }
    }
}
