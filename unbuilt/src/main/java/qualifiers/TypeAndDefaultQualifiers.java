package qualifiers;

import defaults.QualifierScope;

import descriptors.MotionState;

/**
 * All three fields are final and set only in the constructor.
 */
public final class ClassifierBundle {

    public final model.TypeMarker type;

    public final QualifierScope scope;

    public final MotionState config;

    public ClassifierBundle(model.TypeMarker type, QualifierScope scope, MotionState config) {
        this.type = type;
        this.scope = scope;
        this.config = config;
    }
}
