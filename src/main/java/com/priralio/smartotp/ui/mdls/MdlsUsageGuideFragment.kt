/*
 * Shows a usage guide of four pages. A TabLayout is linked to a view pager whose adapter builds
 * each page from a layout resource. Once the tabs are linked, their selection listeners are
 * replaced with this fragment's own, which switches pages without animation. Each page keeps its
 * layout id in its arguments, so restored pages still know what to inflate.
 */
package com.priralio.smartotp.ui.mdls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.view.viewpager.PassViewPager

class MdlsUsageGuideFragment : BaseFragment() {

    companion object {
        val TAG: String = MdlsUsageGuideFragment::class.java.simpleName
    }   // end companion object

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mdls_usage_guide, container, false)
    }   // end fun

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.img_btn_close)?.apply {
            setOnClickListener {
                finishThisFragment()
            }   // end listener
        }   // end apply

        requireView().findViewById<TabLayout>(R.id.tabLayout)?.apply {
            requireView().findViewById<PassViewPager>(R.id.viewpager)?.apply {
                // childFragmentManager makes the pages children of this fragment. With this
                // behavior only the visible page is resumed, while the others stay started.
                adapter = FragmentPageAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
            }   // end apply

            // The adapter is set first, so the tabs are built from its page titles straight away.
            setupWithViewPager(requireView().findViewById<PassViewPager>(R.id.viewpager))

            // This also removes the listener that setupWithViewPager added, so a tap on a tab is
            // handled only by onTabSelectedListener. Swipes still move the tab indicator through
            // the pager's own listener.
            clearOnTabSelectedListeners()

            addOnTabSelectedListener(onTabSelectedListener)
        }   // end apply
    }   // end fun

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab falls back to the first page.
            val position = tab?.position ?: 0

            // Going through view?. means nothing happens once the fragment's view is gone.
            view?.findViewById<PassViewPager>(R.id.viewpager)?.apply {
                setCurrentItem(position, false)
            }   // end apply
        }   // end fun

        override fun onTabReselected(tab: TabLayout.Tab?) {
            // No op...
        }   // end fun

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // No op...
        }   // end fun
    }   // end onTabSelectedListener

    inner class FragmentPageAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {
        override fun getCount(): Int {
            // Must match the four branches in getItem and getPageTitle.
            return 4
        }

        override fun getItem(position: Int): Fragment {
            // Positions 0 to 3 map to the four guide layouts in tab order. Any other position
            // falls back to the introduce page, although a count of 4 keeps the pager within 0 to
            // 3.
            return when (position) {
                0 -> GuidePageFragment(R.layout.fragment_mdls_usase_guide_introduce)
                1 -> GuidePageFragment(R.layout.fragment_mdls_usase_guide_license_reg)
                2 -> GuidePageFragment(R.layout.fragment_mdls_usase_guide_offline_use)
                3 -> GuidePageFragment(R.layout.fragment_mdls_usase_guide_online_use)
                else -> GuidePageFragment(R.layout.fragment_mdls_usase_guide_introduce)
            }
        }   // end fun

        override fun getPageTitle(position: Int): CharSequence? {
            // The titles follow the same order as the pages in getItem, so tab n names page n.
            return when (position) {
                0 -> getString(R.string.introduce)
                1 -> getString(R.string.license_registration)
                2 -> getString(R.string.offline_use)
                3 -> getString(R.string.online_use)
                else -> {
                    getString(R.string.introduce)
                }
            }
        }   // end fun
    }   // end inner class

    /**
     * A guide page. Its layout is kept in the arguments, so a page that the pager restores after
     * the screen is recreated shows it again.
     */
    class GuidePageFragment(@LayoutRes layoutId: Int = 0) : Fragment() {
        /**
         * An id of 0 leaves the arguments unset. A page recreated by the framework through the
         * no-argument constructor gets 0 here and keeps its restored arguments.
         */
        init {
            if (layoutId != 0) arguments = bundleOf("KEY_LAYOUT_ID" to layoutId)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // requireArguments throws when no arguments exist, so a page must be created with a
            // nonzero layout id.
            return inflater.inflate(requireArguments().getInt("KEY_LAYOUT_ID"), container, false)
        }
    }
}
