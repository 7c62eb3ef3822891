package water.eject.speaker.cleaner.features.watereject

/**
 * What the ejecting screen shows: the percent played and which of the five stage images.
 */
data class WaterEjectingState(
    val ejectingPercent: Int,
    val currentImageIndex: Int = 0
)
