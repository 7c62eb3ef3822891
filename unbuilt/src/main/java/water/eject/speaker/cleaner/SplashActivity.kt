/*
 * Shows a splash screen for five seconds and then opens one of three screens. onCreate sets the
 * full-screen layout, starts consent setup and starts the countdown. onResume opens a billing
 * connection each time the activity comes to the front. When the timer ends, a preference flag and
 * the stored purchase state choose between onboarding, the main screen or the premium offer. Each
 * start method finishes the splash, so Back never returns to it.
 */
package water.eject.speaker.cleaner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import water.eject.speaker.cleaner.application.WaterEjectApplication
import water.eject.speaker.cleaner.di.Injector
import water.eject.speaker.cleaner.onboarding.OnboardingActivity
import water.eject.speaker.cleaner.ui.MainActivity
import water.eject.speaker.cleaner.ui.subscription.ChoosePremiumActivity

class SplashActivity : AppCompatActivity() {

    /**
     * Written by onTick and set to 0 when the timer finishes; it holds whole seconds rounded up.
     */
    private var secondsRemaining = 0L
    /**
     * This is in seconds. createTimer turns it into 5000 ms, ticking every 1000 ms.
     */
    private val COUNTER_TIME = 5L
    private val LOG_TAG = "ADMOB"
    private var timer: CountDownTimer? = null

    private fun createTimer(seconds: Long) {
        // The timer is kept in a field so that onDestroy can cancel it.
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onFinish() {
                secondsRemaining = 0
                val application = application as? WaterEjectApplication
                val sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                // A missing key reads as true, so onboarding opens only once the flag has been
                // saved as false.
                val isOnboardingPresent = sharedPreferences.getBoolean("onboardingIsPresent", true)
                if (!isOnboardingPresent) {
                    startOnboardingActivity()
                } else {
                    // If the application is some other type, the purchase check is skipped and the
                    // main screen opens.
                    if (application == null) {
                        Log.e(LOG_TAG, "Failed to cast application to MyApplication.")
                        startMainActivity()
                    } else {
                        // Reading Injector.repository needs Injector.init to have run, or
                        // verifiedContext throws IllegalStateException.
                        if (Injector.repository.isPurchased) {
                            startMainActivity()
                        } else {
                            startChoosePremiumActivity()
                        }
                    }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // With 4300 ms left, 4300 / 1000 = 4, and adding 1 gives 5, so a partial second
                // counts as a whole one.
                secondsRemaining = (millisUntilFinished / 1000) + 1
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContentView(R.layout.activity_splash)
        // The callback is empty, so the countdown starts right away without waiting for consent.
        Injector.googleMobileAdsConsentManager.initButNotShowForm(this) { }
        createTimer(COUNTER_TIME)
    }

    override fun onResume() {
        super.onResume()
        with(Injector.billingManager) {
            // verifyPurchasesFlow is passed as the connection listener, and the connection is
            // started again on every resume.
            billingClient.startConnection(verifyPurchasesFlow)
        }
    }

    // A splash left by Back or a rotation stops its countdown, so only the current one goes on.
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    fun startChoosePremiumActivity() {
        // Each of these three methods calls finish() after startActivity, which drops the splash
        // from the back stack.
        startActivity(Intent(this, ChoosePremiumActivity::class.java))
        finish()
    }

    fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    fun startOnboardingActivity() {
        startActivity(Intent(this, OnboardingActivity::class.java))
        finish()
    }
}
