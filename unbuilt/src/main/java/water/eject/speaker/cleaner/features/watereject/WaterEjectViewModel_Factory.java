/*
 * Supplies WaterEjectViewModel instances built from a WaterEjectRepository and a Context. create()
 * only stores the two providers. Each get() asks both for a value and passes them to newInstance,
 * which invokes the constructor and yields a new view model every time.
 */
package water.eject.speaker.cleaner.features.watereject;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.data.repository.WaterEjectRepository;

public final class WaterEjectViewModel_Factory implements Factory<WaterEjectViewModel> {
  private final Provider<WaterEjectRepository> repositoryProvider;

  private final Provider<Context> contextProvider;

  private WaterEjectViewModel_Factory(Provider<WaterEjectRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public WaterEjectViewModel get() {
    // The repository is fetched before the context, the same order the constructor takes them.
    // Swapping the providers in create() would not compile, since their element types differ.
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  public static WaterEjectViewModel_Factory create(Provider<WaterEjectRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    return new WaterEjectViewModel_Factory(repositoryProvider, contextProvider);
  }

  public static WaterEjectViewModel newInstance(WaterEjectRepository repository, Context context) {
    return new WaterEjectViewModel(repository, context);
  }
}
