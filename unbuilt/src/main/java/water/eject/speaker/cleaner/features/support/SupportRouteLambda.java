package water.eject.speaker.cleaner.features.support;

import kotlin.jvm.functions.Function0;

public final class SupportRouteLambda implements Function0 {
    public final int selector;
    public final SupportViewModel navigator;

    public SupportRouteLambda(SupportViewModel navigator, int selector) {
        this.selector = selector;
        this.navigator = navigator;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selectors 0 to 3 map to fixed handlers. 4 and any unknown value, including negatives,
        // fall through to onShareClick.
        switch (selector) {
            case 0:
                return SupportRouteKt.onContactClick(navigator);
            case 1:
                return SupportRouteKt.onRateClick(navigator);
            case 2:
                return SupportRouteKt.onReminderClick(navigator);
            case 3:
                return SupportRouteKt.onPremiumClick(navigator);
            default:
                return SupportRouteKt.onShareClick(navigator);
        }
    }
}
