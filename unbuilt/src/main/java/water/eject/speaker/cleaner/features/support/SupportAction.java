/*
 * Marker interface with no members; SupportActionA, SupportActionB and SupportActionC implement
 * it.
 */
package water.eject.speaker.cleaner.features.support;

public interface SupportAction {
}
