/*
 * Shrinks and fades carousel pages as they move away from the centre, and hides any page more than
 * one page-width off.
 */
package water.eject.speaker.cleaner.onboarding

import android.view.View

import androidx.viewpager.widget.ViewPager

class CustomPageTransformer : ViewPager.PageTransformer {

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.8f
    }

    @Override
    override fun transformPage(view: View, position: Float) {
        if (position < -1 || position > 1) {
            view.alpha = 0f
        } else {
            // At position 0.1 the scale and alpha are both 0.9. From 0.15 outward the scale stays
            // at 0.85, and from 0.2 the alpha stays at 0.8.
            val scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position))
            val alphaFactor = Math.max(MIN_ALPHA, 1 - Math.abs(position))
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
            view.alpha = alphaFactor
        }
    }
}
