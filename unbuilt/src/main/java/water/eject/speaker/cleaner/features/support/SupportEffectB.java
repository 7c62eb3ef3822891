package water.eject.speaker.cleaner.features.support;

/**
 * Stateless singleton effect. equals is not overridden, so compare against INSTANCE by identity.
 */
public final class SupportEffectB implements SupportEffect {
    public static final SupportEffectB INSTANCE = new SupportEffectB();
}
