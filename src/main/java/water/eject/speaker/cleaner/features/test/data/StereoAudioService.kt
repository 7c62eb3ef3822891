/*
 * Channel and bass toggles each take a boolean; release is declared separately from stopTesting.
 */
package water.eject.speaker.cleaner.features.test.data

/** The speaker test's two looping players: start, stop, the two channels, bass mode, release. */
interface StereoAudioService {
    fun startTesting()
    fun stopTesting()
    fun setTopSpeakerEnabled(enabled: Boolean)
    fun setBottomSpeakerEnabled(enabled: Boolean)
    fun setBassMode(enabled: Boolean)
    fun release()
}
