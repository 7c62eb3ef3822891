/*
 * Updates two state holders together through setValue. Variant 0 writes false and InactiveState,
 * and any other variant writes true and ActiveState.
 */
package app.ui.wrappers;

import f2.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagStateSetter implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final z0_2 flagState;
    public final z0_2 targetState;

    public FlagStateSetter(z0_2 mutableState, z0_2 mutableState2, int i) {
        this.variant = i;
        this.flagState = mutableState;
        this.targetState = mutableState2;
    }

    @Override
    public final Object invoke() {
        // Each branch writes both holders, so the Boolean and the state object always change as a
        // pair.
        switch (this.variant) {
            case 0:
                flagState.setValue(Boolean.FALSE);
                targetState.setValue(InactiveState.INSTANCE);
                return Unit.INSTANCE;
            // Every variant other than 0, such as 1 or -1, takes this branch.
            default:
                flagState.setValue(Boolean.TRUE);
                targetState.setValue(ActiveState.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
