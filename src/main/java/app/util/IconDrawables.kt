/*
 * Loads a layered icon drawable and tints its nested vector layers with colours parsed from hex
 * strings. Both methods expect a LayerDrawable whose layers are themselves LayerDrawables. The
 * single-colour icon tints both sublayers of layer 0 with the bottom colour. The two-tone icon
 * also tints layer 1's sublayers with the top colour. Any parse or cast failure is caught and
 * printed, and the drawable is still returned, possibly untinted or only partly tinted.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.VectorDrawable
import androidx.core.content.ContextCompat
import app.constants.DrawableRes

/**
 * 主题 Icon：单色 / 双色。
 */
object IconDrawables {

    fun createIcon(context: Context, colorTop: String, colorBottom: String): Drawable? {
        val drawable = ContextCompat.getDrawable(context, DrawableRes.ICON_SINGLE)
        // Both colours are parsed before any tinting, so an invalid colour string leaves the icon
        // fully untinted. Each child is mutated before setColorFilter so the tint does not alter
        // the constant state shared with other drawables from the same resource.
        try {
            val skinColor = Color.parseColor(colorBottom)
            // 单色 Icon 不使用 colorTop，仅校验其格式
            Color.parseColor(colorTop)
            (
                ((drawable as LayerDrawable).getDrawable(0) as LayerDrawable).getDrawable(0)
                    as VectorDrawable
                ).mutate()
                .setColorFilter(skinColor, PorterDuff.Mode.SRC_IN)
            (
                (drawable as LayerDrawable).getDrawable(0) as LayerDrawable
                ).getDrawable(1).mutate()
                .setColorFilter(skinColor, PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return drawable
    }

    fun createTwoToneIcon(context: Context, colorTop: String, colorBottom: String): Drawable? {
        val drawable = ContextCompat.getDrawable(context, DrawableRes.ICON_TWO_TONE)
        // Layer 0 takes the bottom colour and layer 1 the top colour. A null drawable fails the
        // first cast inside the try and is returned as null.
        try {
            val skinColor = Color.parseColor(colorBottom)
            val skinTextColor = Color.parseColor(colorTop)
            (
                ((drawable as LayerDrawable).getDrawable(0) as LayerDrawable).getDrawable(0)
                    as VectorDrawable
                ).mutate()
                .setColorFilter(skinColor, PorterDuff.Mode.SRC_IN)
            (
                (drawable as LayerDrawable).getDrawable(0) as LayerDrawable
                ).getDrawable(1).mutate()
                .setColorFilter(skinColor, PorterDuff.Mode.SRC_IN)
            (
                ((drawable as LayerDrawable).getDrawable(1) as LayerDrawable).getDrawable(0)
                    as VectorDrawable
                ).mutate()
                .setColorFilter(skinTextColor, PorterDuff.Mode.SRC_IN)
            (
                (drawable as LayerDrawable).getDrawable(1) as LayerDrawable
                ).getDrawable(1).mutate()
                .setColorFilter(skinTextColor, PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return drawable
    }
}
