/*
 * Singleton SupportAction with no fields; use INSTANCE, since equals is not overridden and
 * comparison is by identity.
 */
package water.eject.speaker.cleaner.features.support;

public final class SupportActionB implements SupportAction {
    public static final SupportActionB INSTANCE = new SupportActionB();
}
