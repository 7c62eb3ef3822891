/*
 * Sealed set of three screen events, each carrying one value: the switch state, the interval in
 * months, or the permission answer.
 */
package water.eject.speaker.cleaner.features.support

/** User events from the reminder screen. */
sealed interface ReminderEvent {
    data class ToggleReminder(val enabled: Boolean) : ReminderEvent
    data class IntervalChanged(val months: Int) : ReminderEvent
    data class PermissionResult(val granted: Boolean) : ReminderEvent
}
