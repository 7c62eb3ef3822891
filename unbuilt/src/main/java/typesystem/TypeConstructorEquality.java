/*
 * A rule for deciding whether two type constructors count as equal.
 */
package typesystem;

import types.TypeConstructor;

public interface TypeConstructorEquality {

    boolean equals(TypeConstructor a, TypeConstructor b);

}
