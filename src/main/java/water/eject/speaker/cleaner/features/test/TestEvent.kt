/*
 * User actions the speaker test screen emits. Only BassModeChanged carries data, the new toggle
 * value.
 */
package water.eject.speaker.cleaner.features.test

sealed interface TestEvent {
    object StartStopClicked : TestEvent
    object TopSpeakerClicked : TestEvent
    object BottomSpeakerClicked : TestEvent
    data class BassModeChanged(val enabled: Boolean) : TestEvent
    object ForceStop : TestEvent
}
