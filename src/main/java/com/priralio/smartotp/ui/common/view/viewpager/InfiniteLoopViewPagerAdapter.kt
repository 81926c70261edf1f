package com.priralio.smartotp.ui.common.view.viewpager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * 무한 루프 ViewPager 용 Adapter: 페이지 위치를 데이터 위치(position % 개수)로 바꿔 생성/바인딩을 하위 클래스에 맡긴다.
 * 루프는 데이터가 2개 이상일 때만 돈다.
 */
abstract class InfiniteLoopViewPagerAdapter<T, V : View>(
    val context: Context,
    adapterData: List<T>?,
    private val isInfiniteLoop: Boolean
) : PagerAdapter() {

    companion object {
        private const val LOOP_COUNT = 1000
    }

    private val items: List<T> = adapterData ?: emptyList()

    val realCount: Int
        get() = items.size

    val isLooping: Boolean
        get() = isInfiniteLoop && items.size > 1

    /** The page in the middle of the loop that shows item 0, so both directions can be swiped. */
    val startPosition: Int
        get() = if (isLooping) items.size * (LOOP_COUNT / 2) else 0

    fun getRealPosition(position: Int): Int = if (items.isEmpty()) 0 else position % items.size

    fun getItem(position: Int): T = items[position]

    abstract fun onCreateInstantiateItem(container: ViewGroup, viewType: Int): V

    abstract fun onBindInstantiateItem(instantiateItem: V, position: Int)

    open fun getViewType(position: Int): Int = 0

    override fun getCount(): Int = if (isLooping) items.size * LOOP_COUNT else items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val realPosition = getRealPosition(position)
        val view = onCreateInstantiateItem(container, getViewType(realPosition))
        onBindInstantiateItem(view, realPosition)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}
