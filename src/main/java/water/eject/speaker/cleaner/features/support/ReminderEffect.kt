/*
 * Sealed, so a when over these effects must cover all three: two singleton permission requests and
 * a toast carrying its text.
 */
package water.eject.speaker.cleaner.features.support

/** One-off requests from the reminder view model to the screen. */
sealed interface ReminderEffect {
    object RequestPermission : ReminderEffect
    object RequestExactAlarmPermission : ReminderEffect
    data class ShowToast(val message: String) : ReminderEffect
}
