/*
 * Produces a ReminderService from a Context and a NotificationScheduler, each pulled from its own
 * provider, through AppModule.INSTANCE.provideReminderService. It throws if that returns null. The
 * scheduler is a separate input, so create needs a NotificationScheduler provider as well as a
 * Context provider.
 */
package water.eject.speaker.cleaner.core.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import water.eject.speaker.cleaner.features.reminder.NotificationScheduler;
import water.eject.speaker.cleaner.features.support.data.ReminderService;

public final class AppModule_ProvideReminderServiceFactory implements Factory<ReminderService> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationScheduler> notificationSchedulerProvider;

  private AppModule_ProvideReminderServiceFactory(Provider<Context> contextProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {
    this.contextProvider = contextProvider;
    this.notificationSchedulerProvider = notificationSchedulerProvider;
  }

  @Override
  public ReminderService get() {
    // Both inputs are fetched on each call, the Context first and then the scheduler. An exception
    // from either provider means the module is never called.
    return provideReminderService(contextProvider.get(), notificationSchedulerProvider.get());
  }

  public static AppModule_ProvideReminderServiceFactory create(Provider<Context> contextProvider,
      Provider<NotificationScheduler> notificationSchedulerProvider) {
    return new AppModule_ProvideReminderServiceFactory(contextProvider, notificationSchedulerProvider);
  }

  public static ReminderService provideReminderService(Context context,
      NotificationScheduler notificationScheduler) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideReminderService(context, notificationScheduler));
  }
}
