/*
 * Shows a QR check-in code from QRCheckInAuthViewModel, sized to 60% of the activity content
 * width, and reacts to the model's merged load status. A lifecycle observer added in onCreate
 * marks the model as backgrounded between onStop and onStart. On destroy, it resets the window
 * brightness that a completed load raised to full. While loading, the screen is dimmed; on error,
 * this fragment is replaced by QRCheckInErrorFragment, which gets the same enter type. The leave
 * buttons either finish the fragment or restart the task at IntroActivity, depending on that enter
 * type.
 */
package com.priralio.smartotp.ui.qrcheckin

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentQrCheckInSucBinding
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.qrcheckin.QRCheckInActivity.EnterType
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRCheckInAuthViewModel

class QRCheckInAuthFragment : BaseFragment() {
    companion object {
        private val TAG = QRCheckInAuthFragment::class.java.simpleName
    }

    /**
     * Stays 0 if the content view is missing or not yet measured, and load is then called with 0.
     */
    private var qrSize = 0
    lateinit var dataBinding: FragmentQrCheckInSucBinding
    private val viewModel: QRCheckInAuthViewModel by viewModels()
    /**
     * Replaced from the arguments in onCreateView; it decides how leave() behaves and is passed on
     * to the error fragment.
     */
    private var enterType = EnterType.FROM_MAIN

    // screen brightness change helper lock
    private val lock = Any()

    // track background state and restore the screen brightness on destroy
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // Relies on dataBinding having been inflated in onCreateView, which runs before
            // onStart.
            dataBinding.model?.isBackground?.set(false)
        }

        override fun onStop(owner: LifecycleOwner) {
            dataBinding.model?.isBackground?.set(true)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
            // The observer removes itself, so the lifecycle no longer holds it after destroy.
            lifecycle.removeObserver(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /*
         * observe the lifecycle to update the background state and restore brightness
         */
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 데이터 바인딩 설정
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_qr_check_in_suc, container, false)
        dataBinding.run {
            lifecycleOwner = this@QRCheckInAuthFragment
            model = viewModel
        }

        // If the argument is missing or not an EnterType, FROM_MAIN is used.
        enterType = arguments?.getSerializable("KEY_ENTER_TYPE") as? EnterType? ?: EnterType.FROM_MAIN

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // QR 크기 설정
        (activity
            ?.findViewById<ViewGroup>(android.R.id.content)
            ?.width
            ?: 0
                ).let {
                // For example, a content width of 1080 px gives a QR size of (1080 * 0.6) = 648
                // px.
                if (it > 0) qrSize = (it * 0.6f).toInt()
            }

        dataBinding.model?.let {
            observeViewModelEvent(viewLifecycleOwner, it)
        }

        dataBinding.firstButton.setOnClickListener {
            leave()
        }

        dataBinding.cancelButton.setOnClickListener {
            leave()
        }

        dataBinding.secondButton.setOnClickListener {
            // The second button reloads with true as the first argument, while the initial load
            // below passes false.
            dataBinding.model?.load(true, qrSize)
        }

        // 최초 로딩
        dataBinding.model?.load(false, qrSize)

        // set dim, brightness by load status
        dataBinding.model?.mergedLoadStatus?.observe(viewLifecycleOwner) {
            // A null status only clears the dim.
            it?.also { status ->
                when (status) {
                    QRCheckInAuthViewModel.LoadStatus.INIT -> {
                        setDim(false)
                    }
                    QRCheckInAuthViewModel.LoadStatus.LOADING -> {
                        setDim(true)
                    }
                    QRCheckInAuthViewModel.LoadStatus.COMPLETE -> {
                        setDim(false)
                        // Brightness stays at full until the observer's onDestroy resets it to
                        // BRIGHTNESS_OVERRIDE_NONE.
                        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)
                    }
                    QRCheckInAuthViewModel.LoadStatus.ERROR -> {
                        setDim(false)
                        baseActivity?.switchFragment(QRCheckInErrorFragment().apply {
                            arguments = bundleOf("KEY_ENTER_TYPE" to enterType)
                        })
                    }
                }
            } ?: run {
                setDim(false)
            }
        }
    }

    private fun leave() {
        when(enterType) {
            EnterType.FROM_MAIN -> {
                finishThisFragment()
            }
            EnterType.FROM_LOGIN -> {
                // Starts IntroActivity as the root of a fresh task. finishAffinity then closes
                // this task's activities, and overridePendingTransition(0, 0) suppresses the
                // transition animation.
                startActivity(Intent.makeRestartActivityTask(
                    context?.let {
                        ComponentName(it, IntroActivity::class.java)
                    }
                ))
                baseActivity?.finishAffinity()
                baseActivity?.overridePendingTransition(0, 0)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 화면 밝기 조절
     */
    private fun setScreenBrightness(screenBrightness: Float) {
        // The lock serializes brightness writes, and runCatching swallows any exception from the
        // window update. The attributes are assigned back to the window because that assignment is
        // what applies the new brightness.
        synchronized(lock) {
            runCatching {
                baseActivity?.window?.also {
                    val lp = it.attributes
                    lp.screenBrightness = screenBrightness
                    it.attributes = lp
                }
            }
        }
    }
}
