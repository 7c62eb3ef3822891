/*
 * Supplies the three onboarding pages from layout resources. When the first page holds an inner
 * ViewPager, it becomes a review carousel filled by MiniSliderAdapter. Neighbouring cards peek in
 * through padding and a negative page margin scaled to the screen diagonal, and
 * CustomPageTransformer shrinks and fades them. A main-thread handler moves to the next card every
 * 3 seconds, wrapping back to the first. Reflection swaps the pager's internal scroller for a
 * FixedSpeedScroller.
 */
package water.eject.speaker.cleaner.onboarding

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import java.lang.reflect.Field

import kotlin.math.pow

import water.eject.speaker.cleaner.R

internal class SliderAdapter internal constructor(private val context: Context):PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val layouts = arrayOf(R.layout.slide_layout_1, R.layout.slide_layout_2, R.layout.slide_layout_3)

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view: View = inflater.inflate(layouts[position], container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPagerFrame1)
        if (position == 0) {
            if (viewPager != null) {
                val density = context.resources.displayMetrics.density
                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                // Physical size in inches comes from pixels divided by dpi. For example, 1080 px
                // at 400 dpi is 2.7 inches.
                val widthInches: Float = displayMetrics.widthPixels.toFloat() / displayMetrics.xdpi
                val heightInches: Float =
                    displayMetrics.heightPixels.toFloat() / displayMetrics.ydpi
                val screenDiagonalInches: Double =
                    Math.sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                // The margin grows by 12 dp per inch of diagonal. A 6-inch screen gives 72 dp,
                // which at density 2.75 becomes a page margin of -198 px.
                val marginDp = screenDiagonalInches * 12
                // Keeps up to three cards on each side alive, so the peeking neighbours are
                // already laid out.
                viewPager.offscreenPageLimit = 3
                // With clipToPadding off, neighbouring cards draw into the 10 dp side padding
                // instead of being cut off.
                viewPager.clipToPadding = false
                val padding: Int = context.toPx(10).toInt()
                viewPager.setPadding(padding, 0, padding, 0)
                viewPager.pageMargin = -(marginDp.toInt() * density).toInt()
                viewPager.setPageTransformer(true, CustomPageTransformer())
                val adapter = MiniSliderAdapter(context)
                viewPager.adapter = adapter
                val handler = Handler(Looper.getMainLooper())
                val update = Runnable {
                    val currentItem: Int = viewPager.currentItem
                    viewPager.setCurrentItem(
                        if (currentItem == adapter.count - 1) {
                            0
                        } else {
                            currentItem + 1
                        }, true
                    )
                }
                val timer: Runnable = object : Runnable {
                    @Override
                    override fun run() {
                        // Once the page is destroyed and its view detached, the loop ends and
                        // frees the view and context.
                        if (!viewPager.isAttachedToWindow) return
                        update.run()
                        // Reposts itself, so the carousel advances every 3 seconds while the page
                        // is shown.
                        handler.postDelayed(this, 3000)
                    }
                }
                handler.postDelayed(timer, 3000) // Scroll every 3 seconds
                try {
                    // mScroller is a private field of ViewPager. If it is missing or inaccessible,
                    // the exception is printed and the default scroller stays.
                    val viewPagerScrollerField: Field = ViewPager::class.java.getDeclaredField("mScroller")
                    viewPagerScrollerField.setAccessible(true)
                    val scroller = FixedSpeedScroller(viewPager.getContext())
                    viewPagerScrollerField.set(viewPager, scroller)
                } catch (e: NoSuchFieldException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
        }
        // The view was inflated with attachToRoot false, so it is added here explicitly. The
        // returned view serves as the page key.
        container.addView(view)
        return view
    }

    @Override
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }

    @Override
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    @Override
    override fun getCount(): Int {
        return layouts.size
    }

    /**
     * Converts dp to pixels using the current display density. For example, 10 dp at density 3 is
     * 30 px.
     */
    fun Context.toPx(dp: Int): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
}
