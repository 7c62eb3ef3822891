package typesystem;

public abstract class TypeRefinerLogs {

    /**
     * A single shared instance created at class initialization, tagged KotlinTypeRefiner.
     */
    public static final common.Capability logger = new common.Capability("KotlinTypeRefiner", 3);
}
