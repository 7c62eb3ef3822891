/*
 * Runs the User Messaging Platform consent flow and then starts the Mobile Ads SDK when consent
 * allows it. Each public entry point refreshes consent info, may load and show a form, and most
 * outcomes, on success and on error alike, end with the canRequestAds gate on MobileAds.initialize
 * before the caller's callback runs. The loaded form is kept in consentForm, which showConsentForm
 * reads, so calling that method directly shows a form only after a load path has stored one. SDK
 * callbacks arrive asynchronously, so onConsentFlowComplete fires after the call has returned.
 */
package water.eject.speaker.cleaner.features.ads

import android.app.Activity
import android.app.Application
import android.util.Log
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class GoogleMobileAdsConsentManager(val application: Application) {
    /**
     * Public so callers can query consent state such as canRequestAds; loadAndForceShowConsentForm
     * resets it.
     */
    val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(application)
    /**
     * Set by the load callbacks; stays null until a form has loaded, which makes showConsentForm
     * go straight to the callback.
     */
    private var consentForm: ConsentForm? = null

    private fun logError(message: String) {
        Log.e("Gump", message)
    }

    private fun logInfo(message: String) {
        Log.i("Gump", message)
    }

    /**
     * Ads start only when stored consent permits requests; otherwise MobileAds stays uninitialized
     * and only a log line is written.
     */
    private fun tryInitializeAds() {
        if (consentInformation.canRequestAds()) {
            MobileAds.initialize(application)
            logInfo("Ads initialized successfully.")
        } else {
            logInfo("Ads are not allowed.")
        }
    }

    /**
     * Default parameters with nothing set on the builder; each entry point builds a fresh copy.
     */
    private fun buildConsentRequestParameters(): ConsentRequestParameters {
        return ConsentRequestParameters.Builder().build()
    }

    fun init(
        activity: Activity,
        onConsentFlowComplete: () -> Unit
    ) {
        // Full flow: refresh, load a form if one is available, then show it only if consent is
        // REQUIRED.
        requestConsentInfoUpdate(activity, buildConsentRequestParameters(), onConsentFlowComplete)
    }

    /**
     * Refreshes consent info but never loads or shows a form, so ads start only if already stored
     * consent permits them.
     */
    fun initButNotShowForm(
        activity: Activity,
        onConsentFlowComplete: () -> Unit
    ) {
        val params = buildConsentRequestParameters()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                tryInitializeAds()
                onConsentFlowComplete()
            },
            { error ->
                logError("Consent update error: ${error.message}")
                // A failed refresh does not block the app; the gate still consults whatever
                // consent was stored before.
                tryInitializeAds()
                onConsentFlowComplete()
            }
        )
    }

    private fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onConsentFlowComplete: () -> Unit
    ) {
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                // Form availability is read inside the success callback, after the refresh has
                // updated it.
                if (consentInformation.isConsentFormAvailable) {
                    loadConsentForm(activity, onConsentFlowComplete)
                } else {
                    tryInitializeAds()
                    onConsentFlowComplete()
                }
            },
            { error ->
                logError("Consent update error: ${error.message}")
                tryInitializeAds()
                onConsentFlowComplete()
            }
        )
    }

    private fun loadConsentForm(
        activity: Activity,
        onConsentFlowComplete: () -> Unit
    ) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { form ->
                consentForm = form
                // The form is loaded but shown only while consent is outstanding; a status such as
                // OBTAINED or NOT_REQUIRED goes straight to the ads gate.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    showConsentForm(activity, onConsentFlowComplete)
                } else {
                    tryInitializeAds()
                    onConsentFlowComplete()
                }
            },
            { error ->
                logError("Load consent form error: ${error.message}")
                tryInitializeAds()
                onConsentFlowComplete()
            }
        )
    }
    fun loadAndForceShowConsentForm(
        activity: Activity,
        onConsentFlowComplete: () -> Unit
    ) {
        // Clearing the stored consent makes the form appear even if the user has already answered.
        // Until they answer again, ads cannot be requested.
        // After the reset the form loads only from fresh consent info, so that is requested first.
        consentInformation.reset()
        consentInformation.requestConsentInfoUpdate(activity, buildConsentRequestParameters(), {
            UserMessagingPlatform.loadConsentForm(
                activity,
                { form ->
                    consentForm = form
                    // Shown without the REQUIRED check that loadConsentForm applies.
                    showConsentForm(activity, onConsentFlowComplete)
                },
                { error ->
                    logError("Load consent form error: ${error.message}")
                    tryInitializeAds() // fallback
                    onConsentFlowComplete()
                }
            )
        }, { error ->
            logError("Consent update error: ${error.message}")
            tryInitializeAds()
            onConsentFlowComplete()
        })
    }

    fun showConsentForm(
        activity: Activity,
        onConsentFlowComplete: () -> Unit
    ) {
        // The dismiss listener runs after the user answers or showing fails; formError is null on
        // a normal dismissal, and ads are then gated on the new answer.
        consentForm?.show(activity) { formError ->
            formError?.let { logError("Consent form error: ${it.message}") }
            tryInitializeAds()
            onConsentFlowComplete()
        } ?: run {
            // With no stored form the callback still runs so the caller is not left waiting, but
            // tryInitializeAds is not invoked on this branch.
            logError("Consent form is not loaded.")
            onConsentFlowComplete()
        }
    }
}
