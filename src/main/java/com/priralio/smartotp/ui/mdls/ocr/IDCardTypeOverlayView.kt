/*
 * Draws a camera overlay for framing an ID card: a dimmed surround, corner markers and a message
 * above a centered guide rectangle, plus two usage images beside the guide in landscape. onMeasure
 * sizes and centers the guide from the screen size, the MIDReaderProfile orientation flag and the
 * card ratio, then copies it into the inherited mGuideRect. onDrawOverlayView draws everything
 * from those guide fields. Edge results arrive through the listener that every constructor
 * registers; they are stored and forwarded to onFoundEdgeListener, and updateCurrentMessage turns
 * them into the text and color for the next draw.
 */
package com.priralio.smartotp.ui.mdls.ocr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.withSave
import androidx.core.graphics.withTranslation
import com.quariro.mobile.data.MIDReaderProfile
import com.quariro.mobile.view.overlay.CameraOverlayView
import com.priralio.smartotp.R

class IDCardTypeOverlayView :
    CameraOverlayView {

    /**
     * The constructors set densityUnit to densityDpi / 12 using integer division. This lazy value
     * must be read after that, or it keeps 0. At 480 dpi, densityUnit is 40 and this gives 43 * 40
     * / 2 / 6 ≈ 143.3 px.
     */
    private val dp43ToPx: Float by lazy { 43 * densityUnit / 2f / 6f }

    /**
     * One dp in pixels. Each corner image is shifted outward by this much, so it extends one line
     * width past the guide edge.
     */
    private val imgLineSize: Float by lazy { resources.displayMetrics.density }

    /**
     * Side of each square corner image; its drawable bounds use this value truncated to Int.
     */
    private val imgSize: Float by lazy { dp43ToPx + imgLineSize }

    /**
     * Unscaled size of each usage image. The landscape draw scales both dimensions by the same
     * factor.
     */
    private val useInfoExWidth: Float by lazy { resources.getDimension(R.dimen.w86dp) }
    private val useInfoExHeight: Float by lazy { resources.getDimension(R.dimen.w74dp) }
    private val useInfoLRMargin: Float by lazy { resources.getDimension(R.dimen.w71dp) }
    private val useInfoRMargin: Float by lazy { resources.getDimension(R.dimen.w41dp) }
    private val useInfoBetweenMargin: Float by lazy { resources.getDimension(R.dimen.w106dp) }

    /**
     * Starts as guideMessage and changes only in updateCurrentMessage.
     */
    private var currentMessage: String = ""
    private var guideMessage: String = ""
    private var findEdgeFailedMessage: String = ""
    private var reflectionMessage: String = ""

    /**
     * Card height-to-width ratio read by onMeasure. setRatio may replace it once, and ratioSet
     * records that.
     */
    private var ratio: Float = 0.63f
    private var ratioSet: Boolean = false
    private var screenWidth = 0
    private var screenHeight = 0

    private var densityUnit = 0

    /**
     * Computed in onMeasure, so these stay zero until the first measure. All drawing positions
     * derive from them.
     */
    private var guideLeft: Int = 0
    private var guideTop: Int = 0
    private var guideWidth: Int = 0
    private var guideHeight: Int = 0
    private val textBounds: Rect by lazy { Rect() }

    /**
     * Reused for each dimmed band, so drawing allocates no Rect.
     */
    private val ocrGuideRect: Rect by lazy { Rect() }

    /**
     * Draw order matters: the dimmed surround goes first, then the corner images over its edges,
     * then the text. The surround is four non-overlapping bands: full-height strips left and
     * right, then top and bottom strips only as wide as the guide. Each pixel therefore gets the
     * translucent paint once and darkens evenly.
     */
    override fun onDrawOverlayView(canvas: Canvas?) {
        canvas ?: return

        // 사각형 외부 영역
        ocrGuideRect.set(0, 0, guideLeft, canvas.height)
        canvas.drawRect(ocrGuideRect, guideOutboundsPaint)
        ocrGuideRect.set(
            guideLeft + guideWidth,
            0,
            canvas.width,
            canvas.height
        )
        canvas.drawRect(ocrGuideRect, guideOutboundsPaint)

        // 사각형 상/하단 영역
        ocrGuideRect.set(guideLeft, 0, guideLeft + guideWidth, guideTop)
        canvas.drawRect(ocrGuideRect, guideOutboundsPaint)
        ocrGuideRect.set(
            guideLeft,
            guideTop + guideHeight,
            guideLeft + guideWidth,
            canvas.height
        )
        canvas.drawRect(ocrGuideRect, guideOutboundsPaint)
        // Draw corner guide images
        run {
            val left = guideLeft - imgLineSize
            val top = guideTop - imgLineSize
            canvas.withTranslation(left, top) {
                // 왼쪽 상단
                drwLeftTopGuide?.draw(canvas)
            }
        }

        run {
            // Subtracting imgSize puts the image's right edge on the guide's right edge. Adding
            // imgLineSize then pushes it one line width outward, mirroring the left corners.
            val left = guideLeft + guideWidth - imgSize + imgLineSize
            val top = guideTop - imgLineSize
            canvas.withTranslation(left, top) {
                // 오른쪽 상단
                drwRightTopGuide?.draw(canvas)
            }
        }

        run {
            val left = guideLeft - imgLineSize
            val top = guideTop + guideHeight - imgSize + imgLineSize
            canvas.withTranslation(left, top) {
                // 왼쪽 하단
                drwLeftBottomGuide?.draw(canvas)
            }
        }

        run {
            val left = guideLeft + guideWidth - imgSize + imgLineSize
            val top = guideTop + guideHeight - imgSize + imgLineSize
            canvas.withTranslation(left, top) {
                // 오른쪽 하단
                drwRightBottomGuide?.draw(canvas)
            }
        }

        // Portrait and landscape use different text sizes and offsets. Only landscape draws the
        // usage images.
        if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
            guideTopTextPaint.textSize = guidePortTextSize
            guideTopTextPaint.getTextBounds(
                currentMessage,
                0,
                currentMessage.length,
                textBounds
            )
            val w14dp = resources.getDimension(R.dimen.w14dp)
            // Centers the text over the guide using integer halves. For guideWidth 925 and text
            // width 300, this is guideLeft + 462 - 150 = guideLeft + 312.
            val textLeft = guideLeft + ((guideWidth / 2) - (textBounds.width() / 2)).toFloat()

            // drawText takes y as the baseline. Subtracting the bounds height plus a 14dp gap
            // keeps the glyphs above the guide's top edge.
            val textTop = (guideTop - textBounds.height() - w14dp).toFloat()
            canvas.drawText(currentMessage, textLeft, textTop, guideTopTextPaint)
        } else {
            guideTopTextPaint.textSize = guideLandTextSize
            guideTopTextPaint.getTextBounds(
                currentMessage,
                0,
                currentMessage.length,
                textBounds
            )
            val textLeft = guideLeft + ((guideWidth / 2) - (textBounds.width() / 2)).toFloat()
            val textTop = (guideTop - textBounds.height()).toFloat()
            canvas.drawText(currentMessage, textLeft, textTop, guideTopTextPaint)


            // Width of the strip right of the guide. Because onMeasure centers the guide, this
            // matches the left strip where the images go, up to integer rounding.
            val textWidth = (screenWidth - (guideLeft + guideWidth)).toFloat()

            // A strip narrower than both margins makes this negative. A strip exactly equal to
            // them divides by zero and gives positive Infinity, which the next line turns into
            // scale 0 via 1 / Infinity.
            val ratioX = useInfoExWidth / (textWidth - (2 * useInfoLRMargin))


            // Above 1 the image would not fit in the margin, so it shrinks to fit. For
            // ratioX 1.25, scaleX is 0.8. Below 1 it is drawn unscaled, and with no room it is hidden.
            val scaleX = if (ratioX < 0) 0f else if (ratioX >= 1) 1 / ratioX else 1f
            // Draw usage info images
            run {
                // Scaled size, used only to place the pair. The drawables keep unscaled bounds,
                // and the canvas scale shrinks them.
                val postX = useInfoExWidth * scaleX
                val postY = useInfoExHeight * scaleX

                val left = guideLeft - (useInfoRMargin + postX)
                // Centers the two images and their scaled gap vertically. At scale 1, with
                // screenHeight 1080, height 74 and gap 106: (1080 - 254) / 2 = 413.
                val top = (screenHeight - (postY * 2 + useInfoBetweenMargin * scaleX)) / 2
                // withSave restores translation and scale afterwards, so nothing drawn later
                // inherits them.
                canvas.withSave {
                    canvas.translate(left.toFloat(), top.toFloat())
                    canvas.scale(scaleX, scaleX)
                    drwUseInfoEx01?.draw(canvas)
                    // This offset follows canvas.scale, so it is in unscaled units. On screen it
                    // equals postY plus the scaled gap.
                    canvas.translate(0f, useInfoExHeight + useInfoBetweenMargin)
                    drwUseInfoEx02?.draw(canvas)
                }
            }
        }
    }

    /**
     * Loaded on first draw. A missing resource gives null, and the safe call then skips that
     * corner.
     */
    private val drwLeftTopGuide: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.mdls_ocr_guide_left_top)?.apply {
            setBounds(0, 0, imgSize.toInt(), imgSize.toInt())
        }
    }
    private val drwRightTopGuide: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.mdls_ocr_guide_right_top)?.apply {
            setBounds(0, 0, imgSize.toInt(), imgSize.toInt())
        }
    }
    private val drwLeftBottomGuide: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.mdls_ocr_guide_left_bottom)?.apply {
            setBounds(0, 0, imgSize.toInt(), imgSize.toInt())
        }
    }
    private val drwRightBottomGuide: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.mdls_ocr_guide_right_bottom)?.apply {
            setBounds(0, 0, imgSize.toInt(), imgSize.toInt())
        }
    }
    private val drwUseInfoEx01: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.mdls_ocr_use_info_ex01)?.apply {
            setBounds(0, 0, useInfoExWidth.toInt(), useInfoExHeight.toInt())
        }
    }
    private val drwUseInfoEx02: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.mdls_ocr_use_info_ex02)?.apply {
            setBounds(0, 0, useInfoExWidth.toInt(), useInfoExHeight.toInt())
        }
    }

    /**
     * Black at alpha 0x88, for everything outside the guide.
     */
    private val guideOutboundsPaint: Paint by lazy {
        Paint().apply {
            color = Color.argb(0x88, 0, 0, 0)
            style = Paint.Style.FILL
        }
    }
    private val guideTopTextPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }
    }
    private val guidePortTextSize: Float by lazy { resources.getDimension(R.dimen.w30dp) }
    private val guideLandTextSize: Float by lazy { resources.getDimension(R.dimen.w27dp) }


    /**
     * Called by the edge callback after the result fields are stored. Code reading them from here
     * sees the current frame's result.
     */
    var onFoundEdgeListener: () -> Unit = {}

    /**
     * Every constructor repeats the same setup: load the three messages, derive densityUnit,
     * register the edge listener, and give mGuideRect a Rect for onMeasure to fill. With null
     * resources, the messages stay empty and densityUnit stays 0.
     */
    constructor(context: Context?) : super(context) {
        this.context.resources?.run {
            guideMessage = getString(R.string.mdls_ocr_guide_message)
            findEdgeFailedMessage = getString(R.string.mdls_ocr_guide_message_find_edge_failed)
            reflectionMessage = getString(R.string.mdls_ocr_guide_message_reflection)
            currentMessage = guideMessage
            densityUnit = (displayMetrics?.densityDpi ?: 0) / 12
        }
        // foundEdgeCallbackListener is a property initializer, and those run before this body, so
        // it is non-null here.
        super.setFoundEdgeCallbackListener(foundEdgeCallbackListener)
        mGuideRect = Rect()
        showFingerPrintArea = false
    }


    private var autoCaptureEnabled = false
    private var isFindingSuccess = false
    private var foundEdgePoints: Array<Point?>? = null
    /**
     * Chooses text and color from the last edge result. No points gives the reflection message;
     * points with success give the guide message in white; points without success give the
     * edge-failed message. Both failure cases use the same yellow. Nothing here triggers a redraw.
     */
    internal fun updateCurrentMessage() {
        foundEdgePoints?.also {
            if (isFindingSuccess) {
                currentMessage = guideMessage
                guideTopTextPaint.color = Color.WHITE
            } else {
                currentMessage = findEdgeFailedMessage
                guideTopTextPaint.color = Color.parseColor("#FFF471")
            }
        } ?: run {
            currentMessage = reflectionMessage
            guideTopTextPaint.color = Color.parseColor("#FFF471")
        }
    }


    /**
     * Stores the reported flag and corner points. A null points array is what updateCurrentMessage
     * treats as the reflection case.
     */
    private val foundEdgeCallbackListener =
        CameraOverlayView.FoundEdgeCallbackListener { frame, documentPosition ->
            isFindingSuccess = frame
            foundEdgePoints = documentPosition
            onFoundEdgeListener()
        }

    private var showFingerPrintArea = false
    /**
     * Same setup as the one-argument constructor, plus the auto-capture flag. showFingerPrintArea
     * keeps its false default.
     */
    constructor(context: Context, mIsAutoCaptureEnabled: Boolean) : super(context) {
        this.context.resources?.run {
            guideMessage = getString(R.string.mdls_ocr_guide_message)
            findEdgeFailedMessage = getString(R.string.mdls_ocr_guide_message_find_edge_failed)
            reflectionMessage = getString(R.string.mdls_ocr_guide_message_reflection)
            currentMessage = guideMessage
            densityUnit = (displayMetrics?.densityDpi ?: 0) / 12
        }
        super.setFoundEdgeCallbackListener(foundEdgeCallbackListener)
        mGuideRect = Rect()
        autoCaptureEnabled = mIsAutoCaptureEnabled
    }

    constructor(
        context: Context,
        mIsAutoCaptureEnabled: Boolean,
        showFingerPrintArea: Boolean
    ) : super(context) {
        this.context.resources?.run {
            guideMessage = getString(R.string.mdls_ocr_guide_message)
            findEdgeFailedMessage = getString(R.string.mdls_ocr_guide_message_find_edge_failed)
            reflectionMessage = getString(R.string.mdls_ocr_guide_message_reflection)
            currentMessage = guideMessage
            densityUnit = (displayMetrics?.densityDpi ?: 0) / 12
        }
        super.setFoundEdgeCallbackListener(foundEdgeCallbackListener)
        mGuideRect = Rect()
        autoCaptureEnabled = mIsAutoCaptureEnabled
        this.showFingerPrintArea = showFingerPrintArea
    }

    /**
     * Appends to path a polygon through the non-null points, closed back to index 0, and returns
     * early for a null array. Only index 0 triggers moveTo; null entries later are skipped, so
     * their neighbours join directly. If index 0 is null there is no moveTo, so
     * android.graphics.Path begins at (0,0) and the contour is not closed.
     */
    private fun buildPolygonPath(path: Path, points: Array<Point?>?) {
        if (points == null) {
            return
        }
        var rootPoint: Point? = null
        for (i in points.indices) {
            val point = points[i]
            if (point != null) {
                if (i == 0) {
                    rootPoint = point
                    path.moveTo(rootPoint.x.toFloat(), rootPoint.y.toFloat())
                } else {
                    path.lineTo(point.x.toFloat(), point.y.toFloat())
                }
            }
        }
        rootPoint?.let {
            path.lineTo(it.x.toFloat(), it.y.toFloat())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // In portrait with known display metrics, the guide is sized from the whole display
        // instead of this view's measured size.
        if (MIDReaderProfile.getInstance().DISPLAY_SIZE != null
            && MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT
        ) {
            screenWidth = MIDReaderProfile.getInstance().DISPLAY_SIZE.widthPixels
            screenHeight = MIDReaderProfile.getInstance().DISPLAY_SIZE.heightPixels
        } else {
            screenWidth = measuredWidth
            screenHeight = measuredHeight
        }

        if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT) {
            // Example: screenWidth 1080 gives 6480 / 7 = 925 px wide and, at ratio 0.63, 582 px
            // high.
            guideWidth = (screenWidth * 6 / 7)
            guideHeight = (guideWidth * ratio).toInt()
        } else {
            guideWidth = (screenWidth * 3 / 5)
            // Landscape uses 3/5 of the width, then shortens the height by dp43ToPx truncated to
            // Int.
            guideHeight = (guideWidth * ratio).toInt() - dp43ToPx.toInt()
        }

        // For width 1080 and guideWidth 925, guideLeft is 540 - 462 = 78.
        guideLeft = screenWidth / 2 - (guideWidth / 2)
        guideTop = screenHeight / 2 - (guideHeight / 2)
        // The guide reaches mGuideRect only here, so a new ratio takes effect at the next measure.
        mGuideRect.set(guideLeft, guideTop, guideLeft + guideWidth, guideTop + guideHeight)


    }

    fun setAutoCaptureEnabled(autoCaptureEnabled: Boolean) {
        this.autoCaptureEnabled = autoCaptureEnabled
    }

    /**
     * Accepts only 0 < r <= 1, and only the first accepted value. For example, setRatio(1.5) is
     * ignored and does not count, setRatio(0.7) applies, and a later setRatio(0.5) leaves 0.7. It
     * requests no layout.
     */
    fun setRatio(r: Float) {
        if (r <= 0 || 1 < r) {
            return
        }
        if (ratioSet.not()) {
            ratio = r
            ratioSet = true
        }
    }

    companion object {
        val TAG = IDCardTypeOverlayView::class.java.simpleName
    }
}
