/*
 * Exposes the boolean from FlavorModule.INSTANCE.provideIsPro as a boxed Boolean through one
 * shared factory object. Unlike the AppModule factories it has no null check, because a primitive
 * boolean cannot be null.
 */
package water.eject.speaker.cleaner.core.di;

import dagger.internal.Factory;

public final class FlavorModule_ProvideIsProFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideIsPro();
  }

  public static FlavorModule_ProvideIsProFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provideIsPro() {
    return FlavorModule.INSTANCE.provideIsPro();
  }

  private static final class InstanceHolder {
    static final FlavorModule_ProvideIsProFactory INSTANCE = new FlavorModule_ProvideIsProFactory();
  }
}
