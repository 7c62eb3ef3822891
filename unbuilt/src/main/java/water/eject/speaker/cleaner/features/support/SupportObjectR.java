package water.eject.speaker.cleaner.features.support;

/**
 * Stateless singleton event. equals is not overridden, so equality is identity with INSTANCE.
 */
public final class SupportObjectR implements SupportEvent {
    public static final SupportObjectR INSTANCE = new SupportObjectR();
}
