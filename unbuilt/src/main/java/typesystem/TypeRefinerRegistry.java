/*
 * Provider subtype whose instance constant aliases the DefaultTypeRefiners singleton.
 */
package typesystem;

public interface TypeRefinerRegistry extends TypeRefinerProvider {

    DefaultTypeRefiners instance = DefaultTypeRefiners.INSTANCE;
}
