/*
 * User and lifecycle events the tone feature handles: frequency changes, play/pause, hint
 * dismissal, stopping.
 */
package water.eject.speaker.cleaner.features.tone

sealed interface ToneEvent {
    data class FrequencyChanged(val newFrequency: Float) : ToneEvent
    object PlayPauseClicked : ToneEvent
    object HintDismissed : ToneEvent
    object StopPlayback : ToneEvent
}
