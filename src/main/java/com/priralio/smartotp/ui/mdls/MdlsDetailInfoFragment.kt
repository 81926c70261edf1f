/*
 * Shows a detail card that is scaled by the shared activity view model's infoScale. The fragment
 * copies the activity-level license info, photo and trust code into its own view model, which the
 * layout binds to. After layout, it marks two TextViews as selected and starts an endless sliding
 * gradient over the capture-prevention strip, and it cancels that animation in onDestroyView.
 * Subclasses hook in through onFragmentViewCreated, which runs last in onViewCreated; the base
 * version only logs an analytics event.
 */
package com.priralio.smartotp.ui.mdls

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMdlsInfoDetailBinding
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsDetailInfoViewModel

open class MdlsDetailInfoFragment : BaseFragment() {

    companion object {
        val TAG = MdlsDetailInfoFragment::class.java.simpleName
    }

    /**
     * This view model is scoped to this fragment, while mdlsActivityViewModel is shared through
     * the host activity.
     */
    private val viewModel by viewModels<MdlsDetailInfoViewModel>()
    protected val mdlsActivityViewModel by activityViewModels<MdlsActivityViewModel>()
    private lateinit var dataBinding: FragmentMdlsInfoDetailBinding
    /**
     * Holds the infinite animator so onDestroyView can cancel it; it stays null until the posted
     * setup runs.
     */
    private var gradientAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return DataBindingUtil.inflate<FragmentMdlsInfoDetailBinding>(inflater, R.layout.fragment_mdls_info_detail, container, false).apply {
            // The lifecycle owner lets LiveData used in the binding expressions update the views.
            lifecycleOwner = this@MdlsDetailInfoFragment
            model = viewModel
        }.also {
            dataBinding = it
        }.root
    }

    /**
     * 뷰가 다 만들어졌을때 세팅을 하는 함수.
     * [onViewCreated] 마지막에 onFragmentViewCreated(view, savedInstanceState) 호출
     */
    open fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?) {
        // An override that does not call super skips this analytics event.
        googleAnalytics(GA.GA.strCode, GA.MDL_ICON_QR_DETAIL.strCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The scale is read once, so later changes to infoScale do not resize the card.
        val radio = mdlsActivityViewModel.infoScale.get()
        requireView().findViewById<CardView>(R.id.cardview).apply {
            scaleX = radio
            scaleY = radio
        }

        // Observing with viewLifecycleOwner ends these observers with the view, so a recreated
        // view does not stack duplicates.
        mdlsActivityViewModel.mdlsInfo.observe(viewLifecycleOwner, Observer {
            viewModel.mobileDriverLicense.value = it
        })

        mdlsActivityViewModel.mdlsPhoto.observe(viewLifecycleOwner, Observer {
            viewModel.mobileDriverLicensePhoto.value = it
        })

        mdlsActivityViewModel.mdlsTrustCode.observe(viewLifecycleOwner, Observer {
            viewModel.mdlsTrustCode.value = it
        })

        // Posting defers this work until after layout, so the measuredWidth values used below are
        // already set.
        view.post {

            getView()?.findViewById<TextView>(R.id.tv_prevent_screen_capture)?.apply {
                // Selecting the TextView lets it scroll if its layout uses marquee ellipsizing.
                isSelected = true
            }

            getView()?.findViewById<ImageView>(R.id.iv_gradient_prevent_screen_capture)?.let { gradientImageView ->
                val whiteView = requireView().findViewById<View>(R.id.v_background_prevent_screen_capture)

                // 흐르는 애니메이션 적용
                val animator = ObjectAnimator.ofFloat(
                        gradientImageView,
                        "translationX",
                        (whiteView.measuredWidth + gradientImageView.measuredWidth).toFloat())
                // The single target value animates from the current translationX to the strip
                // width plus the image width; for example, 300 + 100 gives 400, so the image
                // slides fully past the strip each second.
                animator.duration = 1000
                // Because the animation repeats forever, it must be cancelled in onDestroyView.
                animator.repeatCount = ValueAnimator.INFINITE
                // runCatching swallows any exception thrown by start, and the animator is stored
                // either way.
                runCatching { animator.start() }
                gradientAnimator = animator

            }

            getView()?.findViewById<TextView>(R.id.tv_idcard_class_kind_type)?.apply {
                isSelected = true
            }
        }

        // The back button closes only this fragment, not the activity.
        requireView().findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            finishThisFragment()
        }

        // Called last so that overrides run after the scaling, observers and back button are set
        // up.
        onFragmentViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The animator is cancelled before super.onDestroyView so it stops animating the destroyed
        // view.
        gradientAnimator?.cancel()
        gradientAnimator = null
        super.onDestroyView()
    }

}
