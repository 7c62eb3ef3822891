/*
 * Data-free ToneEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.tone;

public final class ToneIncreased implements ToneEvent {
    public static final ToneIncreased INSTANCE = new ToneIncreased();
}
