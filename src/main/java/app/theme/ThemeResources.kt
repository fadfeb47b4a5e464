/*
 * Resolves theme-dependent colors, drawable ids and icon strings from global state read fresh on
 * every call, with nothing cached. Each method branches first on AppGlobals.instance.countryTheme
 * and then, in some cases, on appearance style or the skin style from SystemSettingsManager. Color
 * methods return Color.TRANSPARENT whenever no branch yields a value. Icon methods pass a folder
 * argument and a possibly suffixed name to OnlineResourceManager.staticMyNotices.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

object ThemeResources {
    // 获取皮肤色判断
    fun getSkinColorId(skinStyle: String): Int {
        // Only the "ph" theme combined with NIGHT appearance selects a per-skin drawable; every
        // other combination returns skinDefault, for example "blue" in any other appearance.
        return if (AppGlobals.instance.countryTheme == "ph") {
            if (AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT) {
                // Matching is case-sensitive on lowercase names, so "Blue" falls through to
                // skinDefault, unlike the capitalized names getThemeSkinColor expects.
                when (skinStyle) {
                    "purple" -> DrawableRes.skinPurple
                    "blue" -> DrawableRes.skinBlue
                    "pink" -> DrawableRes.skinPink
                    "green" -> DrawableRes.skinGreen
                    "bluepurple" -> DrawableRes.skinBluePurple
                    else -> DrawableRes.skinDefault // 默认
                }
            } else {
                DrawableRes.skinDefault
            }
        } else {
            DrawableRes.skinDefault
        }
    }

    /**
     * ------------------------------------------------
     * 次要文字色
     */
    fun getSecondaryTextColor(context: Context): Int {
        // The when has type Int? because its else branch is null, so any theme other than "ph",
        // "vi" or "cn" falls to the elvis and yields Color.TRANSPARENT.
        return when (AppGlobals.instance.countryTheme) {
            "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_secondary_text"))
            "vi", "cn" -> Color.parseColor("#373D4D")
            else -> null
        } ?: Color.TRANSPARENT
    }

    /**
     * ------------------------------------------------
     * 默认选中图标
     */
    fun getDefaultSelectorIcon(): String {
        // Only the "ph" branch applies the appearance suffix to the icon name; the other branch
        // passes "ic_selector_default" unchanged with the "vn" folder argument.
        return if (AppGlobals.instance.countryTheme == "ph") {
            val imgPh = "ph_v2"
            OnlineResourceManager.staticMyNotices(imgPh, addAppearanceSuffix("ic_selector_default"))
        } else {
            val imgVn = "vn"
            OnlineResourceManager.staticMyNotices(imgVn, "ic_selector_default")
        }
    }

    /**
     * ------------------------------------------------
     * 分割线颜色
     */
    fun getDividerColor(context: Context): Int {
        // Follows the same three-way theme split as getSecondaryTextColor, with TRANSPARENT for
        // unlisted themes.
        return when (AppGlobals.instance.countryTheme) {
            "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_all_item_divider"))
            "vi", "cn" -> Color.parseColor("#F5F7FA")
            else -> null
        } ?: Color.TRANSPARENT
    }

    /**
     * 选中图标
     */
    fun getSelectorIcon(): String {
        // Both branches apply the same skin suffix to "ic_selector" and differ only in the folder
        // argument.
        return if (AppGlobals.instance.countryTheme == "ph") {
            val imgPh = "ph_v2"
            OnlineResourceManager.staticMyNotices(imgPh, addSkinColorSuffixWithNoFilter("ic_selector"))
        } else {
            val imgVn = "vn"
            OnlineResourceManager.staticMyNotices(imgVn, addSkinColorSuffixWithNoFilter("ic_selector"))
        }
    }

    /**
     * ------------------------------------------------
     * 蓝色标签背景色
     */
    fun getBlueTabBackground(context: Context): Int {
        // The "vi" and "cn" branches give the same result as the fallback. For "ph" the appearance
        // suffix is applied first and the skin suffix is then appended to that result.
        return when (AppGlobals.instance.countryTheme) {
            "ph" -> ResourceUtils.getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg")))
            "vi" -> Color.TRANSPARENT
            "cn" -> Color.TRANSPARENT
            else -> null
        } ?: Color.TRANSPARENT
    }

    /**
     * 选取图标
     */
    fun getPickIcon(): String {
        // Same structure as getSelectorIcon, applied to the "ic_pick" name.
        return if (AppGlobals.instance.countryTheme == "ph") {
            val imgPh = "ph_v2"
            OnlineResourceManager.staticMyNotices(imgPh, addSkinColorSuffixWithNoFilter("ic_pick"))
        } else {
            val imgVn = "vn"
            OnlineResourceManager.staticMyNotices(imgVn, addSkinColorSuffixWithNoFilter("ic_pick"))
        }
    }

    /**
     * 主题皮肤色
     */
    fun getThemeSkinColor(context: Context): Int {
        // For "vi" or "cn", a skin style of "Blue" maps to "#528DED" and is then parsed into a
        // color int. An unmatched or differently cased style gives null, which becomes
        // TRANSPARENT.
        return when (AppGlobals.instance.countryTheme) {
            "ph" -> {
                // Suffixes are nested in the same order as getBlueTabBackground, appearance first
                // and skin second.
                val colorName = addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                ResourceUtils.getColorResource(context, colorName)
            }
            "vi", "cn" ->
                when (SystemSettingsManager.getSkinStyle() ) {
                    "Green" -> "#50B670"
                    "Blue" -> "#528DED"
                    "Purple" -> "#5054E9"
                    "Orange" -> "#FFA643"
                    "Red" -> "#EB5752"
                    "Dark" -> "#2B2F34"
                    else -> null
                }?.let { Color.parseColor(it) }
            else -> null
        } ?: Color.TRANSPARENT
    }
}
