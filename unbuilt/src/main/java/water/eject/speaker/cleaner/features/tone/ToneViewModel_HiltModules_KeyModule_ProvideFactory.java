/*
 * Wraps ToneViewModel_HiltModules.KeyModule.provide() in a Factory<Boolean>, with get() boxing its
 * result. create() always returns the same instance.
 */
package water.eject.speaker.cleaner.features.tone;

import dagger.internal.Factory;

public final class ToneViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ToneViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ToneViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building INSTANCE until create() first touches it. Class
   * initialization makes that one-time creation thread-safe.
   */
  private static final class InstanceHolder {
    static final ToneViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ToneViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
