/*
 * Holds a singleton instance and one shared default TypeRefiner, both created when the class
 * loads.
 */
package typesystem;

public final class DefaultTypeRefiners {

    public static final DefaultTypeRefiners INSTANCE = new DefaultTypeRefiners();

    public static final TypeRefiner refiner = new TypeRefiner();
}
