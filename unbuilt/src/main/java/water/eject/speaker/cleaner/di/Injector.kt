/*
 * A companion-object service locator. It stores a Context passed to init and lazily builds shared
 * singletons: the audio player, repository, billing, ads, decibel meter, permission checker and
 * consent manager. It also builds fixed intents for sharing, rating and policy links. Every lazy
 * value reads the context through verifiedContext on first access, so init must run before any of
 * them is touched. Once built, a value is cached for the process, even if init is later called
 * with a different context.
 */
package water.eject.speaker.cleaner.di

import android.content.Context
import android.content.Intent
import android.net.Uri

import water.eject.speaker.cleaner.R
import water.eject.speaker.cleaner.application.WaterEjectApplication
import water.eject.speaker.cleaner.repository.DefaultWaterEjectRepository
import water.eject.speaker.cleaner.repository.WaterEjectRepository
import water.eject.speaker.cleaner.ui.ad.AdsManager
import water.eject.speaker.cleaner.ui.ad.DefaultAdsManager
import water.eject.speaker.cleaner.utils.AudioPlayer
import water.eject.speaker.cleaner.utils.BillingManager
import water.eject.speaker.cleaner.utils.DecibelMeter
import water.eject.speaker.cleaner.utils.DefaultAudioPlayer
import water.eject.speaker.cleaner.utils.DefaultBillingManager
import water.eject.speaker.cleaner.utils.DefaultDecibelMeter
import water.eject.speaker.cleaner.utils.DefaultPermissionsChecker
import water.eject.speaker.cleaner.utils.GoogleMobileAdsConsentManager
import water.eject.speaker.cleaner.utils.PermissionsChecker

class Injector {

    companion object {
        /**
         * Holds whatever Context init received for the whole process. Each lazy value reads it
         * only on first access.
         */
        private var context: Context? = null

        // Fails with IllegalStateException when init() has not been called yet
        private val verifiedContext: Context
            get() = checkNotNull(context)

        /**
         * Replacing the context does not affect lazy values that have already been built; they
         * keep the old one.
         */
        fun init(context: Context) {
            Companion.context = context
        }

        /**
         * Kotlin's default lazy is synchronized, so a single instance is built even if several
         * threads read it first.
         */
        val audioPlayer: AudioPlayer by lazy { DefaultAudioPlayer(verifiedContext) }

        val repository: WaterEjectRepository by lazy {
            // The file name comes from a string resource and is opened in private mode. The same
            // SharedPreferences backs every repository use.
            val sharedPref =
                verifiedContext.getSharedPreferences(
                    verifiedContext.getString(R.string.preference_file_key),
                    Context.MODE_PRIVATE
                )
            DefaultWaterEjectRepository(sharedPref)
        }

        val shareIntent: Intent by lazy {
            // Sends plain text, with the app name as subject and share_message formatted with the
            // package id.
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    verifiedContext.resources.getString(R.string.app_name)
                )
                putExtra(
                    Intent.EXTRA_TEXT,
                    verifiedContext.getString(
                        R.string.share_message,
                        "water.eject.speaker.cleaner"
                    )
                )
            }
        }

        val rateIntent: Intent by lazy {
            // Built once and shared. A caller that changes this Intent changes it for every later
            // user.
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + "water.eject.speaker.cleaner")
            )
                .addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                )
        }

        val subscriptionsIntent: Intent by lazy {
            // Each link comes from a string resource and is parsed once into a cached VIEW intent.
            val link = verifiedContext.getString(R.string.subscriptions_link)
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }

        val privacyPolicyIntent: Intent by lazy {
            val link = verifiedContext.getString(R.string.privacy_policy_link)
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }

        val termsOfUseIntent: Intent by lazy {
            val link = verifiedContext.getString(R.string.term_of_use_policy_link)
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        }

        val billingManager: BillingManager by lazy { DefaultBillingManager(verifiedContext) }

        /**
         * This is the only manager built without the stored context.
         */
        val adsManager: AdsManager by lazy { DefaultAdsManager() }

        val decibelMeter: DecibelMeter by lazy { DefaultDecibelMeter(verifiedContext) }

        val permissionsChecker: PermissionsChecker by lazy { DefaultPermissionsChecker(verifiedContext) }

        private val googleMobileAdsConsentManagerLazy = lazy {
            // The cast throws ClassCastException if the application context is not a
            // WaterEjectApplication.
            val application = verifiedContext.applicationContext as WaterEjectApplication
            GoogleMobileAdsConsentManager(application)
        }

        /**
         * Each read returns the value of the held Lazy, which builds the manager on the first
         * read.
         */
        val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
            get() = googleMobileAdsConsentManagerLazy.value
    }
}
