/*
 * Hosts the bottom-drawer content by placing exactly one child fragment (maintenance, info or
 * terms) into a single container and passing drawer callbacks on to the children. In onViewCreated
 * it sizes its root to the activity content area, subscribes to the activity-scoped view model and
 * calls refresh. refresh either shows the maintenance child or asks the view model for the
 * terms-agreement status. The reply arrives in onViewModelEvent and decides which child to show.
 * The drawer layout calls setBottomTab and setDrawerTopCover with an open fraction, and these are
 * routed to one of two inner delegates chosen by the current child's type; the delegates read the
 * pixel sizes set in onCreate and parentWidth set in onViewCreated.
 */
package com.priralio.smartotp.ui.mdls.drawer

import android.animation.FloatEvaluator
import android.animation.IntEvaluator
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsTermsAgreeStatus
import com.priralio.smartotp.framework.api.mdls.WBCDataFunc
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.view.MainMdlsBottomDrawerLayout
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent

class MdlsDrawerMainFragment :
    BaseFragment(),
    MainMdlsBottomDrawerLayout.IDrawerFragment,
    MainMdlsBottomDrawerLayout.IDrawerInteraction {

    companion object {
        val TAG: String = MdlsDrawerMainFragment::class.java.simpleName
    }

    /**
     * Both view models are scoped to the host activity, so their state and events are shared with
     * the activity and with any other fragment using them.
     */
    private val mdlsViewModel: MdlsActivityViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * IntEvaluator and FloatEvaluator return start + fraction * (end - start), so both delegates
     * use them for linear interpolation between two pixel values.
     */
    private val intEvaluator = IntEvaluator()
    private val floatEvaluator = FloatEvaluator()

    /**
     * Pixel equivalents of 66, 12 and 10 dp; they stay 0 if onCreate ran without a context, which
     * would collapse every delegate size to 0.
     */
    private var dp66Size = 0f
    private var dp12Size = 0f
    private var dp10Size = 0f

    /**
     * Width of the activity content view read in onViewCreated; it is 0 if that view has not been
     * laid out yet, and the info delegate's margin is derived from it.
     */
    var parentWidth = 0

    /**
     * The child last put into the container; its type selects the delegate, and an existing terms
     * instance is reused rather than recreated.
     */
    private var currentFragment: BaseFragment? = null

    /**
     * Inner-class delegates, so they read the outer dp sizes, parentWidth and view model at call
     * time.
     */
    private val infoDelegate = MdlsInfoInteractionDelegate()
    private val termDelegate = MdlsTermInteractionDelegate()

    /**
     * Walks up from this fragment's view and closes the drawer only when the parent has id
     * dl_fragment_mdls_main_bottom_drawer, the next parent is main_bottom_drawer_wrapper, and two
     * levels above that is a MainMdlsBottomDrawerLayout; otherwise it does nothing.
     */
    fun closeDrawer() {
        view?.parent?.let { parent ->
            (parent as? View)
                ?.takeIf {
                    it.id == R.id.dl_fragment_mdls_main_bottom_drawer
                }
                ?.let {
                    parent.parent?.let { parent ->
                        (parent as? View)
                            ?.takeIf {
                                it.id == R.id.main_bottom_drawer_wrapper
                            }
                            ?.let {
                                (parent.parent?.parent as? MainMdlsBottomDrawerLayout)
                                    ?.close()
                            }
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context?.let {
            // applyDimension converts dp to pixels with the display density; at density 3.0 this
            // gives 198, 36 and 30 pixels.
            dp66Size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                66F,
                it.resources.displayMetrics
            )
            dp12Size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12F,
                it.resources.displayMetrics
            )
            dp10Size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10F,
                it.resources.displayMetrics
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout provides fl_fragment_container, which every child transaction below replaces.
        return inflater.inflate(
            R.layout.fragment_single_container, container, false
        )
    }

    override fun onDestroyView() {
        // Unsubscribes before the view is torn down, pairing with the observe call in
        // onViewCreated.
        removeObserveViewModelEvent(
            viewLifecycleOwner, mdlsViewModel
        )

        super.onDestroyView()
    }

    override fun onDrawerBackPressed(drawer: MainMdlsBottomDrawerLayout): Boolean {
        // Back press counts as handled only if the current child implements IDrawerFragment and
        // consumes it; otherwise false is returned.
        return (currentFragment as? MainMdlsBottomDrawerLayout.IDrawerFragment)?.onDrawerBackPressed(
            drawer
        ) ?: false
    }

    override fun onDrawerClose(drawer: MainMdlsBottomDrawerLayout) {
        // Every child implementing IDrawerMoveListener is notified, not only currentFragment, and
        // runCatching drops any exception a child throws.
        runCatching {
            childFragmentManager.fragments.forEach {
                (it as? MainMdlsBottomDrawerLayout.IDrawerMoveListener)?.onDrawerClose(drawer)
            }
        }
    }

    override fun onDrawerClosed(drawer: MainMdlsBottomDrawerLayout) {
        runCatching {
            childFragmentManager.fragments.forEach {
                (it as? MainMdlsBottomDrawerLayout.IDrawerMoveListener)?.onDrawerClosed(drawer)
            }
        }
    }

    override fun onDrawerOpen(drawer: MainMdlsBottomDrawerLayout) {
        runCatching {
            childFragmentManager.fragments.forEach {
                (it as? MainMdlsBottomDrawerLayout.IDrawerMoveListener)?.onDrawerOpen(drawer)
            }
        }
    }

    override fun onDrawerOpened(drawer: MainMdlsBottomDrawerLayout) {
        /**
         * Google Analytics
         */
        googleAnalytics(
            GA.GA.strCode,
            GA.MDL_CLICK.strCode
        )

        runCatching {
            childFragmentManager.fragments.forEach {
                (it as? MainMdlsBottomDrawerLayout.IDrawerMoveListener)?.onDrawerOpened(drawer)
            }
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

        // Uses the same ancestor checks as closeDrawer, so the drawer's position is corrected on
        // every resume only when this fragment sits in the expected hierarchy.
        view?.parent?.let { parent ->
            (parent as? View)
                ?.takeIf {
                    it.id == R.id.dl_fragment_mdls_main_bottom_drawer
                }?.let {
                    parent.parent?.let { parent ->
                        (parent as? View)
                            ?.takeIf {
                                it.id == R.id.main_bottom_drawer_wrapper
                            }?.let {
                                (parent.parent?.parent as? MainMdlsBottomDrawerLayout)
                                    ?.fixDrawerPosition()
                            }
                    }
                }
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // The root view takes the content area's height; if the content view is not measured
            // yet, both the height and parentWidth become 0.
            it.findViewById<ViewGroup>(android.R.id.content)
        }?.let { viewGroup ->
            view.layoutParams.height = viewGroup.height

            parentWidth = viewGroup.width
        }

        // Observing before refresh ensures the terms-status reply requested by refresh reaches
        // onViewModelEvent.
        observeViewModelEvent(
            viewLifecycleOwner, mdlsViewModel
        )

        refresh()
    }

    override fun onViewModelEvent(
        eventId: Int, param: Any
    ) {
        // A non-empty second element of isMdlsEnable overrides every event and forces the
        // maintenance child.
        if (mainViewModel.isMdlsEnable.value?.second?.takeIf {
                it.isNotEmpty()
            } != null
        ) {
            // commitAllowingStateLoss avoids an exception after state is saved, at the cost of
            // possibly losing this replacement on restore.
            currentFragment = MdlsMaintenanceDrawerFragment().also { fragment ->
                childFragmentManager.beginTransaction().also { transaction ->
                    transaction.replace(R.id.fl_fragment_container, fragment)
                }.commitAllowingStateLoss()
            }

            return
        }

        when (eventId) {
            MdlsViewModelEvent.EVENT_ID_RES_IS_TERMS_AGREE -> {
                // Any param that is not an AgreeStatus is treated as DISAGREE.
                when (param as? ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus
                    ?: ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE
                ) {
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.AGREE -> {
                        // With agreement, the info child is shown only if the license, service id
                        // and uuid all exist; a null context yields false and falls back to the
                        // terms child.
                        currentFragment = (context?.let {
                            WBCDataFunc.License.isExist(it) && WBCDataFunc.ServiceID.isExist(it) && WBCDataFunc.Uuid.isExist(
                                it
                            )

                        } == true).let { isInfo ->
                            if (isInfo) {
                                MdlsInfoDrawerFragment()
                            } else {
                                currentFragment as? MdlsTermsDrawerFragment ?: MdlsTermsDrawerFragment()
                            }
                        }.also { fragment ->
                            childFragmentManager.beginTransaction().also { transaction ->
                                transaction.replace(R.id.fl_fragment_container, fragment)
                            }.commitAllowingStateLoss()
                        }
                    }
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.REAGREE -> {
                        currentFragment = (currentFragment as? MdlsTermsDrawerFragment ?: MdlsTermsDrawerFragment()).also { fragment ->
                            childFragmentManager.beginTransaction().also { transaction ->
                                transaction.replace(R.id.fl_fragment_container, fragment)
                            }.commitAllowingStateLoss()
                        }
                    }
                    ApiCheckMdlsTermsAgreeStatus.Response.AgreeStatus.DISAGREE -> {
                        // Disagreeing also turns off the shake-motion setting in dataManager.
                        dataManager.isAllowMdlsShakeMotion = false
                        currentFragment = (currentFragment as? MdlsTermsDrawerFragment ?: MdlsTermsDrawerFragment()).also { fragment ->
                            childFragmentManager.beginTransaction().also { transaction ->
                                transaction.replace(R.id.fl_fragment_container, fragment)
                            }.commitAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    override fun onViewModelEventApiError(
        errorId: Int, result: Result<*>
    ) {
    }

    override fun onViewModelEventShowAlertDialog(
        isOnlyPositiveButton: Boolean,
        title: CharSequence,
        message: CharSequence,
        buttonPositiveMessage: CharSequence,
        buttonNegativeMessage: CharSequence,
        tag: String,
        dialogId: Int
    ) {

    }

    override fun onViewModelEventShowProgress(message: String?) {

    }

    /**
     * Repeats the maintenance check from onViewModelEvent; otherwise it asks for the terms status,
     * which comes back as EVENT_ID_RES_IS_TERMS_AGREE.
     */
    override fun refresh() {
        if (mainViewModel.isMdlsEnable.value?.second?.takeIf {
           it.isNotEmpty()
            } != null) {
            currentFragment = MdlsMaintenanceDrawerFragment().also { fragment ->
                childFragmentManager.beginTransaction().also { transaction ->
                    transaction.replace(R.id.fl_fragment_container, fragment)
                }.commitAllowingStateLoss()
            }

            return
        }

        mdlsViewModel.checkTermsAgreeState()
    }

    override fun setBottomTab(
        fraction: Float, defaultY: Float
    ): Float {
        // The maintenance child shares the info geometry; with no child the bottom tab keeps its
        // default Y.
        return when (currentFragment) {
            is MdlsMaintenanceDrawerFragment, is MdlsInfoDrawerFragment -> {
                infoDelegate.setBottomTab(fraction, defaultY)
            }
            is MdlsTermsDrawerFragment -> {
                termDelegate.setBottomTab(fraction, defaultY)
            }
            else -> {
                defaultY
            }
        }
    }

    /**
     * A child implementing IMdlsDrawerInternalInteraction receives every open fraction before the
     * cover geometry is computed.
     */
    override fun setDrawerTopCover(
        fraction: Float, curValue: MainMdlsBottomDrawerLayout.DrawerTopCover
    ): MainMdlsBottomDrawerLayout.DrawerTopCover {
        (currentFragment as? IMdlsDrawerInternalInteraction)?.onInteraction(fraction)

        return when (currentFragment) {
            is MdlsMaintenanceDrawerFragment, is MdlsInfoDrawerFragment -> {
                infoDelegate.setDrawerTopCover(fraction, curValue)
            }
            is MdlsTermsDrawerFragment -> {
                termDelegate.setDrawerTopCover(fraction, curValue)
            }
            else -> {
                // With no child the cover is marked invalid and its sizes are set to -1.
                curValue.apply {
                    isValid = false
                    visibility = -1
                    width = -1
                    height = -1
                    startMargin = -1
                    endMargin = -1
                }
            }
        }
    }

    /**
     * Lets a child react to each drawer open fraction passed through setDrawerTopCover.
     */
    interface IMdlsDrawerInternalInteraction {
        fun onInteraction(fraction: Float)
    }

    inner class MdlsInfoInteractionDelegate : MainMdlsBottomDrawerLayout.IDrawerInteraction {
        /**
         * Computed once on first use, so later changes to parentWidth or the scale are not picked
         * up; for example, width 1080 with infoWidth 800 at scale 0.9 gives (1080 - 720) / 2 =
         * 180.
         */
        private val targetMargin by lazy {
            ((parentWidth - (mdlsViewModel.infoWidth * mdlsViewModel.infoScale.get())) / 2)
        }

        override fun setBottomTab(
            fraction: Float, defaultY: Float
        ): Float {
            return defaultY
        }

        override fun setDrawerTopCover(
            fraction: Float, curValue: MainMdlsBottomDrawerLayout.DrawerTopCover
        ): MainMdlsBottomDrawerLayout.DrawerTopCover {
            // Height changes only over the last 3% of travel, because (fraction - 0.97) * 33.3334
            // maps 0.97..1.0 to 0..1; at 0.985 it is 0.5, so at density 3 the height is 36 + 0.5 *
            // (198 - 36) = 117.
            val curWidth = dp12Size.toInt()
            val curHeight =
                if (fraction >= 0.97F) {
                    intEvaluator.evaluate(
                        (fraction - 0.97F) * 33.3334F, curWidth, dp66Size.toInt()
                    )
                } else {
                    curWidth
                }
            // Over the same window, the side margins shrink from targetMargin to 10 dp.
            val curXMargin = if (fraction >= 0.97F) {
                intEvaluator.evaluate(
                    (fraction - 0.97F) * 33.3334F, targetMargin.toInt(), dp10Size.toInt()
                )
            } else {
                targetMargin.toInt()
            }
            val isValid = fraction >= 0.97F
            val visibility = if (isValid) View.VISIBLE else View.GONE

            return curValue.apply {
                // The local isValid flag only chooses the visibility; the cover itself is always
                // marked valid here.
                this.isValid = true
                this.visibility = visibility
                this.width = -1
                this.height = curHeight
                this.startMargin = curXMargin
                this.endMargin = curXMargin
                this.y = 0F
                this.drawerActionVisibility = View.VISIBLE
            }
        }
    }

    private inner class MdlsTermInteractionDelegate : MainMdlsBottomDrawerLayout.IDrawerInteraction {
        override fun setBottomTab(
            fraction: Float, defaultY: Float
        ): Float {
            // Below 0.82 the tab sits 66 dp lower than its default position. From 0.82 to 0.92,
            // (0.92 - fraction) * 10 runs from 1 to 0, so at 0.87 the tab is 33 dp lower. Above
            // 0.92 it is back at the default.
            return if (fraction < 0.82F) {
                defaultY + dp66Size
            } else {
                if (fraction >= 0.82F && fraction <= 0.92F) {
                    defaultY + floatEvaluator.evaluate(
                        (0.92F - fraction) * 10F, 0, dp66Size
                    )
                } else {
                    defaultY
                }
            }
        }

        override fun setDrawerTopCover(
            fraction: Float, curValue: MainMdlsBottomDrawerLayout.DrawerTopCover
        ): MainMdlsBottomDrawerLayout.DrawerTopCover {
            // As in the info delegate, the height grows from 12 dp to 66 dp and the margins from 0
            // to 10 dp, but only between fractions 0.97 and 1.0.
            val curHeight = if (fraction >= 0.97F) {
                intEvaluator.evaluate((fraction - 0.97F) * 33.3334F, dp12Size.toInt(), dp66Size.toInt())
            } else {
                dp12Size.toInt()
            }
            val curMargin = if (fraction >= 0.97F) {
                intEvaluator.evaluate((fraction - 0.97F) * 33.3334F, 0, dp10Size.toInt())
            } else {
                0
            }
            // The cover is visible whenever the drawer is open at all.
            val visibility = if (fraction > 0F) View.VISIBLE else View.GONE
            // The cover's y rises from -12 dp when closed to 0 when fully open; at 0.5 it is -6
            // dp.
            val inverseHeight = floatEvaluator.evaluate(
                fraction, -(dp12Size), 0
            )

            return curValue.apply {
                this.isValid = true
                this.visibility = visibility
                this.width = -1
                this.height = curHeight
                this.startMargin = curMargin
                this.endMargin = curMargin
                this.y = inverseHeight
                // The drawer action appears only at exactly fully open, because the fraction is
                // compared to 1 exactly.
                this.drawerActionVisibility = if (fraction == 1F) View.VISIBLE else View.GONE
            }
        }
    }
}
