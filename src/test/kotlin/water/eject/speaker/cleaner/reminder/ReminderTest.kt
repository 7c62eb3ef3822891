/*
 * Robolectric tests for the maintenance reminder, driven first through the settings screen and
 * then through the scheduler, the receiver and the boot broadcast directly. Each test reads its
 * result back in three places: the repository flag and interval from the Hilt entry point, the
 * alarms the shadow AlarmManager holds, and the notifications the shadow NotificationManager
 * holds. The helpers must run in the order a user acts: grant or withhold the notification and
 * exact-alarm permissions, open the reminder screen, then flip its switch. Three years of
 * reminders come to 36 alarms at one month, 12 at three months and 3 at twelve.
 */
package water.eject.speaker.cleaner.reminder

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.EntryPointAccessors
import di.WiringComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast
import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.Ui
import water.eject.speaker.cleaner.features.reminder.NotificationReceiver
import water.eject.speaker.cleaner.features.splash.SplashActivity
import water.eject.speaker.cleaner.support.openSettings
import java.util.Calendar
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use asks the entry point again instead of holding one object for the
     * whole test; the repository and the scheduler are fetched from it the same way.
     */
    private val wiring get() = EntryPointAccessors.fromApplication(app, WiringComponent::class.java)
    private val repository get() = wiring.repositoryProvider.get()
    /**
     * Read again on every access and sorted by trigger time, so index 0 is the earliest reminder
     * and index i the (i + 1)th interval. sortedBy returns a new list, so cancelling alarms while
     * walking it does not disturb the walk.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.sortedBy { it.triggerAtTime }
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Support → Reminder, as a user goes there. */
    private fun openReminder(): Activity {
        val main = openSettings()
        Ui.click(main.window.decorView, app.getString(R.string.reminder_title))
        return main
    }

    /**
     * The switch is found by its label, so each call flips it once: on, then off on the next call.
     */
    private fun toggle(activity: Activity) = Ui.click(activity.window.decorView, app.getString(R.string.reminder_switch))

    /** Answers the notification permission request the screen made. */
    private fun answerPermission(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // The screen must ask for exactly one permission, notifications.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Granting in the shadow before delivering the callback makes the app-wide permission
        // state agree with the result passed in.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        Ui.settle()
    }

    /** A user who already allowed notifications and exact alarms turns the reminder on. */
    private fun turnOnAllowed(): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With both allowed, the single toggle turns the reminder on with no dialog and no
        // settings screen.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        return openReminder().also { toggle(it) }
    }

    /**
     * Uses calendar months, the unit the interval is set in. Callers compare within 60 000 ms
     * because time passes between scheduling and checking.
     */
    private fun monthsAhead(months: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, months) }.timeInMillis

    @Test
    fun turningOnAsksForNotificationsThenSchedulesThreeYears() {
        // The events list is reached through the class, not the test instance, so it is cleared
        // before this test's event is looked for.
        FirebaseAnalytics.events.clear()
        val main = openReminder()
        toggle(main)
        answerPermission(main, granted = true)
        assertTrue(repository.getReminderIsOn())
        // At the default interval this is one alarm a month for three years.
        assertEquals(36, alarms.size)
        assertTrue(FirebaseAnalytics.events.any { it.first == "notifications_permissions" })
    }

    @Test
    fun aDeniedPermissionLeavesItOffWithAToast() {
        val main = openReminder()
        toggle(main)
        answerPermission(main, granted = false)
        assertFalse(repository.getReminderIsOn())
        assertTrue(alarms.isEmpty())
        assertEquals("Notification permission is required", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withoutExactAlarmsTheScreenOpensTheirSetting() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = openReminder()
        toggle(main)
        // Notifications are granted but exact alarms are not, so instead of scheduling, the toggle
        // starts the system screen that asks for exact alarms for this package.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        assertFalse(repository.getReminderIsOn())
        assertTrue(alarms.isEmpty())

        // The user allows exact alarms there and comes back.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The switch is still off, so the same toggle now turns it on and schedules all 36.
        toggle(main)
        assertTrue(repository.getReminderIsOn())
        assertEquals(36, alarms.size)
    }

    @Test
    fun turningOffCancelsEveryReminder() {
        val main = turnOnAllowed()
        assertEquals(36, alarms.size)
        toggle(main)
        assertFalse(repository.getReminderIsOn())
        assertTrue(alarms.isEmpty())
        // Reading with a default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, wiring.schedulerProvider.get().prefs.getInt("scheduled_count", -1))
    }

    @Test
    fun theIntervalIsStoredWhileOffAndReschedulesWhileOn() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val main = openReminder()
        // Opens the interval picker and clicks the option whose text is the number of months.
        val pick = { months: Int ->
            Ui.click(main.window.decorView, app.getString(R.string.reminder_interval))
            Ui.click(main.window.decorView, months.toString())
        }
        // Picked while off, the interval is stored but nothing is scheduled.
        pick(3)
        assertEquals(3, repository.getReminderIntervalMonths())
        assertTrue(alarms.isEmpty())

        toggle(main)
        // 36 months at 3 a time gives 12 alarms.
        assertEquals(12, alarms.size)
        pick(12)
        assertEquals(12, repository.getReminderIntervalMonths())
        // Changing the interval while on replaces the alarms: 3 remain, not 12 + 3, and the first
        // falls about twelve months out.
        assertEquals(3, alarms.size)
        assertTrue(abs(alarms.first().triggerAtTime - monthsAhead(12)) < 60_000)
    }

    @Test
    fun alarmsFallEveryIntervalForThreeYearsExactOnlyWhenAllowed() {
        // Calls the scheduler directly, without the screen and its permission checks.
        val scheduler = wiring.schedulerProvider.get()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        scheduler.scheduleNotificationsFor3Years(5)
        // Interval 5 gives alarms at 5, 10 … 35 months; 40 is past 36, so there are 7.
        assertEquals(7, alarms.size)
        alarms.forEachIndexed { i, alarm ->
            assertTrue(abs(alarm.triggerAtTime - monthsAhead(5 * (i + 1))) < 60_000)
            assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.windowLengthMs)
            assertEquals("water.eject.speaker.cleaner.SHOW_NOTIFICATION", shadowOf(alarm.operation).savedIntent.action)
        }
        assertEquals(5, scheduler.prefs.getInt("interval_months", 0))

        // Without exact-alarm permission, rescheduling at 12 months still sets 3 alarms (12, 24
        // and 36 months), but none has an exact window.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        scheduler.scheduleNotificationsFor3Years(12)
        assertEquals(3, alarms.size)
        assertTrue(alarms.none { it.windowLengthMs == ShadowAlarmManager.WINDOW_EXACT })

        // An interval of 0 leaves no alarm, including the three set just before.
        scheduler.scheduleNotificationsFor3Years(0)
        assertTrue(alarms.isEmpty())
    }

    @Test
    fun aDueReminderPostsTheNotificationThatOpensTheApp() {
        turnOnAllowed()
        // Fires the first alarm's PendingIntent now, as if it were due.
        alarms.first().operation!!.send()
        Ui.settle()
        val notification = notifications.single()
        assertEquals("reminder_channel", notification.channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("reminder_channel"))
        // Tapping the notification starts the splash.
        assertEquals(SplashActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun theReceiverPostsNothingWhileOffOrWithoutPermission() {
        // An explicit broadcast to the receiver, carrying the same action as the scheduled alarms.
        val due = Intent("water.eject.speaker.cleaner.SHOW_NOTIFICATION").setClass(app, NotificationReceiver::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The reminder is still off here, so nothing is posted even with permission.
        app.sendBroadcast(due)
        Ui.settle()
        assertTrue(notifications.isEmpty())

        repository.setReminderIsOn(true)
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.sendBroadcast(due)
        Ui.settle()
        assertTrue(notifications.isEmpty())

        // Only with the flag on and the permission granted does one notification appear.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.sendBroadcast(due)
        Ui.settle()
        assertEquals(1, notifications.size)
    }

    @Test
    fun afterARebootTheRemindersAreSetAgainOnlyWhileOn() {
        turnOnAllowed()
        val alarmManager = app.getSystemService(AlarmManager::class.java)!!
        // Cancels every alarm, as a reboot clears them, then sends boot-completed and lets the
        // receiver run.
        val reboot = { alarms.forEach { alarmManager.cancel(it.operation!!) }; app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)); Ui.settle() }
        reboot()
        assertEquals(36, alarms.size)

        repository.setReminderIsOn(false)
        // While off, the boot receiver restores none.
        reboot()
        assertTrue(alarms.isEmpty())
    }
}
