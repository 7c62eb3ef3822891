/*
 * Declares the operations a type-system context offers over types. Callers pass types in as marker
 * interfaces from the model package and get back concrete types from the types, descriptors and
 * builtins packages, or booleans and counts. Four methods return void: recordVariable,
 * removeVariable, addSupertype and clearSpecialMarks. Their effect therefore stays with the
 * implementing object rather than coming back to the caller. The interface itself fixes no order
 * between calls.
 */
package typesystem;

import types.ClassLikeType;
import types.DefinitelyNotNullType;
import types.FlexibleType;
import types.SimpleType;
import types.TypeProjection;
import types.UnwrappedType;

import java.util.ArrayList;
import java.util.Collection;

import builtins.KotlinBuiltIns;

/**
 * Answers every question about marker-typed values, so callers never inspect those types directly.
 */
public interface TypeSystemContext {

    void recordVariable(model.RigidTypeMarker type);

    /**
     * Unlike most methods here, asCapturedType takes a SimpleType rather than a marker.
     */
    model.CapturedTypeMarker asCapturedType(SimpleType type);

    TypeProjection getArgumentAt(model.TypeMarker type, int index);

    boolean isArrayType(model.ConstructorMarker constructor);

    UnwrappedType getLowerType(model.CapturedTypeMarker type);

    /**
     * Takes both types as RigidTypeMarker, the same marker kind that recordVariable and
     * removeVariable take.
     */
    boolean areEqualVariables(model.RigidTypeMarker first, model.RigidTypeMarker second);

    SimpleType getFlexibleBound(model.RigidTypeMarker type);

    boolean isCapturedVariable(model.RigidTypeMarker type);

    boolean isTypeParameter(model.TypeMarker type);

    boolean isDenotable(model.ConstructorMarker constructor);

    boolean isStarProjection(model.RigidTypeMarker type);

    CaptureStatus getCaptureStatus(model.CapturedTypeMarker type);

    /**
     * Returns a raw Collection; callers must cast the elements themselves.
     */
    Collection getSuperTypesOf(model.RigidTypeMarker type);

    /**
     * This count and getArgumentTypeAt both take an ArgumentListMarker, which asArgumentList
     * produces from a RigidTypeMarker.
     */
    int getArgumentCount(model.ArgumentListMarker arguments);

    /**
     * Returns a CapturedConstructorMarker for a captured type, such as one returned by
     * asCapturedType or getVariableConstructor.
     */
    model.CapturedConstructorMarker getParameterList(model.CapturedTypeMarker type);

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    UnwrappedType createIntersectionType(ArrayList typeList);

    SimpleType getMemberScope(model.TypeMarker type);

    boolean isInlineClass(model.RigidTypeMarker type);

    /**
     * Despite the name, returns a CapturedTypeMarker, so its result can go to getLowerType,
     * getCaptureStatus, getParameterList or the other captured-type queries.
     */
    model.CapturedTypeMarker getVariableConstructor(model.RigidTypeMarker type);

    /**
     * Both arguments are SimpleTypeMarker, a marker kind that no other method here takes.
     */
    UnwrappedType createCommonSupertype(model.SimpleTypeMarker lower, model.SimpleTypeMarker upper);

    /**
     * This count and getParameterAt both take a ConstructorMarker. getParameterAt returns a
     * descriptor that isSubtypeOfWith and getParameterVariance accept.
     */
    int getParameterCount(model.ConstructorMarker constructor);

    void removeVariable(model.RigidTypeMarker type);

    boolean areSameConstructor(model.ConstructorMarker first, model.ConstructorMarker second);

    KotlinBuiltIns getBuiltIns();

    boolean isClassType(model.ConstructorMarker constructor);

    /**
     * FlexibleType is what asFlexibleType returns, and it feeds withNullability, lowerBoundOf,
     * upperBoundOf and makeDefinitelyNotNull.
     */
    SimpleType withNullability(FlexibleType type);

    boolean isNullableType(model.TypeMarker type);

    SimpleType lowerBoundOf(FlexibleType type);

    FlexibleType asFlexibleType(model.TypeMarker type);

    /**
     * This parameter is descriptors.TypeParameterDescriptor, whereas getTypeConstructor and
     * getRigidConstructor return types.TypeConstructor; the two are distinct types.
     */
    boolean isSubtypeOfWith(descriptors.TypeParameterDescriptor parameter, model.ConstructorMarker constructor);

    int getVariableCount(model.TypeMarker type);

    types.TypeConstructor getRigidConstructor(model.RigidTypeMarker type);

    /**
     * Returns CapturedType, not the CapturedTypeMarker that asCapturedType returns.
     */
    CapturedType asNewCapturedType(model.RigidTypeMarker type);

    boolean isPrimitiveType(model.ConstructorMarker constructor);

    void clearSpecialMarks(model.TypeMarker type);

    /**
     * Takes a TypeProjection, as returned by getArgumentAt, getTypeArgumentAt, getArgumentTypeAt
     * or fromSignature.
     */
    boolean isIntegerLiteralType(TypeProjection projection);

    boolean isIntersectionType(model.ConstructorMarker constructor);

    model.TypeVariance getParameterVariance(descriptors.TypeParameterDescriptor parameter);

    boolean isMarkedNullable(model.ConstructorMarker constructor);

    SimpleType getUpperBound(model.RigidTypeMarker type);

    /**
     * The only predicate here that takes an UnwrappedType, which is what asRigidType,
     * makeSimpleType, createIntersectionType and createCommonSupertype return.
     */
    boolean isDynamic(UnwrappedType type);

    types.TypeConstructor getTypeConstructor(model.TypeMarker type);

    SimpleType getLowerBound(model.TypeMarker type);

    boolean isInlineableConstructor(model.CapturedTypeMarker type);

    /**
     * Unlike its name suggests, maps a TypeProjection to a TypeVariance, the same result type as
     * getParameterVariance.
     */
    model.TypeVariance getCaptureType(TypeProjection projection);

    model.ArgumentListMarker asArgumentList(model.RigidTypeMarker type);

    TypeProjection getTypeArgumentAt(model.RigidTypeMarker type, int index);

    TypeProjection fromSignature(names.TypeName name);

    boolean isTypeVariable(model.ConstructorMarker constructor);

    Collection getSupertypes(model.ConstructorMarker constructor);

    SimpleType upperBoundOf(FlexibleType type);

    /**
     * Takes a DefinitelyNotNullType and yields a SimpleType.
     */
    SimpleType getSubstitutedType(DefinitelyNotNullType type);

    /**
     * Takes a TypeProjection yet returns UnwrappedType rather than SimpleType.
     */
    UnwrappedType makeSimpleType(TypeProjection projection);

    boolean isNotNullable(model.TypeMarker type);

    /**
     * Pairs a rigid type with a constructor; getSupertypes and getSuperTypesOf read supertypes
     * keyed by those same two marker kinds.
     */
    void addSupertype(model.RigidTypeMarker type, model.ConstructorMarker constructor);

    model.TypeMarker getOriginalType(model.TypeMarker type);

    descriptors.TypeParameterDescriptor getParameterAt(model.ConstructorMarker constructor, int index);

    boolean isUnresolved(model.TypeMarker type);

    TypeProjection getArgumentTypeAt(model.ArgumentListMarker arguments, int index);

    boolean isSingleClassifier(model.CapturedTypeMarker type);

    SimpleType getFlexibleMutableBoundOf(model.RigidTypeMarker type);

    SimpleType makeDefinitelyNotNull(FlexibleType type);

    UnwrappedType asRigidType(model.TypeMarker type);

    ClassLikeType asClassLike(model.TypeMarker type);

    boolean isNothingType(model.TypeMarker type);

    boolean isError(model.TypeMarker type);

    SimpleType getApproximatedBound(model.TypeMarker type);

    boolean isDenotableVariable(model.RigidTypeMarker type);

}
