/*
 * Immutable reminder settings: an enabled flag, the interval in months, a permission flag and an
 * exact-alarm flag. copy builds a new state in which a mask picks which of the first three fields
 * keep their current values. canScheduleExactAlarms is always carried over from the source state.
 * equals and hashCode cover all four fields.
 */
package water.eject.speaker.cleaner.features.support;

import com.google.android.gms.internal.play_billing.x2_2;

public final class ReminderState {
    public final boolean isEnabled;
    public final int intervalMonths;
    public final boolean hasPermission;
    public final boolean canScheduleExactAlarms;

    /**
     * The constructor takes intervalMonths first, unlike the field order. Swapping the int with a
     * boolean will not compile, but the three booleans can be mixed up without any error.
     */
    public ReminderState(int intervalMonths, boolean isEnabled, boolean hasPermission, boolean canScheduleExactAlarms) {
        this.isEnabled = isEnabled;
        this.intervalMonths = intervalMonths;
        this.hasPermission = hasPermission;
        this.canScheduleExactAlarms = canScheduleExactAlarms;
    }

    // Each set bit in mask keeps the current value instead of the given one.
    public static ReminderState copy(ReminderState state, boolean isEnabled, int intervalMonths, boolean hasPermission, int mask) {
        // Example: mask 5 has bits 1 and 4 set, so it keeps isEnabled and hasPermission and takes
        // the given intervalMonths. Mask 0 takes all three given values.
        boolean newEnabled = (mask & 1) != 0 ? state.isEnabled : isEnabled;
        int newInterval = (mask & 2) != 0 ? state.intervalMonths : intervalMonths;
        boolean newPermission = (mask & 4) != 0 ? state.hasPermission : hasPermission;
        // copy has no parameter for this flag, so only the constructor can set a different value.
        boolean canScheduleExactAlarms = state.canScheduleExactAlarms;
        return new ReminderState(newInterval, newEnabled, newPermission, canScheduleExactAlarms);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReminderState)) {
            return false;
        }
        ReminderState reminderState = (ReminderState) other;
        if (this.isEnabled != reminderState.isEnabled) {
            return false;
        }
        if (this.intervalMonths != reminderState.intervalMonths) {
            return false;
        }
        if (this.hasPermission != reminderState.hasPermission) {
            return false;
        }
        return this.canScheduleExactAlarms == reminderState.canScheduleExactAlarms;
    }

    @Override
    public final int hashCode() {
        // The hash starts from isEnabled, then adds intervalMonths, then hasPermission through
        // x2_2.f, then canScheduleExactAlarms. This follows field order, not constructor order;
        // keep it in step with equals.
        return Boolean.hashCode(this.canScheduleExactAlarms) + x2_2.f(ub.d_2.c(this.intervalMonths, Boolean.hashCode(this.isEnabled) * 31, 31), 31, this.hasPermission);
    }

    @Override
    public final String toString() {
        return "ReminderState(isEnabled=" + this.isEnabled + ", intervalMonths=" + this.intervalMonths + ", hasPermission="
                + this.hasPermission + ", canScheduleExactAlarms=" + this.canScheduleExactAlarms + ")";
    }
}
