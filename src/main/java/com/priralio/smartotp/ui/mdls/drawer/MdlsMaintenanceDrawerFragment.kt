/*
 * Shows a maintenance message on a card inside a bottom drawer, with a close button. onCreate
 * converts 10dp and 54dp to pixels, and onViewCreated uses them to shrink the card to fit the
 * screen, storing that scale in the shared activity view model. As the drawer slides,
 * onInteraction moves the card from vertically centred to the top. The close button asks the
 * parent MdlsDrawerMainFragment to close the drawer.
 */
package com.priralio.smartotp.ui.mdls.drawer

import android.animation.FloatEvaluator
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel

class MdlsMaintenanceDrawerFragment :
    BaseFragment(),
    MainMdlsBottomDrawerLayout.IDrawerFragment,
    MdlsDrawerMainFragment.IMdlsDrawerInternalInteraction {
    private val mdlsViewModel: MdlsActivityViewModel by activityViewModels()

    private var dp10Size = 0f // `dp(10)`
    /**
     * 54dp in pixels, kept free below the card both when fitting its scale and when centring it.
     */
    private var addBottomMargin = 0f

    private val floatEvaluator = FloatEvaluator()

    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no context both sizes stay 0, so fitting and centring leave no margins.
        context?.let {
            dp10Size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                it.resources.displayMetrics
            )
            addBottomMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                54f,
                it.resources.displayMetrics
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mdls_drawer_maintenance, container, false)
    }

    /**
     * Drawer 슬라이드에 따라 카드 뷰의 Y 위치를 조정
     * @param fraction Drawer Layout Slide Offset
     */
    override fun onInteraction(fraction: Float) {
        // Free height minus the bottom margin, halved, with the card's scaled height used.
        // Example: view 1000px, card 600px at scale 0.8 gives 480, margin 162px, so (1000 - 480 -
        // 162) / 2 = 179.
        val topMargin =
            ((((view?.measuredHeight ?: 0) - (view?.findViewById<FrameLayout>(R.id.cardview)?.let { it.height * it.scaleY }
                ?: 0f)) - (0f.toInt() + addBottomMargin.toInt())) / 2f)

        // Fraction 0 gives topMargin and 1 gives 0. With topMargin 179, fraction 0.5 gives 89.5.
        val evaluated = floatEvaluator.evaluate(fraction, topMargin, 0)

        view?.findViewById<FrameLayout>(R.id.cardview)?.let {
            it.y = evaluated
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // -*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-* Content View Scale Start *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*
        val (parentWidth, parentHeight) = activity?.findViewById<ViewGroup>(android.R.id.content)
            ?.run {
                Pair(width, height)
            } ?: Pair(0, 0)
        // Each ratio keeps 10dp on both sides. Example: width 1080px with 30px per 10dp and
        // infoWidth 1200 gives 1020 / 1200 = 0.85.
        val ratioScaleX =
            (parentWidth - (dp10Size.times(2f))) / (mdlsViewModel.infoWidth)
        val ratioScaleY =
            (parentHeight - (dp10Size.times(2f)) - addBottomMargin) / (mdlsViewModel.infoHeight)
        // scaleX, scaleY 값이 1f 보다 작을때만 => 즉, 디바이스 폭이 중간정보 폭보다 작을때만
        if (parentWidth > 0 && parentHeight > 0 && (ratioScaleX < 1f || ratioScaleY < 1f)) {
            // The smaller ratio keeps the card within both limits and keeps its aspect ratio.
            // Ratios of 0.85 and 1.18 give 0.85.
            val optimalRatio = minOf(ratioScaleX, ratioScaleY)
            mdlsViewModel.infoScale.set(optimalRatio)
            view.findViewById<FrameLayout>(R.id.cardview).let {
                it.scaleX = optimalRatio
                it.scaleY = optimalRatio
            }
        }
        // -*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-* Content View Scale End *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*

        view.findViewById<TextView>(R.id.tv_maintenance_message)?.let {
            // The second element of the pair is the message text. A null value leaves the text
            // null.
            val pair = mainViewModel.isMdlsEnable.value
            it.text = pair?.second
        }

        view.findViewById<ImageButton>(R.id.img_btn_close)?.let {
            it.setOnClickListener {
                (parentFragment as? MdlsDrawerMainFragment)?.closeDrawer()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG = MdlsMaintenanceDrawerFragment::class.java.simpleName
    }
    override fun onDrawerOpen(drawer: MainMdlsBottomDrawerLayout) {}

    override fun onDrawerClose(drawer: MainMdlsBottomDrawerLayout) {}

    /**
     * Returns false, so this fragment does not claim the back press.
     */
    override fun onDrawerBackPressed(drawer: MainMdlsBottomDrawerLayout): Boolean {
        return false
    }

    override fun refresh() {}

    override fun onDrawerClosed(drawer: MainMdlsBottomDrawerLayout) {
    }

    override fun onDrawerOpened(drawer: MainMdlsBottomDrawerLayout) {
    }
}
