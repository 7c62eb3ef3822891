/*
 * Runs a three-step onboarding pager, then leaves for the main screen or a premium offer. On
 * create it lays the window out edge to edge. It then pushes the pager below the status bar and
 * above the navigation bar, using platform dimension resources. It also records in shared
 * preferences that onboarding was shown. A page-change listener keeps currentPosition in step with
 * swipes. The continue button either moves forward one page or, on the last page, checks purchase
 * state and finishes.
 */
package water.eject.speaker.cleaner.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import water.eject.speaker.cleaner.databinding.ActivityOnboardingBinding
import water.eject.speaker.cleaner.di.Injector
import water.eject.speaker.cleaner.ui.MainActivity
import water.eject.speaker.cleaner.ui.subscription.ChoosePremiumActivity

class OnboardingActivity: AppCompatActivity() {

    lateinit var viewpager: ViewPager
    /**
     * Index of the visible page, updated by both the listener and the button. Page 2 is the last
     * of SliderAdapter's three pages.
     */
    var currentPosition = 0
    private lateinit var binding: ActivityOnboardingBinding

    private fun getNavigationBarHeight(): Int {
        var navigationBarHeight = 0
        // Looks up the platform dimension by name. A result of 0 means it was not found, and the
        // height stays 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    private fun navigationBarExists(): Boolean {
        var hasNavigationBar = false
        // If this platform flag is missing, the bar is treated as absent and no bottom margin is
        // set.
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id)
        }
        return hasNavigationBar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content lay out under the system bars, which is why the pager gets margins for both
        // bars below.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewpager = binding.viewPagerMain
        viewpager.setStatusBarHeightAsTopMargin()
        viewpager.setBottomMarginToNavigationBarHeight()
        val sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Written every time this screen is created. apply saves the value asynchronously.
        editor.putBoolean("onboardingIsPresent", true)
        editor.apply()
        viewpager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                println("Viewpager $position")
                currentPosition = position
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
                println("Viewpager arg0 $arg0 arg1 $arg1 arg2 $arg2")
            }

            override fun onPageScrollStateChanged(arg0: Int) {
                println("Viewpager arg0 $arg0")
            }
        })

        val sliderAdapter = SliderAdapter(this)
        viewpager.adapter = sliderAdapter
        binding.continueBtn.setOnClickListener {
            // On pages 0 and 1 the button animates to the next page, so page 1 becomes page 2. On
            // page 2 it starts the next screen and finishes this one.
            if (currentPosition != 2) {
                currentPosition += 1
                viewpager.setCurrentItem(currentPosition, true)
            } else {
                if (Injector.getRepository().isPurchased()) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    startActivity(
                        Intent(this, ChoosePremiumActivity::class.java)
                    )
                    finish()
                }
            }
        }

    }

    fun View.setBottomMarginToNavigationBarHeight() {
        if (navigationBarExists()) {
            val navBarHeight = (this@OnboardingActivity).getNavigationBarHeight()
            // The cast requires the pager's parent to give it margin layout params, or it throws.
            val params = this.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = navBarHeight
            this.layoutParams = params
        }
    }

    fun View.setStatusBarHeightAsTopMargin() {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val statusBarHeight = resources.getDimensionPixelSize(resourceId)
            val params = this.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = statusBarHeight
            this.layoutParams = params
        }
    }

}
