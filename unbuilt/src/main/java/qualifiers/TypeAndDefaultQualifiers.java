/*
 * Holds a type together with its default qualifiers and a type parameter descriptor, and does
 * nothing beyond holding them.
 */
package qualifiers;

import defaults.JavaDefaultQualifiers;

import descriptors.TypeParameterDescriptor;

/**
 * All three fields are final and set only in the constructor.
 */
public final class TypeAndDefaultQualifiers {

    public final model.TypeMarker type;

    public final JavaDefaultQualifiers defaultQualifiers;

    public final TypeParameterDescriptor typeParameterForArgument;

    /**
     * The arguments are stored without checks, so null values are kept as given.
     */
    public TypeAndDefaultQualifiers(model.TypeMarker type, JavaDefaultQualifiers defaultQualifiers, TypeParameterDescriptor typeParameterForArgument) {
        this.type = type;
        this.defaultQualifiers = defaultQualifiers;
        this.typeParameterForArgument = typeParameterForArgument;
    }
}
