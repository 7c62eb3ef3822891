/*
 * Data-free SupportAction with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.support;

public final class ContactSupport implements SupportAction {
    public static final ContactSupport INSTANCE = new ContactSupport();
}
