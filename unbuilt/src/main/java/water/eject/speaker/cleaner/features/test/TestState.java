/*
 * Immutable snapshot of five flags. A change is made by building a new instance, either directly
 * or through copy$default, which takes new values for the first four flags and always carries
 * isTablet over unchanged. equals, hashCode and toString all cover the same five fields, so two
 * snapshots with the same flags behave as the same value.
 */
package water.eject.speaker.cleaner.features.test;

import com.google.android.gms.internal.play_billing.x2_2;

public final class TestState {
    public final boolean isTestingActive;
    public final boolean isTopSpeakerActive;
    public final boolean isBottomSpeakerActive;
    public final boolean isBassMode;
    public final boolean isTablet;

    public TestState(boolean isTestingActive, boolean isTopSpeakerActive, boolean isBottomSpeakerActive, boolean isBassMode, boolean isTablet) {
        this.isTestingActive = isTestingActive;
        this.isTopSpeakerActive = isTopSpeakerActive;
        this.isBottomSpeakerActive = isBottomSpeakerActive;
        this.isBassMode = isBassMode;
        this.isTablet = isTablet;
    }

    // Each set bit in mask keeps the corresponding value of testState; isTablet is always kept.
    public static TestState copy$default(TestState testState, boolean isTestingActive, boolean isTopSpeakerActive, boolean isBottomSpeakerActive, boolean isBassMode, int mask) {
        // Worked example: mask 14 (bits 2, 4 and 8) keeps the top speaker, bottom speaker and bass
        // flags from testState and uses only the passed isTestingActive; mask 0 uses all four
        // passed values.
        if ((mask & 1) != 0) {
            isTestingActive = testState.isTestingActive;
        }
        if ((mask & 2) != 0) {
            isTopSpeakerActive = testState.isTopSpeakerActive;
        }
        if ((mask & 4) != 0) {
            isBottomSpeakerActive = testState.isBottomSpeakerActive;
        }
        if ((mask & 8) != 0) {
            isBassMode = testState.isBassMode;
        }
        // There is no parameter for isTablet, so a copy can never change it; only the constructor
        // sets it.
        boolean isTablet = testState.isTablet;
        return new TestState(isTestingActive, isTopSpeakerActive, isBottomSpeakerActive, isBassMode, isTablet);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TestState)) {
            return false;
        }
        TestState testState = (TestState) other;
        return this.isTestingActive == testState.isTestingActive && this.isTopSpeakerActive == testState.isTopSpeakerActive && this.isBottomSpeakerActive == testState.isBottomSpeakerActive && this.isBassMode == testState.isBassMode && this.isTablet == testState.isTablet;
    }

    public int hashCode() {
        // The hash is derived only from the same five fields that equals compares, folding them in
        // with the multiplier 31 and adding isTablet last, so equal states give equal hashes.
        int hash = x2_2.f(x2_2.f(x2_2.f(Boolean.hashCode(this.isTestingActive) * 31, 31, this.isTopSpeakerActive), 31, this.isBottomSpeakerActive), 31, this.isBassMode);
        return Boolean.hashCode(this.isTablet) + hash;
    }

    public String toString() {
        return "TestState(isTestingActive=" + this.isTestingActive + ", isTopSpeakerActive=" + this.isTopSpeakerActive + ", isBottomSpeakerActive=" + this.isBottomSpeakerActive + ", isBassMode=" + this.isBassMode + ", isTablet=" + this.isTablet + ")";
    }
}
