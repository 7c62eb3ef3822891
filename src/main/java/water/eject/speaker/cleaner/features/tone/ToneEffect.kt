/*
 * One-off effects the tone feature emits, currently only an error message.
 */
package water.eject.speaker.cleaner.features.tone

sealed interface ToneEffect {
    data class ShowError(val message: String) : ToneEffect
}
