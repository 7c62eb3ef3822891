/*
 * Immutable value holding a nullability qualifier, a mutability qualifier and two boolean flags,
 * with value-based equality, hashing and a readable string form. DEFAULT has no nullability or
 * mutability and both flags false. The two-argument constructor leaves mutability null and the
 * warning flag false.
 */
package qualifiers;

import com.google.android.gms.internal.play_billing.x2_2;

public final class JavaTypeQualifiers {

    public static final JavaTypeQualifiers DEFAULT = new JavaTypeQualifiers(null, false);

    public final NullabilityQualifier nullability;

    public final MutabilityQualifier mutability;

    public final boolean definitelyNotNull;

    public final boolean nullabilityForWarning;

    public JavaTypeQualifiers(NullabilityQualifier nullabilityQualifier, MutabilityQualifier mutabilityQualifier, boolean definitelyNotNull, boolean nullabilityForWarning) {
        this.nullability = nullabilityQualifier;
        this.mutability = mutabilityQualifier;
        this.definitelyNotNull = definitelyNotNull;
        this.nullabilityForWarning = nullabilityForWarning;
    }

    public JavaTypeQualifiers(NullabilityQualifier nullabilityQualifier, boolean definitelyNotNull) {
        this(nullabilityQualifier, null, definitelyNotNull, false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JavaTypeQualifiers)) {
            return false;
        }
        JavaTypeQualifiers javaTypeQualifiers = (JavaTypeQualifiers) obj;
        // Both qualifiers are compared with ==, and all four fields must match, which is the same
        // set of fields that hashCode mixes in.
        return this.nullability == javaTypeQualifiers.nullability && this.mutability == javaTypeQualifiers.mutability && this.definitelyNotNull == javaTypeQualifiers.definitelyNotNull && this.nullabilityForWarning == javaTypeQualifiers.nullabilityForWarning;
    }

    @Override
    public final int hashCode() {
        NullabilityQualifier nullabilityQualifier = this.nullability;
        // A null qualifier contributes 0. Example: with both qualifiers null, hashCode is 0 * 31 =
        // 0, and then (0 + 0) * 31 = 0 is the running value handed to x2_2.f together with 31 and
        // definitelyNotNull.
        int hashCode = (nullabilityQualifier == null ? 0 : nullabilityQualifier.hashCode()) * 31;
        MutabilityQualifier mutabilityQualifier = this.mutability;
        // The warning flag's Boolean.hashCode is added last, after x2_2.f has folded in
        // definitelyNotNull.
        return Boolean.hashCode(this.nullabilityForWarning) + x2_2.f((hashCode + (mutabilityQualifier != null ? mutabilityQualifier.hashCode() : 0)) * 31, 31, this.definitelyNotNull);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("JavaTypeQualifiers(nullability=");
        sb.append(this.nullability);
        sb.append(", mutability=");
        sb.append(this.mutability);
        sb.append(", definitelyNotNull=");
        sb.append(this.definitelyNotNull);
        // The label for the last flag differs from the field name nullabilityForWarning. x2_2.o
        // receives the builder, that flag and the closing parenthesis.
        sb.append(", isNullabilityQualifierForWarning=");
        return x2_2.o(sb, this.nullabilityForWarning, ')');
    }
}
