/*
 * Keeps the support route's arguments so SupportRouteKt.updateSupportRoute can be called later
 * with a composer. invoke casts first to f2.o and unboxes second. It then forwards the seven
 * stored values plus those two to updateSupportRoute and returns its result.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SupportContentLambda implements Function2 {
    public final Function0 content;
    public final Function2 innerContent;
    public final Function0 onAction;
    public final Function0 onBack;
    public final SupportViewModel viewModel;
    public final int flagsA;
    public final int flagsB;

    public SupportContentLambda(Function0 content, Function2 innerContent, Function0 onAction, Function0 onBack, SupportViewModel viewModel, int flagsA, int flagsB) {
        this.content = content;
        this.innerContent = innerContent;
        this.onAction = onAction;
        this.onBack = onBack;
        this.viewModel = viewModel;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        f2.o composer = (f2.o) first;
        // Auto-unboxing throws NullPointerException if second is null, and ClassCastException if
        // it is not an Integer.
        int intValue = (Integer) second;
        // Unlike the other Function2 adapters here, the incoming int is passed on as is, and
        // flagsA and flagsB are forwarded without changes.
        return SupportRouteKt.updateSupportRoute(this.content, this.innerContent, this.onAction, this.onBack, this.viewModel, this.flagsA, this.flagsB, composer, intValue);
    }
}
