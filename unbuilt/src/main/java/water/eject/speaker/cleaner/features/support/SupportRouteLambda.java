/*
 * Turns a tap on the support screen into one SupportRouteKt handler call, with the selector fixed
 * at construction choosing the handler and the stored view model passed to it.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.jvm.functions.Function0;

public final class SupportRouteLambda implements Function0 {
    /**
     * Final, so an instance always runs the same handler; callers must pass the code of the action
     * they want.
     */
    public final int selector;
    public final SupportViewModel viewModel;

    public SupportRouteLambda(SupportViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    /**
     * The chosen handler's return value is passed straight back as the result of invoke.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selectors 0 to 3 map to fixed handlers. 4 and any unknown value, including negatives,
        // fall through to onShareClick.
        switch (selector) {
            case 0:
                return SupportRouteKt.onContactClick(viewModel);
            case 1:
                return SupportRouteKt.onRateClick(viewModel);
            case 2:
                return SupportRouteKt.onReminderClick(viewModel);
            case 3:
                return SupportRouteKt.onPremiumClick(viewModel);
            default:
                return SupportRouteKt.onShareClick(viewModel);
        }
    }
}
