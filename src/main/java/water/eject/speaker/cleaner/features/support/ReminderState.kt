package water.eject.speaker.cleaner.features.support

/** The reminder screen's settings and what the platform allows. */
data class ReminderState(
    val isEnabled: Boolean,
    val intervalMonths: Int,
    val hasPermission: Boolean,
    val canScheduleExactAlarms: Boolean,
)
