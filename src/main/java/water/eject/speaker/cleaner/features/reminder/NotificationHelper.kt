/*
 * Registers the reminder notification channel on Android O and later; earlier versions have no
 * channels, so there the call does nothing.
 */
package water.eject.speaker.cleaner.features.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import water.eject.speaker.cleaner.R

/** The channel NotificationReceiver posts the reminder on. */
object NotificationHelper {
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "reminder_channel",
                context.getString(R.string.reminder_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not duplicate it; the system updates
            // its name and keeps the user's settings, so repeated calls are harmless.
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        }
    }
}
