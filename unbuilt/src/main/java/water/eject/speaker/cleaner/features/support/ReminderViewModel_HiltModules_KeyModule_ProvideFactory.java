/*
 * Wraps the boolean from ReminderViewModel_HiltModules.KeyModule.provide in a factory and boxes it
 * to Boolean on each get call.
 */
package water.eject.speaker.cleaner.features.support;

import dagger.internal.Factory;

public final class ReminderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ReminderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ReminderViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created once, when create first loads this holder class, and every create call
   * returns that same object.
   */
  private static final class InstanceHolder {
    static final ReminderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ReminderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
