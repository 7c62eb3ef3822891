package water.eject.speaker.cleaner.features.support;

import kotlin.jvm.functions.Function1;

public final class ReminderLambda implements Function1 {
    public final int selector;
    public final ReminderViewModel state;

    public ReminderLambda(ReminderViewModel state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        // Selector 0 expects a Boolean for onSwitchChanged. Every other value expects an Integer,
        // and a mismatched argument throws ClassCastException.
        switch (this.selector) {
            case 0:
                boolean booleanValue = ((Boolean) arg).booleanValue();
                return ReminderRouteKt.onSwitchChanged(this.state, booleanValue);
            default:
                int intValue = ((Integer) arg).intValue();
                return ReminderRouteKt.onOptionSelected(this.state, intValue);
        }
    }
}
