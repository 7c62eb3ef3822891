package water.eject.speaker.cleaner.features.soundmeter

/**
 * Immutable snapshot of meter readings. No range checks: values are stored as given, even when
 * decibelMin exceeds decibelMax.
 */
data class SoundMeterState(
    val isRecording: Boolean,
    val hzCurrent: Int,
    val decibelCurrent: Int,
    val decibelAvg: Int,
    val decibelMax: Int,
    val decibelMin: Int,
    val isTablet: Boolean = false,
)
