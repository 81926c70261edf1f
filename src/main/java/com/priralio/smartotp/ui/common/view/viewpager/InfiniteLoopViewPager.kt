package com.priralio.smartotp.ui.common.view.viewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 무한 루프 배너 ViewPager: InfiniteLoopViewPagerAdapter 와 함께 쓰며, 자동 넘김과 인디케이터(데이터 위치) 변경을 알린다.
 * setCurrentItem 의 item 은 데이터 위치다.
 */
class InfiniteLoopViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    interface OnIndicatorChangeListener {
        fun onIndicatorChanged(currentIndicator: Int)
    }

    private var onIndicatorChangeListener: OnIndicatorChangeListener? = null
    private var autoScrollInterval = 0L

    private val loopAdapter: InfiniteLoopViewPagerAdapter<*, *>?
        get() = adapter as? InfiniteLoopViewPagerAdapter<*, *>

    private val autoScroll = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) {
                // The last page of a non-looping list wraps to the first.
                super@InfiniteLoopViewPager.setCurrentItem((currentItem + 1) % count, true)
            }
            scheduleAutoScroll()
        }
    }

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val realPosition = loopAdapter?.getRealPosition(position) ?: position
                onIndicatorChangeListener?.onIndicatorChanged(realPosition)
            }
        })
    }

    fun setOnIndicatorChangeListener(listener: OnIndicatorChangeListener?) {
        onIndicatorChangeListener = listener
    }

    /** 0 or less stops the automatic paging. */
    fun setAutoScrollInterval(interval: Long) {
        autoScrollInterval = interval
        scheduleAutoScroll()
    }

    private fun scheduleAutoScroll() {
        removeCallbacks(autoScroll)
        if (autoScrollInterval > 0 && isAttachedToWindow) {
            postDelayed(autoScroll, autoScrollInterval)
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        loopAdapter?.let { super.setCurrentItem(it.startPosition, false) }
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem((loopAdapter?.startPosition ?: 0) + item, smoothScroll)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleAutoScroll()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoScroll)
        super.onDetachedFromWindow()
    }
}
