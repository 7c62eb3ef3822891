/*
 * Runs member injection for a NotificationReceiver the first time it receives a broadcast: it
 * looks up the component through the context and hands it this instance cast to
 * NotificationReceiver.
 */
package water.eject.speaker.cleaner.features.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NotificationReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  protected void inject(Context context) {
    // Double-checked lock: the volatile flag lets later broadcasts skip the lock, and the second
    // check stops two threads from injecting the same receiver twice.
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          NotificationReceiver_GeneratedInjector injector = ((NotificationReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context));
          NotificationReceiver notificationReceiver = UnsafeCasts.<NotificationReceiver>unsafeCast(this);
          injector.injectNotificationReceiver(notificationReceiver);
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
