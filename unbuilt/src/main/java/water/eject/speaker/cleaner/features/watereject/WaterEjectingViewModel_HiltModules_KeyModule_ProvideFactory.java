/*
 * Serves the boolean from WaterEjectingViewModel_HiltModules.KeyModule.provide() through a
 * Factory<Boolean>. create() always hands back one shared instance, which has no fields.
 */
package water.eject.speaker.cleaner.features.watereject;

import dagger.internal.Factory;

public final class WaterEjectingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WaterEjectingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WaterEjectingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder keeps INSTANCE unbuilt until create() is first called. It relies on the
   * JVM's one-time, thread-safe class initialization.
   */
  private static final class InstanceHolder {
    static final WaterEjectingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WaterEjectingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
