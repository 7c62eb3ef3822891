/*
 * Supplies the pages of a small review carousel. Each page is inflated from one layout and filled
 * from three parallel arrays at the same index. ViewPager calls instantiateItem to build and add a
 * page and destroyItem to remove it. The returned view itself is the page key, which
 * isViewFromObject checks by identity. The page count follows userName, so title and content must
 * be at least as long.
 */
package water.eject.speaker.cleaner.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import water.eject.speaker.cleaner.R

internal class MiniSliderAdapter(private val context: Context) : PagerAdapter() {

    private var inflater: LayoutInflater? = null
    /**
     * Review i is made of entry i in userName, title and content, so the three arrays must stay in
     * the same order.
     */
    private val userName = arrayOf(
        "Pixelfox1990",
        "Marisol",
        "kestrel",
        "Jay T",
        "river4471"
    )
    private val title = arrayOf(
        "Best App",
        "Effective thing",
        "lifesaver",
        "MIND-BLOWING!",
        "It really worked!"

    )
    private val content = arrayOf(
        "I’m a huge music fan, can’t live a day without my tunes. So when my speaker got water in ‘em, I panicked. This life-saver of an app brought them back to life lightning-fast!",
        "Lemme tell y’all - the app saved my phone! It fell from my pocket while I was beach chillin’ and its speakers got busted. Thank the Lord for this app, got it up and runnin'!",
        "A solid recommend! Dropped my phone in the sink. Downloaded the app and it cleared out water from the speaker!! Totally worth it!",
        "If I had any doubts about this one, I have none whatsoever no more! The app cleaned out the dust from my phone speakers. Sounds perfect! An app FTW!",
        "Accidentally spilled coffee on my phone and didn't notice it until the speaker started crackling during a call. I was worried since the phone is new, but I found this app, and it worked wonders—no more crackling!"
    )

    @Override
    override fun getCount(): Int {
        // The count gives five pages. Adding an entry to userName alone would make instantiateItem
        // index past the end of title and content.
        return userName.size
    }

    @Override
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    @Override
    override fun instantiateItem(container: ViewGroup, position: Int):Any {

        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The page is inflated with no parent, so the layout params on the layout's root are not
        // applied before addView.
        val view: View = inflater!!.inflate(R.layout.mini_slide_review, null)
        val textUserName: TextView = view.findViewById(R.id.textUserName)
        val textTitle: TextView = view.findViewById(R.id.textTitle)
        val textContent: TextView = view.findViewById(R.id.textContent)
        textUserName.text = userName[position]
        textTitle.text = title[position]
        textContent.text = content[position]

        val vp: ViewPager = container as ViewPager
        // The page is inserted at child index 0. ViewPager tracks pages by the returned object,
        // not by child order.
        vp.addView(view, 0)
        return view
    }

    @Override
    override fun destroyItem(container:ViewGroup, position:Int, `object`: Any) {

        val vp: ViewPager = container as ViewPager
        val view: View = `object` as View
        vp.removeView(view)
    }
}
