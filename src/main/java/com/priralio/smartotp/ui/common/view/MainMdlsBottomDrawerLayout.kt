/*
 * A bottom drawer that slides the fl_drawer_container view between an open Y, where the whole
 * container shows above the bottom edge, and a closed Y, where 66dp of it stays visible. Drags on
 * the cover image go through a gesture detector, flings use bounded fling physics, and taps and
 * snaps use ViewPropertyAnimator. Every position change ends in moveDrawer with a fraction from 0
 * (open) to 1 (closed). moveDrawer dims the background, asks the content fragment for the top
 * cover and bottom-tab position, derives the drawer state and fires open/close callbacks on state
 * transitions. load() must run before any of the fragment hooks take effect, and the status
 * observer is registered only while the view is attached.
 */
package com.priralio.smartotp.ui.common.view

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.IntEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.GestureDetectorCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FlingAnimation
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.mdls.drawer.MdlsDrawerMainFragment
import java.util.Observer
import kotlin.math.max
import kotlin.math.min

/**
 * 메인 화면의 하단에 위치한 MDLS drawer 레이아웃
 */
class MainMdlsBottomDrawerLayout : FrameLayout {

    companion object {
        val TAG: String = MainMdlsBottomDrawerLayout::class.java.simpleName
    }

    /**
     * Set only by load(); until then every fragment hook below is skipped through its safe cast.
     */
    private var drawerContentFragment: BaseFragment? = null
    /**
     * Kept so that animateOpen, animateClose and a new fling can cancel a fling that is still
     * running.
     */
    private var flingAnimation: FlingAnimation? = null

    /**
     * Pixel sizes filled in by initInflate: 66dp is the visible height of the closed drawer, and
     * 54dp places the default bottom tab.
     */
    private var dp66Size: Float = 0.0f
    private var dp12Size: Float = 0.0f
    private var dp54Size: Float = 0.0f
    /**
     * Recomputed in onLayout as measuredHeight minus 54dp; used when the fragment supplies no tab
     * position.
     */
    private var defaultBottomTabY: Float = 0.0f
    /**
     * Set on every observer notification and cleared only when the observer refreshes at once, so
     * callers can read isRequireRefresh and refresh later.
     */
    private var requireRefresh = false

    private val intEvaluator = IntEvaluator()
    private val floatEvaluator = FloatEvaluator()

    /**
     * State from the previous moveDrawer call; comparing it with the new state is how transitions
     * are detected.
     */
    private var previousDrawerState: DrawerState = DrawerState.CLOSED
    private var drawerState: DrawerState = DrawerState.CLOSED
    /**
     * Written by the gesture callbacks and the animator listeners, and read only on ACTION_UP to
     * decide whether to snap.
     */
    private var scrollState: ScrollState = ScrollState.NONE
    /**
     * When detached, only the flag is set. When attached, the drawer always animates closed and
     * refreshes only if the argument is exactly true; a null or non-Boolean argument counts as
     * false and leaves the flag set.
     */
    private val mdlsStatusChangeObserver = Observer { _, isOn ->
        requireRefresh = true

        if (isAttachedToWindow) {
            animateClose()

            if (isOn == true) {
                refresh()
                requireRefresh = false
            }
        }
    }

    /**
     * Lazy, so the detector is built on the first touch, once the context is available.
     */
    private val gestureDetectorCompat: GestureDetectorCompat by lazy {
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            // Container Y at ACTION_DOWN. Scroll offsets are measured from here using the total
            // distance from the first event, not the per-event distanceY.
            var firstY: Float = 0.0f

            override fun onDown(e: MotionEvent?): Boolean {
                firstY = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                val targetView = findViewById<FrameLayout>(R.id.fl_drawer_container)
                targetView?.animate()?.cancel()
                flingAnimation?.cancel()

                // Y grows downward, so openY is the minimum and closeY is the maximum. The fling
                // starts at the container's current y.
                flingAnimation = FlingAnimation(targetView, DynamicAnimation.Y).apply {
                    setStartVelocity(velocityY)
                    setMinValue(openY())
                    setMaxValue(closeY())
                    addUpdateListener( flingAnimationUpdateListener )
                    addEndListener( flingAnimationEndListener )
                    setStartValue(targetView?.y ?: 0f)
                }

                flingAnimation?.apply {
                    // An exception from start() is swallowed, and scrollState becomes FLING only
                    // if start() succeeded.
                    runCatching {
                        start()
                        scrollState = ScrollState.FLING
                    }
                }

                return true
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // Positive when the finger has moved up. Example: down at rawY 1000 and now at 900
                // gives diff 100; with firstY 800 the target is 700, clamped so it never goes
                // above openY.
                val diff = (e1?.rawY ?: 0f) - (e2?.rawY ?: 0f)

                if (diff > 0) {
                    // A zero-duration animation moves the view at once. Clearing the listener
                    // means a drag step never runs the open/close end logic.
                    findViewById<FrameLayout>(R.id.fl_drawer_container)?.animate()?.y(max(openY(), firstY - diff))
                        ?.setDuration(0L)
                        ?.setListener(null)
                        ?.start()
                } else {
                    // Finger moved down or stayed level, so the target is clamped so it never goes
                    // below closeY.
                    findViewById<FrameLayout>(R.id.fl_drawer_container)?.animate()?.y(min(closeY(), firstY - diff))
                        ?.setDuration(0L)
                        ?.setListener(null)
                        ?.start()
                }
                scrollState = ScrollState.SCROLLING

                // The fraction is taken from the container's current y, so background, cover and
                // tab follow the drag.
                val y = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
                moveDrawer(yToFraction(y))
                return true
            }

            // A tap toggles the drawer with the slow 1000ms open()/close(); a tap while moving is
            // ignored.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                scrollState = ScrollState.SINGLE_TAP
                when (drawerState) {
                    DrawerState.OPENED -> {
                        close()
                    }
                    DrawerState.CLOSED -> {
                        open()
                    }
                    DrawerState.MOVE -> {
                        // 무시
                    }
                }
                return true
            }
        }).apply {
            // With long press disabled, holding the finger still does not stop later moves from
            // arriving as onScroll.
            setIsLongpressEnabled(false)
        }
    }

    /**
     * Shared by animateOpen and open(). On end it marks OPENED and calls fixDrawerPosition, which
     * runs moveDrawer(0f) so the exact open fraction and its callbacks are applied.
     */
    private val openAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            scrollState = ScrollState.ANIMATION
        }
        override fun onAnimationEnd(animation: Animator?) {
            scrollState = ScrollState.ANIMATION_END
            drawerState = DrawerState.OPENED
            fixDrawerPosition()
        }
        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationRepeat(animation: Animator?) {
        }
    }

    /**
     * Mirror of the open listener: on end it marks CLOSED and applies fraction 1 through
     * fixDrawerPosition.
     */
    private val closeAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            scrollState = ScrollState.ANIMATION
        }
        override fun onAnimationEnd(animation: Animator?) {
            scrollState = ScrollState.ANIMATION_END
            drawerState = DrawerState.CLOSED
            fixDrawerPosition()
        }
        override fun onAnimationCancel(animation: Animator?) {
        }
        override fun onAnimationRepeat(animation: Animator?) {
        }
    }

    /**
     * Runs each frame of an open/close animation and feeds the container's current fraction to
     * moveDrawer.
     */
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        val y = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
        moveDrawer(yToFraction(y))
    }

    private val flingAnimationUpdateListener = DynamicAnimation.OnAnimationUpdateListener { _, _, _ ->
        val y = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
        moveDrawer(yToFraction(y))
    }

    /**
     * A fling that stopped exactly at a bound needs no snap. Otherwise a fling stopping at 0.80 or
     * more snaps closed, and anything less snaps open. Example: stopping at 0.85 closes; stopping
     * at 0.6 opens.
     */
    private val flingAnimationEndListener = DynamicAnimation.OnAnimationEndListener { _, _, _, _ ->
        val y = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
        val fraction = yToFraction(y)

        if (fraction == 0.0f || fraction == 1.0f) return@OnAnimationEndListener

        if (fraction >= 0.80f) {
            animateClose()
        } else {
            animateOpen()
        }
    }

    constructor(context: Context) : super(context) {
        initInflate()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initInflate()

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initInflate()
    }

    private fun initInflate() {
        // The layout is inflated into this view, and touch handling is attached only to
        // iv_drawer_cover.
        inflate(context, R.layout.layout_main_mdls_bottom_drawer, this)

        findViewById<ImageView>(R.id.iv_drawer_cover)?.setOnTouchListener(object: OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // While the content container has zero height, or once the drawer is open, the
                // cover does not handle touches.
                if (findViewById<FrameLayout>(R.id.fl_mdls_container)?.height == 0) {
                    return false
                }

                if (drawerState == DrawerState.OPENED) return false

                // The detector runs first, so on ACTION_UP onFling or onSingleTapUp has already
                // set FLING or SINGLE_TAP. The snap below therefore runs only when the gesture
                // ended as a plain drag.
                val result = gestureDetectorCompat.onTouchEvent(event)

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        scrollState = ScrollState.PREPARE
                    }
                    MotionEvent.ACTION_UP -> {
                        if (scrollState == ScrollState.SCROLLING || scrollState == ScrollState.ANIMATION_END) {
                            val y = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
                            val fraction = yToFraction( y )
                            // Release snapping uses a 0.50 threshold, unlike 0.80 for flings.
                            // Example: release at 0.6 closes; release at 0.4 opens.
                            if (fraction >= 0.50f) {
                                animateClose()
                            } else {
                                animateOpen()
                            }
                        }
                    }
                }

                return result
            }
        })

        dp66Size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66f, context.resources.displayMetrics)
        dp12Size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics)
        dp54Size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54f, context.resources.displayMetrics)
    }

    /**
     * External view that is repositioned on every drawer move.
     */
    var bottomTap: View? = null

    /**
     * Passed to the fragment as the current value on each move.
     */
    var drawerTopCover: DrawerTopCover = DrawerTopCover()

    var moveEventListener: IDrawerMoveListener? = null

    var isRequireRefresh: Boolean
        get() = requireRefresh
        set(value) {
            requireRefresh = value
        }

    val isClosed
        get() = drawerState == DrawerState.CLOSED
    val isOpened
        get() = drawerState == DrawerState.OPENED

    /**
     * Drawer 상단 커버를 fraction에 맞게 갱신한다.
     * @param fraction
     */
    private fun updateDrawerTopCover(fraction: Float) {
        // The fragment's returned cover is applied only if it is marked valid; without an
        // IDrawerInteraction fragment nothing changes.
        val newDrawerTopCover = (drawerContentFragment as? IDrawerInteraction)?.setDrawerTopCover( fraction, drawerTopCover)
        if( newDrawerTopCover?.isValid == true) {
            findViewById<ImageView>(R.id.iv_drawer_cover)?.visibility = newDrawerTopCover.visibility
            findViewById<ImageView>(R.id.iv_drawer_cover)?.layoutParams?.width = newDrawerTopCover.width
            findViewById<ImageView>(R.id.iv_drawer_cover)?.layoutParams?.height = newDrawerTopCover.height
            (findViewById<ImageView>(R.id.iv_drawer_cover)?.layoutParams as? MarginLayoutParams)?.setMargins(newDrawerTopCover.startMargin, 0, newDrawerTopCover.endMargin, 0)
            findViewById<ImageView>(R.id.iv_drawer_cover)?.y = newDrawerTopCover.y
            findViewById<ImageView>(R.id.iv_drawer_cover)?.requestLayout()
            findViewById<LinearLayout>(R.id.ll_drawer_action)?.visibility = newDrawerTopCover.drawerActionVisibility
        }
    }

    private fun updateBackground(fraction: Float) {
        // Alpha runs from 0xd9 at fraction 0 (open) to 0 at fraction 1 (closed). Example: fraction
        // 0.5 gives (int)(217 − 108.5) = 108.
        val color = intEvaluator.evaluate(
            fraction,
            0xd9,
            0x00
        )
        setBackgroundColor(Color.argb(color, 0x00, 0x00, 0x00))
    }

    /**
     * Drawer가 움직일 때 Bottom Tab도 같이 움직이도록 하기 위함
     * @param fraction
     */
    private fun updateBottomTab(fraction: Float) {
        // The fragment decides the tab Y for this fraction; without one, the tab stays at
        // defaultBottomTabY.
        bottomTap?.y = (drawerContentFragment as? IDrawerInteraction)?.setBottomTab( fraction, defaultBottomTabY) ?: defaultBottomTabY
    }

    /**
     * The fling and any running animation are cancelled first, so only one animation drives y. The
     * snap takes 250ms.
     */
    private fun animateOpen() {
        flingAnimation?.cancel()
        findViewById<FrameLayout>(R.id.fl_drawer_container)
            ?.animate()?.cancel()
        findViewById<FrameLayout>(R.id.fl_drawer_container)?.animate()?.y(openY())
            ?.setDuration(250)
            ?.setUpdateListener(animatorUpdateListener)
            ?.setListener(openAnimatorListener)
            ?.start()
    }

    private fun animateClose() {
        flingAnimation?.cancel()
        findViewById<FrameLayout>(R.id.fl_drawer_container)
            ?.animate()?.cancel()
        findViewById<FrameLayout>(R.id.fl_drawer_container)?.animate()?.y(closeY())
            ?.setDuration(250)
            ?.setUpdateListener(animatorUpdateListener)
            ?.setListener(closeAnimatorListener)
            ?.start()
    }

    /**
     * Drawer를 손가락으로 끌었을 때 호출된다.
     * @param fraction     0.0 ~ 1.0 사이의 실수값
     */
    private fun moveDrawer(fraction: Float) {
        updateBackground(fraction)
        updateDrawerTopCover(fraction)
        updateBottomTab(fraction)

        // Only exactly 0 or 1 count as opened or closed. Drags are clamped to the bounds and
        // fixDrawerPosition passes literal values, so both values are reachable.
        drawerState = when (fraction) {
            0.00f -> DrawerState.OPENED
            1.00f -> DrawerState.CLOSED
            else -> DrawerState.MOVE
        }

        // Clickable only when open, so taps on the dimmed layout are consumed then.
        isClickable = drawerState == DrawerState.OPENED

        // CLOSED to MOVE means opening has started, and OPENED to MOVE means closing has started.
        // A direct jump between CLOSED and OPENED fires no callback.
        if (previousDrawerState == DrawerState.CLOSED
            && drawerState == DrawerState.MOVE
        ) {
            (drawerContentFragment as? IDrawerFragment)?.onDrawerOpen(this)
            moveEventListener?.onDrawerOpen(this)
        }

        if (previousDrawerState == DrawerState.OPENED
            && drawerState == DrawerState.MOVE
        ) {
            (drawerContentFragment as? IDrawerFragment)?.onDrawerClose(this)
            moveEventListener?.onDrawerClose(this)
        }

        // Arriving at OPENED from MOVE flips the arrow down and enables the action bar that closes
        // the drawer.
        if (previousDrawerState == DrawerState.MOVE
            && drawerState == DrawerState.OPENED
        ) {
            (drawerContentFragment as? IDrawerFragment)?.onDrawerOpened(this)
            findViewById<ImageView?>(R.id.iv_drawer_arrow)?.apply {
                setImageResource(R.drawable.ico_menu_arrow_down)
            }
            moveEventListener?.onDrawerOpened(this)
            findViewById<LinearLayout?>(R.id.ll_drawer_action)?.apply {
                isEnabled = true
                isClickable = true
            }
        }

        // Arriving at CLOSED from MOVE flips the arrow up and disables the action bar again.
        if (previousDrawerState == DrawerState.MOVE
            && drawerState == DrawerState.CLOSED
        ) {
            (drawerContentFragment as? IDrawerFragment)?.onDrawerClosed(this)
            findViewById<ImageView?>(R.id.iv_drawer_arrow)?.apply {
                setImageResource(R.drawable.ico_menu_arrow_up)
            }
            moveEventListener?.onDrawerClosed(this)
            findViewById<LinearLayout?>(R.id.ll_drawer_action)?.apply {
                isEnabled = false
                isClickable = false
            }
        }

        // Saved last, so that the next call compares against this call's state.
        previousDrawerState = drawerState
    }

    /**
     * 0 at openY and 1 at closeY. Example: height 2000, container 800, 66dp = 198px gives openY
     * 1200 and closeY 1802; y 1501 maps to 0.5.
     */
    private fun yToFraction(y: Float): Float {
        return (y - openY())  / (closeY() - openY())
    }

    private fun closeY(): Float {
        return measuredHeight - dp66Size
    }

    private fun openY(): Float {
        return measuredHeight - (findViewById<FrameLayout>(R.id.fl_drawer_container)?.height ?: 0) - 0.0f
    }

    /**
     * Drawer에 붙을 Fragment 인스턴스를 생성한다.
     */
    private fun createDrawerFragment(): BaseFragment {
        // The drawer content is always a new MdlsDrawerMainFragment.
        return MdlsDrawerMainFragment()
    }

    /**
     * Drawer를 닫는다.
     */
    fun close() {
        // Unlike animateClose, this does not cancel a running fling or animation, and it takes
        // 1000ms.
        findViewById<FrameLayout>(R.id.fl_drawer_container)?.animate()?.y(closeY())
            ?.setDuration(1000)
            ?.setUpdateListener(animatorUpdateListener)
            ?.setListener(closeAnimatorListener)
            ?.start()
    }

    /**
     * Drawer가 센터가 아닌 비정상 위치에 있을때 호출하여 제 위치로 고정 시킨다.
     */
    fun fixDrawerPosition() {
        // For OPENED or CLOSED, the exact fraction is re-applied. For MOVE, a fraction outside 0
        // to 1, such as one computed before layout, is ignored.
        when ( drawerState) {
            DrawerState.OPENED -> moveDrawer(0f)
            DrawerState.CLOSED -> moveDrawer(1f)
            DrawerState.MOVE -> {
                val y = findViewById<FrameLayout>(R.id.fl_drawer_container)?.y ?: 0f
                val fraction = yToFraction( y )
                if(fraction >= 0.0 && fraction <= 1.0)
                    moveDrawer(fraction)
            }
        }
    }

    /**
     * The action bar closes the drawer only when it is open. It starts disabled and is enabled by
     * moveDrawer on reaching OPENED.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MdlsDrawerStatusChangeObservable.addObserver(mdlsStatusChangeObserver)
        findViewById<LinearLayout>(R.id.ll_drawer_action)?.setOnClickListener {
            if(isOpened) {
                close()
            }
        }
        findViewById<LinearLayout>(R.id.ll_drawer_action)?.apply {
            isEnabled = false
            isClickable = false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters the observer added in onAttachedToWindow, so notifications stop while
        // detached.
        MdlsDrawerStatusChangeObservable.deleteObserver(mdlsStatusChangeObserver)
        findViewById<LinearLayout>(R.id.ll_drawer_action)?.setOnClickListener(null)
    }

    /**
     * 시스템 백버튼 처리를 Drawer 컨텐츠 Fragment에 위임한다.
     * @return 백버튼 처리를 완료한 경우는 true, 그외엔 false
     */
    fun onBackPressed(): Boolean {
        return (drawerContentFragment as? IDrawerFragment)?.onDrawerBackPressed(this) ?: false
    }

    /**
     * When bounds change, the tab default is recomputed, and the position fix is posted so it runs
     * after this layout pass with the new sizes.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            defaultBottomTabY = measuredHeight - dp54Size
            post {
                fixDrawerPosition()
            }
        }
    }

    /**
     * MDLS Drawer가 열리도록 한다.
     */
    fun open() {
        findViewById<FrameLayout>(R.id.fl_drawer_container)?.animate()?.y(openY())
            ?.setDuration(1000)
            ?.setUpdateListener(animatorUpdateListener)
            ?.setListener(openAnimatorListener)
            ?.start()
    }

    /**
     * The fragment refresh runs on the next animation frame. runCatching covers only the posting,
     * not the posted block.
     */
    fun refresh() {
        runCatching {
            postOnAnimation {
                (drawerContentFragment as? IDrawerFragment)?.refresh()
            }
        }
    }

    /**
     * Does nothing unless the context is a BaseActivity. Each call creates a new fragment and
     * replaces the old one synchronously, allowing state loss, so the fragment is attached when
     * this returns.
     */
    fun load() {
        if(context is BaseActivity) {
            createDrawerFragment().also {
                drawerContentFragment = it
            }?.also {
                (context as BaseActivity).supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_mdls_container, it)
                    .commitNowAllowingStateLoss()
            }
        }

    }

    /**
     * Callbacks fired by moveDrawer on state transitions, both to the fragment and to
     * moveEventListener.
     */
    interface IDrawerMoveListener {
        /**
         * MDLS Drawer가 열리기 시작할때 호출된다.
         */
        public fun onDrawerOpen(drawer: MainMdlsBottomDrawerLayout)

        /**
         * MDLS Drawer가 닫히기 시작할 때 호출된다.
         */
        public fun onDrawerClose(drawer: MainMdlsBottomDrawerLayout)

        /**
         * MDLS Drawer가 열렸을 때 호출된다.
         */
        public fun onDrawerOpened(drawer: MainMdlsBottomDrawerLayout)

        /**
         * MDLS Drawer가 닫혔을 때 호출된다.
         */
        public fun onDrawerClosed(drawer: MainMdlsBottomDrawerLayout)
    }

    interface IDrawerFragment: IDrawerMoveListener {
        /**
         * MDLS Drawer 화면이 Swipe에 의해 부분적으로 열려있거나 열려있는 상태에서 시스템 백버튼이 클릭되었을 때 호출된다.
         * @return 백버튼 처리를 완료한 경우는 true, 그외엔 false
         */
        fun onDrawerBackPressed(drawer: MainMdlsBottomDrawerLayout): Boolean

        /**
         * MDLS Drawer 화면의 서브 컨텐츠를 새로고친다.
         */
        fun refresh()
    }

    /**
     * Lets the content fragment compute, per fraction, the bottom tab Y and the top cover to
     * apply.
     */
    interface IDrawerInteraction {
        fun setBottomTab(
            fraction: Float,
            defaultY: Float
        ) : Float

        fun setDrawerTopCover(
            fraction: Float,
            curValue: DrawerTopCover
        ) : DrawerTopCover
    }

    private enum class DrawerState {
        OPENED, MOVE, CLOSED
    }

    /**
     * Only PREPARE, SCROLLING and ANIMATION_END change behavior, on ACTION_UP; the other values
     * are recorded.
     */
    private enum class ScrollState {
        NONE,
        PREPARE,
        SINGLE_TAP,
        FLING,
        SCROLLING,
        ANIMATION,
        ANIMATION_END
    }

    /**
     * The defaults are marked invalid, so a cover returned unchanged is never applied.
     */
    class DrawerTopCover(
        var isValid: Boolean = false,
        var visibility: Int = View.GONE,
        var width: Int = -1,
        var height: Int = -1,
        var startMargin: Int = -1,
        var endMargin: Int = -1,
        var y: Float = 0f,
        var drawerActionVisibility : Int = View.GONE
    )
}
