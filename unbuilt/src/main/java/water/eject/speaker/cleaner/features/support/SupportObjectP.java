package water.eject.speaker.cleaner.features.support;

/**
 * Stateless singleton event. equals is not overridden, so equality is identity with INSTANCE.
 */
public final class SupportObjectP implements SupportEvent {
    public static final SupportObjectP INSTANCE = new SupportObjectP();
}
