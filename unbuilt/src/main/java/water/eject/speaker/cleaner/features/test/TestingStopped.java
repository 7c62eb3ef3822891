/*
 * Data-free TestEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.test;

public final class TestingStopped implements TestEvent {
    public static final TestingStopped INSTANCE = new TestingStopped();
}
