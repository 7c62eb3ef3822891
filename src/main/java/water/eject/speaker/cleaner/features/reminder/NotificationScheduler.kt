/*
 * Schedules a fixed series of reminder alarms and records enough state to cancel them later. Each
 * alarm is a broadcast PendingIntent whose request code is its position from 1 to count, so
 * building the same code again yields a matching intent for cancellation.
 * scheduleNotificationsFor3Years always cancels the previous series first, using the count stored
 * in prefs. It then sets the new alarms and stores the new count and interval.
 */
package water.eject.speaker.cleaner.features.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject

/**
 * Sets one alarm every [intervalMonths] months for the next three years, each a broadcast to
 * NotificationReceiver. How many were set and the interval are kept in [prefs], where BootReceiver
 * reads them to set them again after a reboot.
 */
class NotificationScheduler @Inject constructor(
    @param:ApplicationContext private val context: Context
) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("notification_scheduler", Context.MODE_PRIVATE)

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Before Android S exact alarms need no special access, so this returns true there.
     */
    fun canScheduleExactAlarms(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()

    fun scheduleNotificationsFor3Years(intervalMonths: Int) {
        cancelAllNotifications()
        if (intervalMonths <= 0) return
        // This is integer division. An interval of 5 gives 7 alarms, at months 5 to 35. Any
        // interval above 36 gives 0 alarms, although the interval is still saved.
        val count = 36 / intervalMonths
        val exact = canScheduleExactAlarms()
        for (i in 1..count) {
            // Each time is counted from now rather than from the previous alarm, using Calendar
            // month arithmetic.
            val time = Calendar.getInstance().apply { add(Calendar.MONTH, i * intervalMonths) }.timeInMillis
            val pendingIntent = pendingIntent(i, PendingIntent.FLAG_UPDATE_CURRENT)!!
            if (exact) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
            }
        }
        prefs.edit {
            putInt("scheduled_count", count)
            putInt("interval_months", intervalMonths)
        }
    }

    fun cancelAllNotifications() {
        for (i in 1..prefs.getInt("scheduled_count", 0)) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so request codes
            // without a live intent are skipped.
            pendingIntent(i, PendingIntent.FLAG_NO_CREATE)?.let {
                alarmManager.cancel(it)
                it.cancel()
            }
        }
        prefs.edit { putInt("scheduled_count", 0) }
    }

    private fun pendingIntent(requestCode: Int, flag: Int): PendingIntent? = PendingIntent.getBroadcast(
        context,
        requestCode,
        Intent(context, NotificationReceiver::class.java).setAction(ACTION_SHOW_NOTIFICATION),
        flag or PendingIntent.FLAG_IMMUTABLE
    )

    companion object {
        const val ACTION_SHOW_NOTIFICATION = "water.eject.speaker.cleaner.SHOW_NOTIFICATION"
    }
}
