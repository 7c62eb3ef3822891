/*
 * Enables one of two launcher activity aliases depending on the date, and queues a one-time
 * background job for just after the next midnight. checkAndSwitchIcon checks whether today falls
 * in the Christmas window and passes the matching enable/disable pair to switchAppIcon, which sets
 * both component states. scheduleDailyMidnightCheck only enqueues an IconSwitchWorker under a
 * fixed unique name and switches nothing itself.
 */
package water.eject.speaker.cleaner.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

private const val ALIAS_DEFAULT = "water.eject.speaker.cleaner.features.splash.SplashAliasDefault"

private const val ALIAS_CHRISTMAS = "water.eject.speaker.cleaner.features.splash.SplashAliasChristmas"

private const val UNIQUE_WORK_NAME = "DailyIconCheck"

object IconSwitcher {
    /**
     * Disables the other alias before enabling the requested one, so for a moment neither may be
     * enabled; DONT_KILL_APP keeps the running process alive through both changes.
     */
    private fun switchAppIcon(context: Context, enableAliasName: String, disableAliasName: String) {

        val pm = context.packageManager
        val packageName = context.packageName

        pm.setComponentEnabledSetting(
            ComponentName(packageName, disableAliasName),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )

        pm.setComponentEnabledSetting(
            ComponentName(packageName, enableAliasName),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )

    }

    fun checkAndSwitchIcon(context: Context) {
        val calendar = Calendar.getInstance()
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The window is inclusive, from 10 December to 25 January: 10 December and 25 January are
        // in, while 9 December and 26 January are out.
        val isChristmasSeason =
            (month == Calendar.DECEMBER && day >= 10) ||
                    (month == Calendar.JANUARY && day <= 25)

        if (isChristmasSeason) {
            switchAppIcon(context, ALIAS_CHRISTMAS, ALIAS_DEFAULT)
        } else {
            switchAppIcon(context, ALIAS_DEFAULT, ALIAS_CHRISTMAS)
        }
    }

    fun scheduleDailyMidnightCheck(context: Context) {
        val currentTime = Calendar.getInstance()
        val targetTime = Calendar.getInstance()
        targetTime.add(Calendar.DAY_OF_YEAR, 1) // Next day
        targetTime.set(Calendar.HOUR_OF_DAY, 0)
        targetTime.set(Calendar.MINUTE, 5)
        targetTime.set(Calendar.SECOND, 0)
        targetTime.set(Calendar.MILLISECOND, 0)

        // At 22:00 the target is tomorrow at 00:05, so the delay is 2 h 5 min, or 7,500,000 ms.
        var initialDelay = targetTime.timeInMillis - currentTime.timeInMillis
        if (initialDelay < 0) {
            initialDelay += TimeUnit.DAYS.toMillis(1)
        }

        val workRequest = OneTimeWorkRequest.Builder(IconSwitchWorker::class.java)
            .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
            .build()

        // REPLACE cancels any pending request with this name, so repeated calls leave only the
        // newest one queued.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                UNIQUE_WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
    }

}
