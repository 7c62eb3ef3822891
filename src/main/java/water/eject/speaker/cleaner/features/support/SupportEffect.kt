package water.eject.speaker.cleaner.features.support

/**
 * Side effects that require platform-specific handling.
 */
sealed interface SupportEffect {
    /** Navigate to premium screen */
    object NavigateToPremium : SupportEffect

    /** Open a URL in browser */
    data class OpenUrl(val url: String) : SupportEffect

    /** Show a toast message */
    data class ShowToast(val message: String) : SupportEffect

    /** Share the app */
    object ShareApp : SupportEffect

    /** Email copied confirmation */
    object EmailCopied : SupportEffect

    /** Navigate to reminder screen */
    object NavigateToReminder : SupportEffect

    /** Navigate to external link */
    data class NavigateToExternalLink(val title: String, val url: String) : SupportEffect
}
