/*
 * Data-free ToneEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.tone;

public final class ToneDecreased implements ToneEvent {
    public static final ToneDecreased INSTANCE = new ToneDecreased();
}
