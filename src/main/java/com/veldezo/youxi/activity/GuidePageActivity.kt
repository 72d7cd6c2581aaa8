/*
 * Shows a swipeable sequence of guide images and then moves on to MainActivity. A PagerAdapter
 * inflates one view per image and caches it by position, and a page listener watches for the last
 * page. The activity belongs to the "TYPE_LAUNCH" group of ActivityStackUtils, so reaching the end
 * or pressing back closes it along with every other screen registered under that group.
 */
package com.veldezo.youxi.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.veldezo.youxi.R
import com.veldezo.youxi.utils.ActivityStackUtils

class GuidePageActivity : BaseActivity() {
    companion object {
        const val GUIDE_VERSION = 2018110100
        const val KEY_GUIDE_VERSION = "KEY_GUIDE_VERSION"
        fun start(context: Context) {
            context.startActivity(Intent(context, GuidePageActivity::class.java))
        }
    }

    /**
     * The array order is the page order, and its size drives both getCount and the last-page
     * check.
     */
    val mGuidePages = arrayOf(R.drawable.ic_guide_1,
            R.drawable.ic_guide_2,
            R.drawable.ic_guide_3,
            R.drawable.ic_guide_4,
            R.drawable.ic_guide_5,
            R.drawable.ic_guide_6)
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackUtils.add("TYPE_LAUNCH", this)
        setContentView(R.layout.activity_guide_page)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        val viewPager = findViewById<ViewPager>(R.id.pager)

        viewPager.adapter = ImageViewPagerAdapter()
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With six pages, selecting index 5 schedules the switch, replacing a pending one. The 700 ms delay keeps
                // the final image visible briefly before MainActivity starts and the launch group
                // is cleared.
                if (position == mGuidePages.size - 1) {
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.postDelayed(
                            {
                                MainActivity.start(this@GuidePageActivity)
                                ActivityStackUtils.clear("TYPE_LAUNCH")
                            }, 700)
                }
            }

        })
    }

    /**
     * super is not called, so back never just pops this screen; the group clear alone decides what
     * closes.
     */
    override fun onBackPressed() {
        // Leaving the guide closes the whole launch flow
        ActivityStackUtils.clear("TYPE_LAUNCH")
    }

    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        ActivityStackUtils.remove("TYPE_LAUNCH", this)
        super.onDestroy()
    }

    private inner class ImageViewPagerAdapter : PagerAdapter() {

        /**
         * Keeps each inflated page keyed by position, so revisiting a page reuses its view instead
         * of inflating it again.
         */
        private val imageViewList = SparseArray<View>()

        override fun getCount(): Int {
            return mGuidePages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key object, so an equality check
            // is enough.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view: View? = imageViewList.get(position)
            if (view == null) {
                // Inflated without attaching (false) because the container adds it below; the
                // pager is passed as parent only so the layout params resolve.
                view = layoutInflater.inflate(R.layout.fragment_guide_page, findViewById<ViewPager>(R.id.pager), false)

                view.findViewById<ImageView>(R.id.iv_guide).setImageResource(mGuidePages[position])

                imageViewList.put(position, view)
            }
            container.addView(view)

            return view!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view from the container but leaves it in imageViewList, so a later
            // instantiateItem for this position re-adds the same instance.
            container.removeView(imageViewList.get(position))
        }
    }

}
