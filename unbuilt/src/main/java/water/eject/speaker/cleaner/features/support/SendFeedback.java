/*
 * Data-free SupportAction with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.support;

public final class SendFeedback implements SupportAction {
    public static final SendFeedback INSTANCE = new SendFeedback();
}
