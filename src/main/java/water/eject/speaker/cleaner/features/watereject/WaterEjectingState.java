package water.eject.speaker.cleaner.features.watereject;

import com.google.android.gms.internal.play_billing.x2_2;

public final class WaterEjectingState {
    public final int ejectingPercent;

    public WaterEjectingState(int ejectingPercent) {
        this.ejectingPercent = ejectingPercent;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WaterEjectingState) {
            WaterEjectingState waterEjectingState = (WaterEjectingState) obj;


            if (this.ejectingPercent != waterEjectingState.ejectingPercent) {

                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: ejectingPercent 50 hashes to 50 * 31 + 0 = 1550. The fixed 0 matches the
        // currentImageIndex=0 in toString.
        return (Integer.hashCode(this.ejectingPercent) * 31) + Integer.hashCode(0);
    }

    @Override
    public String toString() {
        return x2_2.i(this.ejectingPercent, "WaterEjectingState(ejectingPercent=", ", currentImageIndex=0)");
    }
}
