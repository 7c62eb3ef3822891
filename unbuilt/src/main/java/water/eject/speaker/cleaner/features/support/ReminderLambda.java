/*
 * One callback class serves two ReminderViewModel handlers. Selector 0 reads its argument as a
 * Boolean and forwards it to onSwitchChanged. Any other selector reads it as an Integer and
 * forwards it to onOptionSelected.
 */
package water.eject.speaker.cleaner.features.support;

import kotlin.jvm.functions.Function1;

public final class ReminderLambda implements Function1 {
    public final int selector;
    public final ReminderViewModel viewModel;

    public ReminderLambda(ReminderViewModel viewModel, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        switch (this.selector) {
            case 0:
                // An argument of the wrong type for the selector throws ClassCastException, and a
                // null argument throws NullPointerException on unboxing.
                boolean booleanValue = ((Boolean) arg).booleanValue();
                return ReminderRouteKt.onSwitchChanged(this.viewModel, booleanValue);
            default:
                int intValue = ((Integer) arg).intValue();
                return ReminderRouteKt.onOptionSelected(this.viewModel, intValue);
        }
    }
}
