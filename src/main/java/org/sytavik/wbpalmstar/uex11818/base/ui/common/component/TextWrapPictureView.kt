/*
 * A text view that draws its own text and shortens the lines beside a sibling target view so the
 * text wraps around it. onMeasure and onDraw share one loop: split on newlines, pick each line's
 * width, fit characters with breakText, then let adjustBreakLength pull the break back to a space.
 * onMeasure turns the final baseline into the view's height; onDraw draws each run, moving it
 * right of the target when the target lies in the left half. onMeasure assumes the target starts
 * at paddingTop, while onDraw uses the target's laid-out bounds. With no target, or a GONE target,
 * normal TextView behaviour applies.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.constants.AppStyleable
import app.util.InputValidator

import kotlin.math.ceil
import kotlin.math.max

/**
 * 文本段落与图片环绕，类似文字环绕之于图片
 */
class TextWrapPictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * -1 equals View.NO_ID, for which findViewById returns null, so without the attribute the view
     * behaves as a plain TextView.
     */
    private var targetViewId: Int = -1
    private val targetBounds = Rect()
    /**
     * The gap is in pixels and is kept clear between the target and the text.
     */
    private var gap = 0

    init {
        val a = context.obtainStyledAttributes(attrs, AppStyleable.TextWrapPictureView, 0, 0)
        targetViewId = a.getResourceId(AppStyleable.TextWrapPictureView_targetViewId, -1)
        gap = a.getDimensionPixelSize(AppStyleable.TextWrapPictureView_gap, 0)
        a.recycle()
    }

    /**
     * 避免单词被折断
     */
    private fun adjustBreakLength(
        s: String,
        start: Int,
        len: Int,
    ): Int {
        // If nothing fits, or the run reaches the end of the string, the length is returned
        // unchanged.
        val end = start + len
        if (len <= 0 || end >= s.length) {
            return len
        }

        val lastChar = s[end - 1].toString()
        val nextChar = s[end].toString()

        // If the characters on both sides of the break pass isVietnameseLetters, the run is cut
        // just after the last space. For "xin chao" with start 0 and len 6, the break falls
        // between "h" and "a"; the scan back finds the space at index 3 and returns 4, giving "xin
        // ". If there is no space, len is kept.
        if (InputValidator.isVietnameseLetters(lastChar) && InputValidator.isVietnameseLetters(nextChar)) {
            for (i in end - 1 downTo start) {
                if (s[i] == ' ') {
                    return i - start + 1
                }
            }
        }
        return len
    }

    override fun onDraw(canvas: Canvas) {
        val parent = parent as? View
        // Without a parent view, nothing is drawn at all.
        if (parent == null) return

        val targetView = parent.findViewById<View>(targetViewId)

        if (targetView == null || targetView.visibility == View.GONE) {
            super.onDraw(canvas)
            return
        }

        // The target's edges are moved into this view's coordinates by subtracting this view's
        // left and top.
        targetBounds.set(
            targetView.left - left,
            targetView.top - top,
            targetView.right - left,
            targetView.bottom - top
        )

        val content = text.toString()
        val tp = paint
        // The text is drawn straight onto the canvas, bypassing the TextView Layout, so the paint
        // needs the text colour set here.
        tp.color = currentTextColor

        val spRatio: Float = this.lineSpacingExtra
        val fontMetrics: Paint.FontMetrics = tp.fontMetrics
        // Ascent is negative, so descent minus ascent is the glyph height. For example, ascent
        // -30, descent 8 and extra spacing 4 give a leading of 42.
        val leading: Float = spRatio + (fontMetrics.descent - fontMetrics.ascent)
        // y is the baseline; starting at paddingTop minus ascent puts the top of the first line at
        // paddingTop.
        var y = paddingTop - fontMetrics.ascent

        content.split("\n").forEach { text ->
            var start = 0

            while (start < text.length) {
                val lineTop = y + fontMetrics.ascent
                val lineBottom = y + fontMetrics.descent
                // A line is near the target when its vertical extent overlaps the target's
                // vertical extent.
                val isNearImage = lineBottom > targetBounds.top && lineTop < targetBounds.bottom

                var left = paddingLeft.toFloat()
                var lineWidth = width - paddingLeft - paddingRight.toFloat()

                if (isNearImage) {
                    lineWidth -= targetBounds.width() + gap
                    val middle = width / 2
                    // For example, with width 400 and a target spanning 20 to 120, the centre is
                    // 70, which is less than 200, so the text starts at 120 plus gap; otherwise it
                    // stays at paddingLeft and the target sits on the right.
                    if ((targetBounds.left + targetBounds.right) / 2 < middle) {
                        left = targetBounds.right + gap.toFloat()
                    }
                }

                // max(0f, …) stops a target wider than the line from passing a negative width.
                val len = tp.breakText(
                    text, start, text.length, true,
                    max(0f, lineWidth.toFloat()), null
                )
                val adjustBreakLen = adjustBreakLength(text, start, len)
                // When not even one character fits, the rest of this paragraph is skipped. An
                // empty paragraph never enters the loop, so a blank line adds no height.
                if (adjustBreakLen <= 0) break
                canvas.drawText(text, start, start + adjustBreakLen, left, y, tp)
                start += adjustBreakLen
                y += leading
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var needMeasureH = 0
        val parent = parent as? View
        val targetView = parent?.findViewById<View>(targetViewId)

        // A target measured width of 0, meaning it is not measured yet, also falls back to normal
        // measuring.
        if (targetView == null || targetView.measuredWidth == 0 || targetView.visibility == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val content = text.toString()
        val tp = paint
        val spRatio: Float = lineSpacingExtra
        val fontMetrics: Paint.FontMetrics = tp.fontMetrics
        val leading: Float = spRatio + (fontMetrics.descent - fontMetrics.ascent)
        val targetWidth = targetView.measuredWidth + gap
        val targetHeight = targetView.measuredHeight
        val targetStartY = paddingTop.toFloat()
        val targetEndY = targetStartY + targetHeight
        var y = paddingTop - fontMetrics.ascent

        content.split("\n").forEach { text ->
            var start = 0
            while (start < text.length) {
                val lineTop = y + fontMetrics.ascent
                val lineBottom = y + fontMetrics.descent
                val isNearImage = lineBottom > targetStartY && lineTop < targetEndY
                val lineWidth =
                    if (isNearImage) {
                        // Here only the width matters, so which side the target is on does not
                        // affect the result.
                        measuredWidth - paddingLeft - paddingRight - targetWidth
                    } else {
                        measuredWidth - paddingLeft - paddingRight
                    }

                val len = tp.breakText(
                    text, start, text.length, true,
                    max(0f, lineWidth.toFloat()), null
                )

                val adjustBreakLen = adjustBreakLength(text, start, len)

                if (adjustBreakLen <= 0) break
                start += adjustBreakLen
                y += leading
            }
        }
        // After the loop, y is one leading past the last baseline, so the height is y minus
        // leading plus descent plus paddingBottom. For one line with ascent -30, descent 8 and
        // extra spacing 4: y = 30 + 42 = 72, and 72 + 8 − 42 = 38.
        needMeasureH = ceil(y + fontMetrics.descent + paddingBottom - leading).toInt()

        // The width is taken from the spec size and the height from the wrap loop, whatever the
        // spec modes are.
        setMeasuredDimension(measuredWidth, needMeasureH)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The height depends on the text, so a text change needs a new measure as well as a
        // redraw.
        requestLayout()
        invalidate()
    }
}
