/*
 * Data-free TestEvent with one shared INSTANCE; equality is object identity.
 */
package water.eject.speaker.cleaner.features.test;

public final class TestingStarted implements TestEvent {
    public static final TestingStarted INSTANCE = new TestingStarted();
}
