/*
 * Pairs each appearance with a background color resource and a theme name.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data

import app.constants.ColorRes

enum class AppearanceStyle(val bgColorRes: Int, val theme: String) {
    DAY(ColorRes.dayBackground, "DAY"), NIGHT(ColorRes.nightBackground, "NIGHT");

    companion object {
        fun fromName(name: String): AppearanceStyle {
            // Matching is case-insensitive, so "night" gives NIGHT; any unknown name, such as
            // "dusk", falls back to DAY.
            return AppearanceStyle.entries.associateBy { it.name }[name.uppercase()] ?: DAY
        }
    }
}
