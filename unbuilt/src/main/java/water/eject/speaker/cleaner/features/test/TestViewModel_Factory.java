/*
 * Supplies TestViewModel instances. create() captures a StereoAudioService provider and a Context
 * provider, and get() draws one value from each and passes them, in that order, to newInstance,
 * which invokes the constructor. Callers that already hold the dependencies can call newInstance
 * directly and skip the providers.
 */
package water.eject.speaker.cleaner.features.test;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.features.test.data.StereoAudioService;

public final class TestViewModel_Factory implements Factory<TestViewModel> {
  private final Provider<StereoAudioService> stereoAudioServiceProvider;

  private final Provider<Context> contextProvider;

  private TestViewModel_Factory(Provider<StereoAudioService> stereoAudioServiceProvider,
      Provider<Context> contextProvider) {
    this.stereoAudioServiceProvider = stereoAudioServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TestViewModel get() {
    // Each call produces a separate TestViewModel. The arguments must stay in constructor order:
    // service first, then context.
    return newInstance(stereoAudioServiceProvider.get(), contextProvider.get());
  }

  public static TestViewModel_Factory create(
      Provider<StereoAudioService> stereoAudioServiceProvider,
      Provider<Context> contextProvider) {
    return new TestViewModel_Factory(stereoAudioServiceProvider, contextProvider);
  }

  public static TestViewModel newInstance(StereoAudioService stereoAudioService,
      Context context) {
    return new TestViewModel(stereoAudioService, context);
  }
}
