/*
 * Shows a four-page swipeable tutorial of full-width images and then moves on to the terms screen.
 * The pager's page listener keeps currentPage in step with the visible page and renames the bottom
 * button on the last page. The button either advances one page or, on the last page, logs an
 * analytics event and switches to IntroServiceJoinTermsFragment, handing over this fragment's
 * arguments.
 */
package com.priralio.smartotp.ui.IntroFragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.IntroFragment.terms.IntroServiceJoinTermsFragment
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton

class IntroTutorialFragment : BaseFragment() {
    companion object {
        val TAG = IntroTutorialFragment::class.java.simpleName

    }

    /**
     * Index of the selected page, written only by onPageSelected. It starts at 0 to match the
     * pager's first item and must stay in step with it, because the button reads this field and
     * not the pager.
     */
    private var currentPage = 0
    private val pageAdapter = TutorialPageAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logs the tutorial view event each time the view is created.
        googleAnalytics(GA.GA.strCode, GA.TUTORIAL.strCode)
        return inflater.inflate(R.layout.fragment_intro_turorial, container, false)
    }

    override fun onBackPressed(): Boolean {
        showDialogFragment(
            PassAlertDialogFragment.buildDialog(false, resources.getString(R.string.intro_permission_exit)),
            "",
            R.id.dialog_base_app_terminated
        )
        return true

    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            currentPage = position
            requireView().findViewById<PassButton>(R.id.btn_ok)?.let {
                // Index 3 is the last of the four pages counted by getCount, so the button reads
                // start-now there and next on every other page.
                it.text = if (position == 3) resources.getString(R.string.common_start_now) else resources.getString(
                    R.string.common_next
                )
            }
        }
    }

    // Rebuild the pages so the images are laid out again for the new configuration
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        pageAdapter.notifyDataSetChanged()
    }

    class TutorialPageAdapter : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val groupContainer = ConstraintLayout(container.context)

            val imgContainer = ImageView(container.context )
            // A height of 0 with the h,9:16 ratio lets ConstraintLayout derive the height from the
            // width at 9:16 width to height. For example, a page 1080 px wide gets an image 1920
            // px tall.
            val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
            params.dimensionRatio = "h,9:16"
            imgContainer.layoutParams = params

            val r = imgContainer.resources
            val id = when (position) {
                0 -> R.drawable.img_tutorlal_1
                1 -> R.drawable.img_tutorlal_2
                2 -> R.drawable.img_tutorlal_3
                3 -> R.drawable.img_tutorlal_4
                else -> R.drawable.img_tutorlal_1
            }
            imgContainer.setImageDrawable(ResourcesCompat.getDrawable(r, id, null))

            groupContainer.addView(imgContainer)
            container.addView(groupContainer)

            // The wrapper is both added to the container and returned as the page key.
            // isViewFromObject matches that key by equality, and destroyItem removes it.
            return groupContainer
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return 4
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE marks every page as stale, so notifyDataSetChanged in
            // onConfigurationChanged makes the pager destroy and rebuild all of them.
            return POSITION_NONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ViewPager?>(R.id.vp)?.apply { adapter = pageAdapter }
        requireView().findViewById<ViewPager?>(R.id.vp)
            ?.addOnPageChangeListener(mOnPageChangeListener)
        requireView().findViewById<PassButton?>(R.id.btn_ok)?.let {
            it.setOnClickListener {
                if (currentPage == 3) {
                    googleAnalytics(GA.GA.strCode,GA.START.strCode )
                    baseActivity?.switchFragment(
                        IntroServiceJoinTermsFragment().apply {
                            // Passes this fragment's arguments on unchanged to the terms screen.
                            arguments = this@IntroTutorialFragment.arguments
                        })
                } else {
                    requireView().findViewById<ViewPager?>(R.id.vp)?.let { viewPager ->
                        if (viewPager.currentItem < 3) {
                            viewPager.setCurrentItem(currentPage + 1, true)
                        }

                    }
                }
            }

            it.isClickable = true
        }
    }
}
