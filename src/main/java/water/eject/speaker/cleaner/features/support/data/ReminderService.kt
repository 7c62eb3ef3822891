/*
 * Scheduling takes an interval in months; cancelling and channel creation take no arguments, and
 * both checks return booleans.
 */
package water.eject.speaker.cleaner.features.support.data

/** The reminder's scheduling and the permissions it needs. */
interface ReminderService {
    fun scheduleReminder(intervalMonths: Int)
    fun cancelReminder()
    fun hasNotificationPermission(): Boolean
    fun canScheduleExactAlarms(): Boolean
    fun createNotificationChannel()
}
