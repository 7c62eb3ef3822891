/*
 * Builds NotificationScheduler objects from a Context provider: create keeps the provider, and
 * each get call asks it for a Context and passes that to newInstance, which callers that already
 * hold a Context can also use directly.
 */
package water.eject.speaker.cleaner.features.reminder;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotificationScheduler_Factory implements Factory<NotificationScheduler> {
  private final Provider<Context> contextProvider;

  private NotificationScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationScheduler get() {
    return newInstance(contextProvider.get());
  }

  public static NotificationScheduler_Factory create(Provider<Context> contextProvider) {
    return new NotificationScheduler_Factory(contextProvider);
  }

  public static NotificationScheduler newInstance(Context context) {
    return new NotificationScheduler(context);
  }
}
