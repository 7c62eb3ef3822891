/*
 * Marker interface with no members; IntervalChanged, PermissionResult and ToggleReminder implement
 * it.
 */
package water.eject.speaker.cleaner.features.support;

public interface ReminderEvent {
}
