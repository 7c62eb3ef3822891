/*
 * Builds ReminderServiceImpl objects from two providers, one for a Context and one for a
 * NotificationScheduler. create() stores the providers. get() pulls one value from each and hands
 * both to newInstance, which calls the constructor, so every get() yields a new service.
 */
package water.eject.speaker.cleaner.features.support.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.features.reminder.NotificationScheduler;

public final class ReminderServiceImpl_Factory implements Factory<ReminderServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationScheduler> notificationSchedulerProvider;

  private ReminderServiceImpl_Factory(Provider<Context> contextProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {
    this.contextProvider = contextProvider;
    this.notificationSchedulerProvider = notificationSchedulerProvider;
  }

  @Override
  public ReminderServiceImpl get() {
    // Java evaluates arguments left to right, so the Context provider is queried before the
    // scheduler provider. Whether either one returns a shared object depends on the providers
    // passed to create().
    return newInstance(contextProvider.get(), notificationSchedulerProvider.get());
  }

  public static ReminderServiceImpl_Factory create(Provider<Context> contextProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {
    return new ReminderServiceImpl_Factory(contextProvider, notificationSchedulerProvider);
  }

  public static ReminderServiceImpl newInstance(Context context,
      NotificationScheduler notificationScheduler) {
    return new ReminderServiceImpl(context, notificationScheduler);
  }
}
