/*
 * An abstract holder for one shared static module capability constant.
 */
package typesystem;

public abstract class TypeRefinerCapability {

    /**
     * A single shared instance created at class initialization, tagged KotlinTypeRefiner.
     */
    public static final common.ModuleCapability REFINER_CAPABILITY = new common.ModuleCapability("KotlinTypeRefiner", 3);
}
