/*
 * Builds ClipboardServiceImpl objects for Dagger. create() wraps a Context provider, and each
 * get() reads that provider and passes the result to newInstance, which calls the constructor
 * directly.
 */
package water.eject.speaker.cleaner.features.support.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ClipboardServiceImpl_Factory implements Factory<ClipboardServiceImpl> {
  private final Provider<Context> contextProvider;

  private ClipboardServiceImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClipboardServiceImpl get() {
    // The provider is queried again on every call, so each get() returns a new
    // ClipboardServiceImpl.
    return newInstance(contextProvider.get());
  }

  public static ClipboardServiceImpl_Factory create(Provider<Context> contextProvider) {
    return new ClipboardServiceImpl_Factory(contextProvider);
  }

  public static ClipboardServiceImpl newInstance(Context context) {
    return new ClipboardServiceImpl(context);
  }
}
