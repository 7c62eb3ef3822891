package app.ui.wrappers;

import f2.z0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Two-way setter over a pair of states. Variant 0 clears the flag and sets InactiveState; any
 * other value sets the flag and sets ActiveState.
 */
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
        switch (this.variant) {
            case 0:
                Boolean valueOf = Boolean.valueOf(false);
                // In both branches the flag is written before the target state.
                flagState.setValue(valueOf);
                InactiveState value = InactiveState.INSTANCE;
                targetState.setValue(value);
                return Unit.INSTANCE;
            default:
                Boolean valueOf2 = Boolean.valueOf(true);
                flagState.setValue(valueOf2);
                ActiveState value2 = ActiveState.INSTANCE;
                targetState.setValue(value2);
                return Unit.INSTANCE;
        }
    }
}
