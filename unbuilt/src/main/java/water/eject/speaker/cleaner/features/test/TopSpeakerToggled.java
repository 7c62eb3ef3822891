/*
 * Data-free TestEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.test;

public final class TopSpeakerToggled implements TestEvent {
    public static final TopSpeakerToggled INSTANCE = new TopSpeakerToggled();
}
