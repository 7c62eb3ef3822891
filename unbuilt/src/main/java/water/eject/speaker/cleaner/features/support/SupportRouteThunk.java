/*
 * Deferred link action bound to a SupportViewModel and a route string. Selector 0 calls
 * openPrivacyPolicy, and any other selector calls openTermsOfUse. Both calls get the same
 * viewModel and route, and invoke returns the result of that call.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.jvm.functions.Function0;

public final class SupportRouteThunk implements Function0 {
    public final int selector;
    public final SupportViewModel viewModel;
    public final String route;

    public SupportRouteThunk(SupportViewModel viewModel, String route, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.route = route;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SupportRouteKt.openPrivacyPolicy(viewModel, route);
            default:
                return SupportRouteKt.openTermsOfUse(viewModel, route);
        }
    }
}
