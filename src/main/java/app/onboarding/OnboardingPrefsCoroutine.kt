package app.onboarding

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Variant 0 records that onboarding was shown. Any other variant adjusts the window of a
 * ComponentActivity.
 */
class OnboardingPrefsCoroutine(
    val appContext: Context,
    val variant: Int,
) : suspend () -> Unit {

    override suspend fun invoke() {
        when (variant) {
            0 -> {
                // apply() returns before the value reaches disk.
                appContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("onboardingIsPresent", true).apply()
            }
            else -> {
                // Any context that is not a ComponentActivity, such as an application context,
                // leaves the window untouched.
                val activity: Activity = appContext as? ComponentActivity ?: return
                val window = activity.window
                val decorView = window.decorView
                val insetsController = WindowInsetsControllerCompat(window, decorView)
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                WindowCompat.setDecorFitsSystemWindows(window, false)
                insetsController.isAppearanceLightStatusBars = true
                insetsController.isAppearanceLightNavigationBars = true
            }
        }
    }
}
