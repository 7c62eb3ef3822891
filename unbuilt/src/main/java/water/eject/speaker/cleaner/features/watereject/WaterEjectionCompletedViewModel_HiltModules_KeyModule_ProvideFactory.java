/*
 * Makes the result of WaterEjectionCompletedViewModel_HiltModules.KeyModule.provide() available as
 * a Factory<Boolean>. create() returns one shared instance, and get() boxes the boolean.
 */
package water.eject.speaker.cleaner.features.watereject;

import dagger.internal.Factory;

public final class WaterEjectionCompletedViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WaterEjectionCompletedViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WaterEjectionCompletedViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds INSTANCE once, on the first create() call, and class initialization makes that
   * creation thread-safe.
   */
  private static final class InstanceHolder {
    static final WaterEjectionCompletedViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WaterEjectionCompletedViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
