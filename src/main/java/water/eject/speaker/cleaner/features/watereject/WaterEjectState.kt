package water.eject.speaker.cleaner.features.watereject

import water.eject.speaker.cleaner.features.watereject.model.EjectType

/**
 * UI state of the water eject screen.
 */
data class WaterEjectState(
    val selectedEjectType: EjectType,
    val showGoogleCommand: Boolean,
    val showToneHint: Boolean,
    val isPurchased: Boolean,
    val isTablet: Boolean
)
