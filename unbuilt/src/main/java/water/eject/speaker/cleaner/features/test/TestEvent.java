/*
 * Marker interface with no methods, grouping the event classes that implement it.
 */
package water.eject.speaker.cleaner.features.test;

public interface TestEvent {
}
