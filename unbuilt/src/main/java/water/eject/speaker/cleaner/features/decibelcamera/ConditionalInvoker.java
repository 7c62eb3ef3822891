/*
 * Runs the wrapped action only when condition is false, then returns Unit.
 */
package water.eject.speaker.cleaner.features.decibelcamera;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalInvoker implements Function0 {
    public final int mode;
    public final boolean condition;
    public final Function0 action;

    public ConditionalInvoker(boolean condition, Function0 action, int mode) {
        this.mode = mode;
        this.condition = condition;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same check, so any mode value gives the same behavior.
        switch (mode) {
            case 0:
                // condition is fixed at construction, so one instance either runs its action on
                // every invoke or never runs it.
                if (!condition) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (!condition) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
