/*
 * Data-free ToneEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.tone;

public final class ToneReset implements ToneEvent {
    public static final ToneReset INSTANCE = new ToneReset();
}
