/*
 * Singleton SupportAction with no fields; use INSTANCE, since equals is not overridden and
 * comparison is by identity.
 */
package water.eject.speaker.cleaner.features.support;

public final class SupportActionA implements SupportAction {
    public static final SupportActionA INSTANCE = new SupportActionA();
}
