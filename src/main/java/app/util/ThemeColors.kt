/*
 * Maps the current skin style to a translucent theme colour and parses hex colour strings,
 * expanding the short four-character form.
 */
package app.util

import android.graphics.Color
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

/**
 * 主题色与颜色解析。
 */
object ThemeColors {

    fun getSkinColor(): Int {
        val skinStyle = SystemSettingsManager.getSkinStyle()
        val skinBaseColor = when (skinStyle) {
            "Orange" -> "FF8B08"
            "Purple" -> "6B6FF2"
            "Red" -> "ED5E59"
            "Blue" -> "3A81E5"
            "Dark" -> "CAAA79"
            "Green" -> "4FB56F"
            else -> "000000"
        }
        // The 99 prefix forms an #AARRGGBB string with alpha 0x99, so unknown styles yield
        // translucent black.
        return Color.parseColor("#99$skinBaseColor")
    }

    fun parseHexColor(hex: String?): Int {
        if (hex.isNullOrEmpty()) return Color.BLACK
        return if (hex.length == 4) {
            // For example, #abc becomes #aabbcc. The first character is copied as is, so it must
            // be #.
            val expanded = hex[0].toString() + hex[1] + hex[1] + hex[2] + hex[2] + hex[3] + hex[3]
            Color.parseColor(expanded)
        } else {
            Color.parseColor(hex)
        }
    }
}
