package water.eject.speaker.cleaner.features.support;

/**
 * Stateless singleton effect. equals is not overridden, so compare against INSTANCE by identity.
 */
public final class SupportEffectA implements SupportEffect {
    public static final SupportEffectA INSTANCE = new SupportEffectA();
}
