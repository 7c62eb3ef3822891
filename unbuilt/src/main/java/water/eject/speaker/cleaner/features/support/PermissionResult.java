/*
 * Event carrying whether a permission was granted. Equality and hashing follow granted alone, so
 * only two distinct values exist.
 */
package water.eject.speaker.cleaner.features.support;

public final class PermissionResult implements ReminderEvent {
    public final boolean granted;

    public PermissionResult(boolean granted) {
        this.granted = granted;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PermissionResult)) {
            return false;
        }
        return this.granted == ((PermissionResult) other).granted;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.granted);
    }

    @Override
    public final String toString() {
        // Prints as PermissionResult(granted=true) or PermissionResult(granted=false).
        return "PermissionResult(granted=" + this.granted + ")";
    }
}
