/*
 * Draws a rounded-rectangle elevation shadow for a region given in this layout's coordinates by
 * hosting a single child view whose outline provider copies a shared Outline. updateBounds must be
 * called to size it, and it rebuilds the clip path, the outline and the child's bounds and
 * elevation together. At draw time the rounded area is clipped out, so the shadow shows only
 * around the region and not inside it.
 */
package ui.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Path
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

class ShadowOutlineLayout @JvmOverloads constructor(
    context: Context,
    private val shadowColor: Int = Color.BLACK
) : ViewGroup(context) {

    /**
     * This one object is reused by every updateBounds call, and the provider copies it into the
     * system outline each time the outline is invalidated.
     */
    private val outline = Outline().apply { alpha = 1f }
    private val clipPath = Path()
    private val shadowView =
        View(context)

    /**
     * Read once at construction from the last game code's config; it stays null if no config is
     * found.
     */
    var gameID: Long? = null

    init {
        gameID = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.gameId
        // The shadow colour setters exist only from API 28, so older versions keep the default
        // shadow colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            shadowView.outlineAmbientShadowColor = shadowColor
            shadowView.outlineSpotShadowColor = shadowColor
        }
        addView(shadowView)
        shadowView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, out: Outline) {
                out.set(outline)
            }
        }
    }

    /**
     * 释放掉中间内容的部分, 如果中间是透明的, 阴影会被绘制到中间内容的地方
     */
    private fun clipCanvas(canvas: Canvas, clipPath: Path) {
        // clipOutPath is available only from API 26.
        canvas.clipOutPath(clipPath)
    }

    /**
     * Empty because the child's position is set directly in updateBounds, not by layout passes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    fun updateBounds(
        left: Int,
        top: Int,
        right: Int,
        b: Int,
        radius: Float,
        elevation: Float
    ) {
        clipPath.reset()
        clipPath.addRoundRect(
            left.toFloat(),
            top.toFloat(),
            right.toFloat(),
            b.toFloat(),
            radius,
            radius,
            Path.Direction.CW
        )
        // The outline is relative to the child, so it starts at 0,0; for example, bounds
        // 10,20,110,70 give a 100 by 50 rect.
        outline.setRoundRect(
            0, 0,
            right - left,
            b - top,
            radius
        )
        shadowView.layout(
            left, top, right, b
        )
        shadowView.elevation = elevation
        // invalidateOutline makes the provider run again so it picks up the new outline.
        shadowView.invalidateOutline()
        shadowView.invalidate()
    }


    override fun dispatchDraw(canvas: Canvas) {
        // Without hardware acceleration nothing is drawn at all, the child included.
        if (!canvas.isHardwareAccelerated) {
            return
        }
        val save: Int = canvas.save()
        clipCanvas(canvas, clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }


}
