/*
 * Data-free SupportEffect with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.support;

public final class CloseSupport implements SupportEffect {
    public static final CloseSupport INSTANCE = new CloseSupport();
}
