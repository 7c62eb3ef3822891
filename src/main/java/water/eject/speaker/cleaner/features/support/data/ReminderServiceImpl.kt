/*
 * Implements ReminderService by handing scheduling, cancelling and the exact-alarm check to the
 * injected NotificationScheduler and channel creation to NotificationHelper, passing the
 * application context. It checks the notification permission itself. As a Hilt singleton, every
 * caller shares one instance.
 */
package water.eject.speaker.cleaner.features.support.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import water.eject.speaker.cleaner.features.reminder.NotificationHelper
import water.eject.speaker.cleaner.features.reminder.NotificationScheduler

@Singleton
class ReminderServiceImpl @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val notificationScheduler: NotificationScheduler
) : ReminderService {

    override fun scheduleReminder(intervalMonths: Int) {
        // The interval in months is passed on unchanged, with no range check here.
        notificationScheduler.scheduleNotificationsFor3Years(intervalMonths)
    }

    override fun cancelReminder() {
        notificationScheduler.cancelAllNotifications()
    }

    override fun hasNotificationPermission(): Boolean {
        // The POST_NOTIFICATIONS runtime permission exists only from API 33 (Tiramisu), so only
        // those devices need an actual grant check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            // Before API 33, apps need no runtime grant to post notifications, so the result is
            // always true.
            true
        }
    }

    override fun canScheduleExactAlarms(): Boolean {
        return notificationScheduler.canScheduleExactAlarms()
    }

    override fun createNotificationChannel() {
        NotificationHelper.createNotificationChannel(context)
    }
}
