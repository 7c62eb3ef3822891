/*
 * Immutable test screen state. By default it is idle, with both speakers on, bass off and not a
 * tablet.
 */
package water.eject.speaker.cleaner.features.test

data class TestState(
    val isTestingActive: Boolean = false,
    val isTopSpeakerActive: Boolean = true,
    val isBottomSpeakerActive: Boolean = true,
    val isBassMode: Boolean = false,
    val isTablet: Boolean = false
)
