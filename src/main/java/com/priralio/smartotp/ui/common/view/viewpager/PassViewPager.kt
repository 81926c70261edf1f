/*
 * A ViewPager whose page swiping can be switched off from code through enableSwipePage or from
 * layout XML through the PassViewPager styleable. When swiping is off, move events are neither
 * intercepted nor handled. Down, up and other events still reach the base ViewPager, so taps and
 * child views keep working.
 */
package com.priralio.smartotp.ui.common.view.viewpager

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.priralio.smartotp.R

/**
 * Swipe 동작 유무를 설정할 수 있는 Custom ViewPager
 */
class PassViewPager : ViewPager {
    /**
     * Read on every touch event, so changing it takes effect from the next event.
     */
    var enableSwipePage: Boolean = true

    constructor(context: Context) : super(context)

    @SuppressLint("Recycle")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs == null) return
        // Index 0 is the first attribute of the PassViewPager styleable. Without attrs, the
        // default true is kept.
        context.obtainStyledAttributes(attrs, R.styleable.PassViewPager).apply {
            // Attrs 설정
            this@PassViewPager.enableSwipePage = getBoolean(
                0,
                true
            )
            recycle()
        }
    }

    // Swipe 동작 제어
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableSwipePage) {
            super.onInterceptTouchEvent(ev)
        } else {
            // Non-move events, null included, still go through the base intercept so the pager
            // tracks the gesture. If it would intercept, the event is handled here and false is
            // returned so children still receive it.
            if (ev == null || ev.actionMasked != MotionEvent.ACTION_MOVE) {
                // ACTION_MOVE가 아닐 경우 가로챈 이벤트를 직접 처리하고, 가로채지는 않음
                if (super.onInterceptTouchEvent(ev)) super.onTouchEvent(ev)
            }
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableSwipePage) {
            super.onTouchEvent(ev)
        } else {
            // Move events return false unconsumed, so a drag never scrolls pages.
            if (ev == null || ev.actionMasked != MotionEvent.ACTION_MOVE) super.onTouchEvent(ev)
            else false
        }
    }
}
