package water.eject.speaker.cleaner.features.support

/**
 * User events from the Support screen.
 */
sealed interface SupportEvent {
    /** User clicked buy premium */
    object BuyPremiumClicked : SupportEvent

    /** User clicked share app */
    object ShareClicked : SupportEvent

    /** User clicked rate us */
    object RateUsClicked : SupportEvent

    /** User clicked reminder option */
    object ReminderClicked : SupportEvent

    /** User clicked manage data */
    object ManageDataClicked : SupportEvent

    /** User clicked copy email */
    object CopyEmailClicked : SupportEvent

    /** User clicked external link */
    data class ExternalLinkClicked(val title: String, val url: String) : SupportEvent

    /** User dismissed rate dialog */
    object RateDialogDismissed : SupportEvent

    /** User submitted rating */
    data class RateSubmitted(val stars: Int) : SupportEvent
}
