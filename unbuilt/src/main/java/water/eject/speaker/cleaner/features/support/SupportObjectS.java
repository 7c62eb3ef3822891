package water.eject.speaker.cleaner.features.support;

/**
 * Stateless singleton event. equals is not overridden, so equality is identity with INSTANCE.
 */
public final class SupportObjectS implements SupportEvent {
    public static final SupportObjectS INSTANCE = new SupportObjectS();
}
