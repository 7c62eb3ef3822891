/*
 * Shows the launch screen edge to edge, starts the ads consent flow and hands navigation to the
 * repository from a coroutine tied to the activity's lifecycle.
 */
package water.eject.speaker.cleaner.features.splash

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.billing.BillingClientWrapper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import np.NPFog
import water.eject.speaker.cleaner.data.repository.WaterEjectRepository
import water.eject.speaker.cleaner.features.ads.GoogleMobileAdsConsentManager

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

  @Inject
  lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

  @Inject
  lateinit var splashRepository: WaterEjectRepository

  @Inject
  lateinit var billingClientWrapper: BillingClientWrapper

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Letting the window lay out past the system bars, together with the transparent navigation
    // bar, lets the splash layout fill the whole screen.
    window.setFlags(
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
    window.navigationBarColor = Color.TRANSPARENT

    setContentView(NPFog.d(2118048987))

    // The consent callback is empty, so the navigation below starts without waiting for the
    // consent flow to finish.
    googleMobileAdsConsentManager.init(
      this@SplashActivity,
      onConsentFlowComplete = {}
    )

    // lifecycleScope cancels this coroutine when the activity is destroyed, so navigation stops
    // with it.
    lifecycleScope.launch { splashRepository.navigateFromSplash(this@SplashActivity) }
  }

}
