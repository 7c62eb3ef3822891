/*
 * Adapts WaterEjectViewModel_HiltModules.KeyModule.provide() to Dagger's Factory<Boolean>. get()
 * boxes the primitive result, and create() returns a single shared instance.
 */
package water.eject.speaker.cleaner.features.watereject;

import dagger.internal.Factory;

public final class WaterEjectViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WaterEjectViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WaterEjectViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized on first use of create(). Class initialization guarantees that only one INSTANCE
   * exists.
   */
  private static final class InstanceHolder {
    static final WaterEjectViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WaterEjectViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
