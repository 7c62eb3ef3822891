/*
 * SupportAction carrying a star count; two instances are equal exactly when their stars match, and
 * the hash is the star count's own Integer hash.
 */
package water.eject.speaker.cleaner.features.support;

import com.google.android.gms.internal.play_billing.x2_2;

public final class RateSubmitted implements SupportAction {
    /**
     * Stored exactly as given; the constructor applies no range check, so zero or negative counts
     * are kept.
     */
    public final int stars;

    public RateSubmitted(int stars) {
        this.stars = stars;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RateSubmitted)) {
            return false;
        }
        return this.stars == ((RateSubmitted) obj).stars;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.stars);
    }

    @Override
    public String toString() {
        return x2_2.i(this.stars, "RateSubmitted(stars=", ")");
    }
}
