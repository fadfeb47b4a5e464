/*
 * Builds a left-to-right gradient rectangle rounded only at the top and sets it as a view's
 * background, using ThirdGameJackpotAdapter's colors.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.graphics.drawable.GradientDrawable
import android.view.View
import app.chat.DensityUtils
import adapter.ThirdGameJackpotAdapter

/**
 * 构建顶部圆角的横向渐变背景。
 */
class BigRoadRoundedBackground(
    private val view: View,
) {
    suspend operator fun invoke() {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // The radius is density times 6; for example, density 3 gives 18.
        val radiusPx = DensityUtils.getDensity() * 6f
        val topRadius = radiusPx
        val bottomRadius = DensityUtils.getDensity() * 0f
        // The x and y pairs run top-left, top-right, bottom-right, bottom-left, so only the top
        // two corners curve.
        drawable.cornerRadii = floatArrayOf(
            topRadius, topRadius,
            topRadius, topRadius,
            bottomRadius, bottomRadius,
            bottomRadius, bottomRadius,
        )
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        drawable.colors = ThirdGameJackpotAdapter.gradientColors()
        // No thread switch happens here, so the caller must already be on the main thread.
        view.background = drawable
    }
}
