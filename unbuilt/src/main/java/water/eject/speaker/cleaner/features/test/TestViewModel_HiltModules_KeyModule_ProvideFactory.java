/*
 * Exposes the boolean from TestViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>,
 * boxing it in get(). create() hands out one shared instance kept in a nested class.
 */
package water.eject.speaker.cleaner.features.test;

import dagger.internal.Factory;

public final class TestViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TestViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TestViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder on first access to INSTANCE, which gives lazy, thread-safe
   * creation of the single factory.
   */
  private static final class InstanceHolder {
    static final TestViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TestViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
