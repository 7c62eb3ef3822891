/*
 * Holds the support screen's state; withShowRateDialog returns a copy that changes only the
 * rate-dialog flag.
 */
package water.eject.speaker.cleaner.features.support

data class SupportState(
    val isPurchased: Boolean,
    val isConsentFormAvailable: Boolean,
    val showRateDialog: Boolean,
    val appVersion: String = "1.28.0",
) {
    fun withShowRateDialog(show: Boolean): SupportState {
        return copy(showRateDialog = show)
    }
}
