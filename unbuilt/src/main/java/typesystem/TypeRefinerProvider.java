/*
 * Supplies an interface-wide refiner constant, set once from DefaultTypeRefiners when the
 * interface initializes.
 */
package typesystem;

public interface TypeRefinerProvider {

    TypeRefiner refiner = initRefiner();

    static TypeRefiner initRefiner() {
        // Reading the registry's field initializes that interface before the default refiner is
        // returned.
        TypeRefinerRegistry.instance.getClass();
        return DefaultTypeRefiners.refiner;
    }

}
