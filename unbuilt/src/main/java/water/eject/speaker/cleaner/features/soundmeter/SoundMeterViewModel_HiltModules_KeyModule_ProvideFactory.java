/*
 * Exposes the boolean returned by SoundMeterViewModel_HiltModules.KeyModule.provide as a factory,
 * and get boxes it to Boolean on every call.
 */
package water.eject.speaker.cleaner.features.soundmeter;

import dagger.internal.Factory;

public final class SoundMeterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SoundMeterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SoundMeterViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built when create first loads this holder class. Class initialization runs only
   * once, so every create call returns the same object.
   */
  private static final class InstanceHolder {
    static final SoundMeterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SoundMeterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
