/*
 * Builds an int table once, at class load, that is indexed by NullabilityQualifier ordinal for use
 * in switch statements.
 */
package qualifiers;

/**
 * Ordinal lookup table used when switching over {@link NullabilityQualifier}.
 */
public abstract class FlexibilityMapping {

    public static final int[] $SwitchMap$qualifiers$NullabilityQualifier;

    static {
        // The table has one slot per constant, and any slot not written stays 0.
        int[] map = new int[NullabilityQualifier.values().length];
        try {
            NullabilityQualifier value = NullabilityQualifier.FORCE_FLEXIBILITY;
            // Slots are written at the fixed indices 1 and 2. Each write is guarded so that a
            // NoSuchFieldError leaves its slot at 0 instead of failing class initialization.
            map[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            NullabilityQualifier value = NullabilityQualifier.FORCE_FLEXIBILITY;
            map[2] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$qualifiers$NullabilityQualifier = map;
    }
}
