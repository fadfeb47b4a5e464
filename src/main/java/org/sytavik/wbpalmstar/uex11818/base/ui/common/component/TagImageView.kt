/*
 * An image view that can paint a "hot" tag drawable over the top-right corner of its normal image.
 * setHot stores two flags, and onDraw reads them on every draw. It picks either a large tag sized
 * DensityUtils.dp(34) by dp(34) flush with the corner, or a small tag sized dp(26) by dp(14)
 * pulled in from the right edge.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import app.constants.DrawableRes
import app.chat.DensityUtils

open class TagImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
): AppCompatImageView(context, attrs, defStyle) {

    private val tag = TagImageView::class.java.simpleName
    private var hot = false
    private var small = false

    private fun drawTag(canvas: Canvas) {
        val tagSize = DensityUtils.dp(34)
        val tagHeight = DensityUtils.dp(34)
        val drawable = resources.getDrawable(DrawableRes.hotTag, null)
        // The bounds run from the canvas width minus the tag size to the canvas width, and from 0
        // to the tag height. For example, with a 300 px canvas and a 100 px tag, the tag spans x
        // 200 to 300.
        drawable.setBounds((canvas.width - tagSize).toInt(), 0.0.toInt(),
            (canvas.width - 0.0).toInt(), (0.0.toInt() + tagHeight))
        drawable.draw(canvas)
    }

    private fun drawSmallTag(canvas: Canvas) {
        val tagSize = DensityUtils.dp(26)
        val tagHeight = DensityUtils.dp(14)
        val drawable = resources.getDrawable(DrawableRes.hotTagSmall, null)
        // The small tag is shifted left by a raw 16 pixels, not dp. For example, with a 300 px
        // canvas and a 78 px tag, it spans x 206 to 284.
        drawable.setBounds((canvas.width - tagSize - 16.0.toInt()).toInt(), 0.0.toInt(),
            (canvas.width - 16.0.toInt() - 0.0).toInt(), (0.0.toInt() + tagHeight))
        drawable.draw(canvas)
    }

    /**
     * small defaults to false, so calling setHot(true) alone also switches back to the large tag.
     */
    fun setHot(hot: Boolean, small: Boolean = false) {
        this.hot = hot
        this.small = small
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        // The image is drawn first so that the tag is painted on top of it.
        super.onDraw(canvas)
        if (hot) {
            if (small) {
                drawSmallTag(canvas)
            } else {
                drawTag(canvas)
            }
        }
    }

}
