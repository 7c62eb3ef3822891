/*
 * Data-free TestEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.test;

public final class BottomSpeakerToggled implements TestEvent {
    public static final BottomSpeakerToggled INSTANCE = new BottomSpeakerToggled();
}
