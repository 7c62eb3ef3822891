// Stand-in for Google's User Messaging Platform (consent), not served here: the consent update
// succeeds at once (it fails while a test sets offline), the form loads at once after the consent
// info is updated and, when shown, is answered at once, so the flow completes and ads may be
// requested. Nothing is asked over the network.
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val message: String)

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}

class ConsentInformation internal constructor() {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
    fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure(error: FormError) }

    var consentStatus: Int = ConsentStatus.UNKNOWN
        internal set
    /**
     * Always true, whereas UMP reports whether a form is configured for the user.
     */
    val isConsentFormAvailable: Boolean get() = true

    /**
     * Only OBTAINED counts here; the UMP SDK also allows ads when consent is NOT_REQUIRED, a
     * status this stub lacks.
     */
    fun canRequestAds(): Boolean = consentStatus == ConsentStatus.OBTAINED

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        if (UserMessagingPlatform.offline) return onFailure.onConsentInfoUpdateFailure(FormError("No network"))
        if (consentStatus == ConsentStatus.UNKNOWN) consentStatus = ConsentStatus.REQUIRED
        onSuccess.onConsentInfoUpdateSuccess()
    }

    fun reset() {
        consentStatus = ConsentStatus.UNKNOWN
    }
}

class ConsentForm internal constructor(private val information: ConsentInformation) {
    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(error: FormError?) }

    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        UserMessagingPlatform.formsShown++
        information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        onDismissed.onConsentFormDismissed(null)
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener { fun onConsentFormLoadSuccess(form: ConsentForm) }
    fun interface OnConsentFormLoadFailureListener { fun onConsentFormLoadFailure(error: FormError) }

    private val information = ConsentInformation()

    /** How many consent forms were shown in this process. */
    var formsShown = 0

    /** Set by a test: consent info updates fail as they do without a network. */
    var offline = false

    @JvmStatic
    fun getConsentInformation(@Suppress("UNUSED_PARAMETER") context: Context): ConsentInformation = information

    @JvmStatic
    fun loadConsentForm(
        context: Context,
        onSuccess: OnConsentFormLoadSuccessListener,
        onFailure: OnConsentFormLoadFailureListener
    ) {
        if (information.consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
            return onFailure.onConsentFormLoadFailure(FormError("Consent info is not updated"))
        }
        onSuccess.onConsentFormLoadSuccess(ConsentForm(information))
    }
}
