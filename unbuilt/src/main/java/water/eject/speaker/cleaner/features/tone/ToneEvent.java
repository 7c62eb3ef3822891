/*
 * Marker interface with no methods, grouping the tone event classes that implement it.
 */
package water.eject.speaker.cleaner.features.tone;

public interface ToneEvent {
}
