/*
 * ToneEvent carrying a float frequency. Equality uses Float.compare, so NaN equals NaN and 0.0
 * differs from -0.0, unlike ==. The hash comes from Float.hashCode, which matches that same rule.
 */
package water.eject.speaker.cleaner.features.tone;

public final class FrequencyChanged implements ToneEvent {
    public final float frequency;

    public FrequencyChanged(float frequency) {
        this.frequency = frequency;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FrequencyChanged)) {
            return false;
        }
        return Float.compare(this.frequency, ((FrequencyChanged) obj).frequency) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.frequency);
    }

    @Override
    public String toString() {
        return "FrequencyChanged(newFrequency=" + this.frequency + ")";
    }
}
