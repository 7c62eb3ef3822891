/*
 * Event carrying an enabled flag. Equality and hashing follow that flag alone, so only two
 * distinct values exist.
 */
package water.eject.speaker.cleaner.features.support;

public final class ToggleReminder implements ReminderEvent {
    public final boolean enabled;

    public ToggleReminder(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ToggleReminder)) {
            return false;
        }
        return this.enabled == ((ToggleReminder) other).enabled;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public final String toString() {
        // Prints as ToggleReminder(enabled=true) or ToggleReminder(enabled=false).
        return "ToggleReminder(enabled=" + this.enabled + ")";
    }
}
