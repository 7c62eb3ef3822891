/*
 * Immutable snapshot of sound meter readings: a recording flag, the current frequency, the
 * current, average, maximum and minimum decibel values, and a tablet flag. equals compares all
 * seven fields and hashCode mixes the same seven. Two states with equal readings are therefore
 * interchangeable as map keys and when checking whether anything changed.
 */
package water.eject.speaker.cleaner.features.soundmeter;

public final class SoundMeterState {
    public final boolean isRecording;
    /**
     * All readings are ints, so any fractional value is already whole by the time a state is
     * built.
     */
    public final int hzCurrent;
    public final int decibelCurrent;
    public final int decibelAvg;
    public final int decibelMax;
    public final int decibelMin;
    public final boolean isTablet;

    public SoundMeterState(boolean isRecording, int hzCurrent, int decibelCurrent, int decibelAvg, int decibelMax, int decibelMin, boolean isTablet) {
        this.isRecording = isRecording;
        this.hzCurrent = hzCurrent;
        this.decibelCurrent = decibelCurrent;
        this.decibelAvg = decibelAvg;
        this.decibelMax = decibelMax;
        this.decibelMin = decibelMin;
        this.isTablet = isTablet;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SoundMeterState)) {
            return false;
        }
        SoundMeterState soundMeterState = (SoundMeterState) other;
        // Fields are compared in declaration order, and the first mismatch returns false; isTablet
        // is checked last.
        if (this.isRecording != soundMeterState.isRecording) {
            return false;
        }
        if (this.hzCurrent != soundMeterState.hzCurrent) {
            return false;
        }
        if (this.decibelCurrent != soundMeterState.decibelCurrent) {
            return false;
        }
        if (this.decibelAvg != soundMeterState.decibelAvg) {
            return false;
        }
        if (this.decibelMax != soundMeterState.decibelMax) {
            return false;
        }
        if (this.decibelMin != soundMeterState.decibelMin) {
            return false;
        }
        return this.isTablet == soundMeterState.isTablet;
    }

    @Override
    public final int hashCode() {
        // The fold starts from isRecording's hash times 31. It passes each int field through
        // ub.d_2.c with 31, in declaration order, and adds isTablet's hash at the end. Any new
        // field must be added here and in equals together.
        return Boolean.hashCode(this.isTablet) + ub.d_2.c(this.decibelMin, ub.d_2.c(this.decibelMax, ub.d_2.c(this.decibelAvg, ub.d_2.c(this.decibelCurrent, ub.d_2.c(this.hzCurrent, Boolean.hashCode(this.isRecording) * 31, 31), 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        // Every field appears as name=value in declaration order, e.g.
        // SoundMeterState(isRecording=true, hzCurrent=440, decibelCurrent=62, ...).
        return "SoundMeterState(isRecording=" + this.isRecording + ", hzCurrent=" + this.hzCurrent + ", decibelCurrent="
                + this.decibelCurrent + ", decibelAvg=" + this.decibelAvg + ", decibelMax=" + this.decibelMax
                + ", decibelMin=" + this.decibelMin + ", isTablet=" + this.isTablet + ")";
    }
}
