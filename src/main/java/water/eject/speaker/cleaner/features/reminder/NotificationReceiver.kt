/*
 * Posts a reminder notification when a broadcast with the SHOW_NOTIFICATION action arrives and the
 * reminder preference is on. Like the boot receiver, it pulls its repository from a Hilt entry
 * point on the first onReceive, using double-checked locking, before any preference is read.
 * showReminderNotification checks the notification permission on Android 13 and later. It then
 * builds a notification on reminder_channel whose tap opens SplashActivity, and posts it under the
 * fixed id 1001, so a new reminder replaces any that is still shown.
 */
package water.eject.speaker.cleaner.features.reminder

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import np.NPFog
import reminders.NotificationEntryPoint
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.splash.SplashActivity
import java.util.Date

class NotificationReceiver : BroadcastReceiver() {
    lateinit var repository: WaterEjectRepository

    /**
     * The flag is volatile, so a thread that reads true also sees the repository assigned before
     * it.
     */
    @Volatile
    var isInjected = false
    val lock = Any()

    fun ensureInjected(context: Context, intent: Intent) {
        if (!isInjected) {
            synchronized(lock) {
                // The second check inside the lock keeps concurrent deliveries from resolving the
                // repository twice.
                if (!isInjected) {
                    val appComponent = BroadcastReceiverComponentManager.generatedComponent(context)
                    // This cast throws ClassCastException if the generated component does not
                    // implement NotificationEntryPoint.
                    val notificationEntryPoint = appComponent as NotificationEntryPoint

                    this.repository = notificationEntryPoint.repositoryProvider.get()

                    // The flag is set after the repository is assigned, so callers that skip the
                    // lock never read an uninitialized field.
                    isInjected = true
                }
            }
        }
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        // Ensure dependencies are injected
        ensureInjected(context, intent)
        
        Log.d("NotificationReceiver", "===== NOTIFICATION RECEIVER TRIGGERED =====")
        Log.d("NotificationReceiver", "Received broadcast: ${intent.action}")
        Log.d("NotificationReceiver", "Intent extras: ${intent.extras}")
        
        // This timestamp is used only for the log line below.
        val currentTime = Date()
        Log.d("NotificationReceiver", "Current time: $currentTime")
        
        // Any action other than SHOW_NOTIFICATION is logged as a warning and ignored.
        when (intent.action) {
            "water.eject.speaker.cleaner.SHOW_NOTIFICATION" -> {
                Log.d("NotificationReceiver", "handleShowNotification called")
                Log.d("NotificationReceiver", "Repository reminderIsOn: ${repository.preferences.getBoolean("REMINDER_IS_ON_KEY", false)}")
                
                // The reminder flag is read at delivery time, so turning reminders off also
                // suppresses broadcasts that were already scheduled.
                if (repository.preferences.getBoolean("REMINDER_IS_ON_KEY", false)) {
                    Log.d("NotificationReceiver", "Showing reminder notification")
                    showReminderNotification(context)
                    Log.d("NotificationReceiver", "Notification shown successfully")
                } else {
                    Log.d("NotificationReceiver", "Reminders are disabled, skipping notification")
                }
            }
            else -> Log.w("NotificationReceiver", "Unknown action: ${intent.action}")
        }
    }

    private fun showReminderNotification(context: Context) {
        Log.d("NotificationHelper", "showReminderNotification called")
        // Below API 33 no runtime check is made; from API 33 on, a denied POST_NOTIFICATIONS
        // permission returns without posting anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            Log.d("NotificationHelper", "POST_NOTIFICATIONS permission: $hasPermission")
            if (!hasPermission) {
                Log.e("NotificationHelper", "No POST_NOTIFICATIONS permission, cannot show notification")
                return
            }
        }
        Log.d("NotificationHelper", "Creating notification...")
        val launchIntent = Intent(context, SplashActivity::class.java)
        // NEW_TASK is required to start an activity from a receiver's non-activity context, and
        // CLEAR_TASK with it clears the existing task so the app restarts from the splash screen.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every reminder
        // instead of creating a new one each time; FLAG_IMMUTABLE meets the Android 12+ rule that
        // a PendingIntent must declare its mutability.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // On Android 8 and later, the notification appears only if a channel with the id
        // reminder_channel has been created. The title and text are string resources whose ids
        // come from NPFog.d.
        val notification: Notification = NotificationCompat.Builder(context, "reminder_channel")
            .setSmallIcon(R.drawable.ic_notifications_active)
            .setContentTitle(context.getString(NPFog.d(2116148642)))
            .setContentText(context.getString(NPFog.d(2116148643)))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        Log.d("NotificationHelper", "Showing notification with ID: 1001")
        // Reusing id 1001 replaces any reminder still showing rather than stacking a second one,
        // and setAutoCancel dismisses the notification when it is tapped.
        NotificationManagerCompat.from(context).notify(1001, notification)
        Log.d("NotificationHelper", "Notification shown")
    }
}
