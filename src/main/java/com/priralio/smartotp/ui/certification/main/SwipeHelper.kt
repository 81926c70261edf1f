package com.priralio.smartotp.ui.certification.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton gives for it, each
 * buttonWidth dp wide. A tap on an uncovered button calls its listener with the row's position; a
 * tap anywhere else closes the row. A width of 0 turns swiping off.
 */
abstract class SwipeHelper(context: Context?, private val recyclerView: RecyclerView?, buttonWidth: Int) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private var buttonWidth = toPx(context, buttonWidth)
    private var buttons: MutableList<UnderlayButton> = mutableListOf()
    private val buttonsBuffer = HashMap<Int, MutableList<UnderlayButton>>()
    private val recoverQueue = LinkedList<Int>()
    private var swipedPos = -1
    private var swipeThreshold = 0.5f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            buttons.firstOrNull { it.onClick(e.x, e.y) }
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = android.view.View.OnTouchListener { _, e ->
        if (swipedPos < 0) return@OnTouchListener false
        val swipedItem = recyclerView?.findViewHolderForAdapterPosition(swipedPos)?.itemView
            ?: return@OnTouchListener false
        val rect = Rect()
        swipedItem.getGlobalVisibleRect(rect)
        if (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_MOVE) {
            if (rect.top < e.rawY && rect.bottom > e.rawY) {
                gestureDetector.onTouchEvent(e)
            } else {
                recoverQueue.add(swipedPos)
                swipedPos = -1
                recoverSwipedItem()
            }
        }
        false
    }

    init {
        recyclerView?.setOnTouchListener(onTouchListener)
        recyclerView?.let { ItemTouchHelper(this).attachToRecyclerView(it) }
    }

    abstract fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<UnderlayButton>?)

    fun setSwipeWidth(context: Context?, width: Int) {
        buttonWidth = toPx(context, width)
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (buttonWidth > 0) super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.bindingAdapterPosition
        if (swipedPos != pos) recoverQueue.add(swipedPos)
        swipedPos = pos
        buttons = buttonsBuffer[pos] ?: mutableListOf()
        buttonsBuffer.clear()
        swipeThreshold = 0.5f * buttons.size * buttonWidth
        recoverSwipedItem()
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = swipeThreshold

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        val pos = viewHolder.bindingAdapterPosition
        var translationX = dX
        val itemView = viewHolder.itemView
        if (pos < 0) return
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            // The row moves at most the buttons' total width, so they stay fully uncovered.
            val buffer = buttonsBuffer.getOrPut(pos) {
                mutableListOf<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) }
            }
            translationX = dX * buffer.size * buttonWidth / itemView.width
            val width = -translationX / buffer.size.coerceAtLeast(1)
            var right = itemView.right.toFloat()
            buffer.forEach {
                val left = right - width
                it.onDraw(c, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()), pos)
                right = left
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    @Synchronized
    private fun recoverSwipedItem() {
        while (recoverQueue.isNotEmpty()) {
            val pos = recoverQueue.poll() ?: continue
            if (pos > -1) recyclerView?.adapter?.notifyItemChanged(pos)
        }
    }

    private fun toPx(context: Context?, dp: Int): Int =
        (dp * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()

    fun interface UnderlayButtonClickListener {
        fun onClick(pos: Int)
    }

    class UnderlayButton(
        private val drawable: Drawable?,
        private val color: Int,
        private val clickListener: UnderlayButtonClickListener
    ) {
        private var pos = -1
        private var clickRegion: RectF? = null

        fun onClick(x: Float, y: Float): Boolean {
            if (clickRegion?.contains(x, y) != true) return false
            clickListener.onClick(pos)
            return true
        }

        fun onDraw(c: Canvas, rect: RectF, pos: Int) {
            c.drawRect(rect, Paint().apply { color = this@UnderlayButton.color })
            drawable?.let {
                // The icon keeps its own size, centred in the button.
                val w = it.intrinsicWidth.coerceAtMost(rect.width().toInt())
                val h = it.intrinsicHeight.coerceAtMost(rect.height().toInt())
                val left = (rect.centerX() - w / 2).toInt()
                val top = (rect.centerY() - h / 2).toInt()
                it.setBounds(left, top, left + w, top + h)
                it.draw(c)
            }
            clickRegion = rect
            this.pos = pos
        }
    }
}
