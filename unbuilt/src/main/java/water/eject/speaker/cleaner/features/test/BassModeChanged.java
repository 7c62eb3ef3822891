/*
 * TestEvent carrying the new on/off value of bass mode; equals and hashCode depend only on that
 * flag, so any two events with the same value are interchangeable.
 */
package water.eject.speaker.cleaner.features.test;

public final class BassModeChanged implements TestEvent {
    public final boolean enabled;

    public BassModeChanged(boolean enabled) {
        this.enabled = enabled;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BassModeChanged)) {
            return false;
        }
        return this.enabled == ((BassModeChanged) obj).enabled;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public String toString() {
        return "BassModeChanged(enabled=" + this.enabled + ")";
    }
}
