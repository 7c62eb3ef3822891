/*
 * Event carrying a newly chosen interval in months. Equality and hashing use months alone, so two
 * events with the same number are equal.
 */
package water.eject.speaker.cleaner.features.support;

import com.google.android.gms.internal.play_billing.x2_2;

public final class IntervalChanged implements ReminderEvent {
    public final int months;

    public IntervalChanged(int months) {
        this.months = months;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntervalChanged)) {
            return false;
        }
        // Only months is compared; no range check is made here, so zero or negative values pass
        // through unchanged.
        return this.months == ((IntervalChanged) other).months;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.months);
    }

    @Override
    public final String toString() {
        // The text comes from x2_2.i, given months and the prefix and suffix strings.
        return x2_2.i(this.months, "IntervalChanged(months=", ")");
    }
}
