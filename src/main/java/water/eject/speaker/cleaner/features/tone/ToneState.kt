package water.eject.speaker.cleaner.features.tone

/**
 * Replaced only through copy inside state.update, so readers always see a whole snapshot.
 */
data class ToneState(
    val frequency: Float,              // Frequency of the tone in Hz
    val isPlaying: Boolean,            // Indicates if tone is currently playing
    val showHint: Boolean,             // Hint display state (e.g., button hint)
    val error: String?,                // Optional error message
    val isTablet: Boolean              // Device type flag (Tablet/Phone)
)
