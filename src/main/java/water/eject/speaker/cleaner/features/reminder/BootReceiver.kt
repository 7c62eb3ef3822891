/*
 * Reschedules reminder notifications after the device boots, but only when reminders are enabled
 * and an earlier schedule was stored. The receiver fills its lateinit fields from a Hilt entry
 * point on the first onReceive, using double-checked locking, so ensureInjected must run before
 * either field is read. The schedule is rebuilt from two values in the scheduler's preferences,
 * scheduled_count and interval_months, and is passed to scheduleNotificationsFor3Years.
 */
package water.eject.speaker.cleaner.features.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import reminders.BootEntryPoint
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository

class BootReceiver : BroadcastReceiver() {
    lateinit var repository: WaterEjectRepository
    lateinit var notificationScheduler: NotificationScheduler

    /**
     * The flag is volatile, so a thread that reads true also sees the field assignments made
     * before it was set.
     */
    @Volatile
    var isInjected = false
    val lock = Any()

    fun ensureInjected(context: Context, intent: Intent) {
        if (!isInjected) {
            synchronized(lock) {
                // The second check inside the lock stops two concurrent callers from both
                // resolving the dependencies.
                if (!isInjected) {
                    val appComponent = BroadcastReceiverComponentManager.generatedComponent(context)
                    // This cast throws ClassCastException if the generated component does not
                    // implement BootEntryPoint.
                    val bootEntryPoint = appComponent as BootEntryPoint

                    this.repository = bootEntryPoint.repositoryProvider.get()
                    this.notificationScheduler = bootEntryPoint.schedulerProvider.get()

                    // The flag is set only after both fields are assigned, so a thread that skips
                    // the lock never reads an uninitialized field.
                    isInjected = true
                }
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Ensure dependencies are injected
        ensureInjected(context, intent)
        
        // Only ACTION_BOOT_COMPLETED is handled; any other action does nothing.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                Log.d("BootReceiver", "Device boot completed, checking if notifications need to be rescheduled")
                
                // Check if reminders are enabled
                if (repository.preferences.getBoolean("REMINDER_IS_ON_KEY", false)) {
                    val prefs = notificationScheduler.prefs
                    val scheduledCount = prefs.getInt("scheduled_count", 0)
                    
                    // Both stored values must be positive. For example, a count of 3 with an
                    // interval of 0 logs and schedules nothing, while a count of 3 with an
                    // interval of 6 reschedules every 6 months.
                    if (scheduledCount > 0) {
                        Log.d("BootReceiver", "Rescheduling notifications after boot")
                        val intervalMonths = prefs.getInt("interval_months", 0)
                        if (intervalMonths > 0) {
                            Log.d("NotificationScheduler", "Rescheduling notifications with interval $intervalMonths months")
                            notificationScheduler.scheduleNotificationsFor3Years(intervalMonths)
                        } else {
                            Log.d("NotificationScheduler", "No notifications to reschedule")
                        }
                    } else {
                        Log.d("BootReceiver", "No notifications to reschedule")
                    }
                } else {
                    Log.d("BootReceiver", "No notifications to reschedule")
                }
            }
        }
    }
}
