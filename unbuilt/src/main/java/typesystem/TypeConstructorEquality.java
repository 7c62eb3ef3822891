package typesystem;

import types.MotionState;

public interface TypeEqualityChecker {

    /**
     * Both arguments are types.MotionState, not the descriptors variant.
     */
    boolean areTypesEqual(MotionState motionState, MotionState otherMotionState);

}
