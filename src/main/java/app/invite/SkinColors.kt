/*
 * Supplies theme colors, color arrays for gradients and styled label-plus-value text, choosing
 * each value from the global country theme, the appearance style and the skin style name. The "ph"
 * theme mostly resolves colors from named resources: a base name is passed through
 * addAppearanceSuffix and addSkinColorSuffix, then looked up through ResourceUtils. Other themes
 * pick hard-coded colors by lowercased skin style. Nothing is cached: each call re-reads
 * AppGlobals and SystemSettingsManager, so results follow the current settings. The two span
 * builders call getHighlightColor and getAccentColor, so they take the same theme and skin
 * branches.
 */
package app.invite

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import kotlin.ranges.coerceIn

/**
 * Holds only the Context, which is used for resource lookups and for ContextCompat.getColor in
 * applyAlpha.
 */
class SkinColors(private val context: Context) {

    /** Tab 背景色 */
    fun getTabBackgroundColor(): Int {
        // Only the "ph" theme looks up a color; every other theme returns -1 as it stands.
        val tabColor = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                // The resource name gets the appearance suffix first and then the skin suffix; a
                // failed lookup returns null, and the elvis turns that into 0.
                val themeColor = "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                ResourceUtils.getColorResource(context, themeColor) ?: 0
            } else {
                // In the "ph" theme, only NIGHT uses the skin resource; any other appearance gets
                // this fixed color whatever the skin.
                Color.parseColor("#FAFAFA")
            }
        } else {
            -1
        }
        return tabColor
    }

    /**
     * Depends on theme and appearance only; the skin style plays no part in this color.
     */
    fun getBottomBarColor() = if (AppGlobals.countryTheme == "ph")
        if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) Color.parseColor("#99FFFFFF") else Color.parseColor("#80000000")
    else Color.parseColor("#B22E333F")

    /** 皮肤色淡色 */
    fun getSkinTintColor() = if (AppGlobals.countryTheme == "ph") {
        // The resource id, not the color, is passed in, so a missing resource (id 0) yields 0;
        // with 6f the alpha works out as 6 / 100 × 255 = 15.3, truncated to 15.
        applyAlpha(
            ResourceUtils.getResourceId(
                context,
                "color",
                "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
            ), 6f
        )
    } else {
        // Matching ignores case because the stored style is lowercased, so "Orange" and "orange"
        // both take the first branch; any unrecognised name falls to else.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "orange" -> Color.parseColor("#0FFFA643") // 橙色
            "purple" -> Color.parseColor("#0F4353FF") // 紫色
            "red" -> Color.parseColor("#0FEB5752") // 红色
            "blue" -> Color.parseColor("#0F4386FF") // 蓝色
            "dark" -> Color.parseColor("#0FC19A63") // 黑色
            "green" -> Color.parseColor("#0F46B368") // 绿色
            else -> Color.parseColor("#0F4386FF") // 默认蓝色
        }
    }

    /** 皮肤色渐隐渐变色（透明-主色-透明） */
    fun getSkinFadeColors() = if (AppGlobals.countryTheme == "ph") {
        // The "ph" theme recognises a different set of style names (pink, green, purple, blue,
        // bluepurple) than other themes, so a style such as "red" or "orange" falls to else here.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "pink" -> intArrayOf(
                Color.parseColor("#00ED2591"), // 透明的主色
                Color.parseColor("#1AED2591"), // 主色,10%透明度
                Color.parseColor("#00ED2591")  // 透明的主色
            )

            "green" -> intArrayOf(
                Color.parseColor("#0025B883"), // 透明的主色
                Color.parseColor("#1A25B883"), // 主色,10%透明度
                Color.parseColor("#0025B883")  // 透明的主色
            )

            "purple" -> intArrayOf(
                Color.parseColor("#008D51F6"), // 透明的主色
                Color.parseColor("#1A8D51F6"), // 主色,10%透明度
                Color.parseColor("#008D51F6")  // 透明的主色
            )

            "blue" -> intArrayOf(
                Color.parseColor("#005276F0"), // 透明的主色
                Color.parseColor("#1A5276F0"), // 主色,10%透明度
                Color.parseColor("#005276F0")  // 透明的主色
            )

            "bluepurple" -> intArrayOf(
                Color.parseColor("#005A61FF"), // 透明的主色
                Color.parseColor("#1A5A61FF"), // 主色,10%透明度
                Color.parseColor("#005A61FF")  // 透明的主色
            )

            else -> intArrayOf(
                Color.parseColor("#005276F0"), // 透明的主色
                Color.parseColor("#1A5276F0"), // 主色,10%透明度
                Color.parseColor("#005276F0")  // 透明的主色
            )
        }
    } else {
        // Each array is three stops: the same RGB with zero alpha at both ends and alpha 0x1A in
        // the middle, so the color fades in and back out.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "orange" -> intArrayOf(
                Color.parseColor("#00FFA643"), // 透明的主色
                Color.parseColor("#1AFFA643"), // 主色,10%透明度
                Color.parseColor("#00FFA643")  // 透明的主色
            )

            "purple" -> intArrayOf(
                Color.parseColor("#006A52F0"), // 透明的主色
                Color.parseColor("#1A6A52F0"), // 主色,10%透明度
                Color.parseColor("#006A52F0")  // 透明的主色
            )

            "red" -> intArrayOf(
                Color.parseColor("#00EB5752"), // 透明的主色
                Color.parseColor("#1AEB5752"), // 主色,10%透明度
                Color.parseColor("#00EB5752")  // 透明的主色
            )

            "blue" -> intArrayOf(
                Color.parseColor("#005276F0"), // 透明的主色
                Color.parseColor("#1A5276F0"), // 主色,10%透明度
                Color.parseColor("#005276F0")  // 透明的主色
            )

            "dark" -> intArrayOf(
                Color.parseColor("#00C19A63"), // 透明的主色
                Color.parseColor("#1AC19A63"), // 主色,10%透明度
                Color.parseColor("#00C19A63")  // 透明的主色
            )

            "green" -> intArrayOf(
                Color.parseColor("#0046B368"), // 透明的主色
                Color.parseColor("#1A46B368"), // 主色
                Color.parseColor("#0046B368")  // 透明的主色
            )

            else -> intArrayOf(
                Color.parseColor("#005276F0"), // 透明的主色
                Color.parseColor("#1A5276F0"), // 主色
                Color.parseColor("#005276F0")  // 透明的主色
            )

        }
    }

    /** 半透明主色到主色的渐变色 */
    fun getSkinSolidColors() = if (AppGlobals.countryTheme == "ph") {
        // The first stop has alpha 0x80; the second is a six-digit string, which parseColor reads
        // as fully opaque.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "pink" -> intArrayOf(
                Color.parseColor("#80ED2591"), // 50%透明度
                Color.parseColor("#ED2591")    // 主色（无透明度）
            )

            "green" -> intArrayOf(
                Color.parseColor("#8025B883"), // 50%透明度
                Color.parseColor("#25B883")    // 主色（无透明度）
            )

            "purple" -> intArrayOf(
                Color.parseColor("#808D51F6"), // 50%透明度
                Color.parseColor("#8D51F6")    // 主色（无透明度）
            )

            "blue" -> intArrayOf(
                Color.parseColor("#803C82E5"), // 50%透明度
                Color.parseColor("#3C82E5")    // 主色（无透明度）
            )

            "bluepurple" -> intArrayOf(
                Color.parseColor("#805A61FF"), // 50%透明度
                Color.parseColor("#5A61FF")    // 主色（无透明度）
            )

            else -> intArrayOf(
                Color.parseColor("#803C82E5"), // 50%透明度
                Color.parseColor("#3C82E5")    // 主色（无透明度）
            )
        }
    } else {
        // Same two-stop layout as the "ph" branch, selected from the non-"ph" style names; unknown
        // names get the else pair.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "orange" -> intArrayOf(
                Color.parseColor("#80FFA643"), // 50%透明度
                Color.parseColor("#FFA643")    // 主色（无透明度）
            )

            "purple" -> intArrayOf(
                Color.parseColor("#805054E9"), // 50%透明度
                Color.parseColor("#5054E9")    // 主色（无透明度）
            )

            "red" -> intArrayOf(
                Color.parseColor("#80EB5752"), // 50%透明度
                Color.parseColor("#EB5752")    // 主色（无透明度）
            )

            "blue" -> intArrayOf(
                Color.parseColor("#803C82E5"), // 50%透明度
                Color.parseColor("#3C82E5")    // 主色（无透明度）
            )

            "dark" -> intArrayOf(
                Color.parseColor("#80CAA97A"), // 50%透明度
                Color.parseColor("#CAA97A")    // 主色（无透明度）
            )

            "green" -> intArrayOf(
                Color.parseColor("#8046B368"), // 50%透明度
                Color.parseColor("#46B368")    // 主色（无透明度）
            )

            else -> intArrayOf(
                Color.parseColor("#803C82E5"), // 50%透明度
                Color.parseColor("#3C82E5")   // 主色（无透明度）
            )
        }
    }

    fun getPrimaryTextColor(): Int {
        val textColor = if (AppGlobals.countryTheme == "ph") {
            // Only the appearance suffix is added here, so the primary text color changes with
            // appearance but never with the skin style; a failed lookup gives 0.
            val themeColor = "ph_primary_text".addAppearanceSuffix()
            ResourceUtils.getColorResource(context, themeColor) ?: 0
        } else {
            // Non-"ph" themes use one fixed text color, the same value used for label text in both
            // span builders.
            Color.parseColor("#2E333F")
        }
        return textColor
    }

    /** 皮肤色淡色 */
    fun getSecondaryBackgroundColor() = if (AppGlobals.countryTheme == "ph") {
        // Returns a single opaque color per style; "blue" and the else branch give the same value
        // in both theme branches.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "green" -> Color.parseColor("#C8FFEB")
            "pink" -> Color.parseColor("#FFD3EB")
            "purple" -> Color.parseColor("#F2E5FF")
            "blue" -> Color.parseColor("#DAE4FF")
            "bluepurple" -> Color.parseColor("#DCDEFF")
            else -> Color.parseColor("#DAE4FF")
        }
    } else {
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "orange" -> Color.parseColor("#FFE2C6")
            "purple" -> Color.parseColor("#DADBFF")
            "red" -> Color.parseColor("#FFD4D2")
            "blue" -> Color.parseColor("#DAE4FF")
            "dark" -> Color.parseColor("#B2B2B2")
            "green" -> Color.parseColor("#CCF4C3")
            else -> Color.parseColor("#DAE4FF")
        }
    }

    /** 皮肤色渐变色 */
    fun getSkinGradientColors() = if (AppGlobals.countryTheme == "ph") {
        // Two opaque stops per style, the lighter one first in most branches.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "pink" -> intArrayOf(
                Color.parseColor("#FE84C6"),
                Color.parseColor("#ED2591")
            )

            "green" -> intArrayOf(
                Color.parseColor("#37DCA0"),
                Color.parseColor("#00AC6E")
            )

            "purple" -> intArrayOf(
                Color.parseColor("#B871FF"),
                Color.parseColor("#962BFF")
            )

            "blue" -> intArrayOf(
                Color.parseColor("#84B7FF"),
                Color.parseColor("#1778FF")
            )

            "bluepurple" -> intArrayOf(
                Color.parseColor("#5CA0FF"),
                Color.parseColor("#5A61FF")
            )

            else -> intArrayOf(
                Color.parseColor("#84B7FF"),
                Color.parseColor("#1778FF")
            )
        }
    } else {
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "orange" -> intArrayOf(
                Color.parseColor("#FFE2C6"),
                Color.parseColor("#FFA643")
            )  // 橙色渐变
            "purple" -> intArrayOf(
                Color.parseColor("#9DA8FF"),
                Color.parseColor("#181BD7")
            )  // 紫色渐变
            "red" -> intArrayOf(
                Color.parseColor("#FFD4D2"),
                Color.parseColor("#EB5752")
            )    // 红色渐变
            "blue" -> intArrayOf(
                Color.parseColor("#9DBEFF"),
                Color.parseColor("#1851D7")
            )  // 蓝色渐变
            "dark" -> intArrayOf(
                Color.parseColor("#B2B2B2"),
                Color.parseColor("#2B2F34")
            )    // 黑色渐变
            "green" -> intArrayOf(
                Color.parseColor("#CAF1C1"),
                Color.parseColor("#46B368")
            )    // 绿色渐变
            else -> intArrayOf(
                Color.parseColor("#9DBEFF"),
                Color.parseColor("#1851D7")
            )    // 默认蓝色渐变
        }
    }

    /**
     * colorResId must be a color resource id, not a color int; 0 stands for a failed lookup and
     * short-circuits to 0.
     */
    fun applyAlpha(@ColorRes colorResId: Int, alphaPercent: Float): Int {
        // Returning before ContextCompat.getColor keeps an id of 0 from reaching the resource
        // lookup.
        if (colorResId == 0) {
            return 0 //没有找到颜色资源，返回透明色
        }
        val baseColor = ContextCompat.getColor(context, colorResId)
        // Clamping keeps out-of-range percentages valid: 150f becomes 1.0 (alpha 255) and -10f
        // becomes 0 (alpha 0).
        val clampedFraction = (alphaPercent / 100f).coerceIn(0f, 1f)
        // toInt truncates, so 30f gives 255 × 0.3 = 76.5, stored as 76.
        val alpha = (255 * clampedFraction).toInt()
        // Only the alpha byte is replaced; the RGB of the resource color is kept.
        return ColorUtils.setAlphaComponent(baseColor, alpha)
    }

    /** 强调色 */
    fun getAccentColor(): Int {
        // In the "ph" theme, the accent and highlight colors resolve the same resource name, so
        // they match.
        val accentColor = if (AppGlobals.countryTheme == "ph") {
            val themeColor = "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
            ResourceUtils.getColorResource(context, themeColor) ?: 0
        } else {
            // Outside "ph", this table and the one in getHighlightColor differ only for "dark";
            // every other style, and else, gives the same color in both.
            when (SystemSettingsManager.getSkinStyle().lowercase()) {
                "orange" -> Color.parseColor("#FFA643")
                "purple" -> Color.parseColor("#5054E9")
                "red" -> Color.parseColor("#EB5752")
                "blue" -> Color.parseColor("#3C82E5")
                "dark" -> Color.parseColor("#2B2F34")
                "green" -> Color.parseColor("#46B368")
                else -> Color.parseColor("#3C82E5")
            }
        }
        return accentColor
    }

    /** 高亮色 */
    fun getHighlightColor(): Int {
        val highlightColor = if (AppGlobals.countryTheme == "ph") {
            val themeColor = "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
            ResourceUtils.getColorResource(context, themeColor) ?: 0
        } else {
            // For "dark" this returns a lighter color than the accent table's dark value.
            when (SystemSettingsManager.getSkinStyle().lowercase()) {
                "orange" -> Color.parseColor("#FFA643")
                "purple" -> Color.parseColor("#5054E9")
                "red" -> Color.parseColor("#EB5752")
                "blue" -> Color.parseColor("#3C82E5")
                "dark" -> Color.parseColor("#CAA97A")
                "green" -> Color.parseColor("#46B368")
                else -> Color.parseColor("#3C82E5")
            }
        }
        return highlightColor
    }

    /** 皮肤色到透明的渐变色 */
    fun getSkinTransparentGradient() = if (AppGlobals.countryTheme == "ph") {
        // Resolved to an id rather than a color so that applyAlpha can set the alpha of each stop.
        val themeColor = "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
        val colorResId = ResourceUtils.getResourceId(context, "color", themeColor)
        // Gives the skin color at alpha 76 (30%) fading to the same color at alpha 0; if the
        // resource is missing, both stops are 0.
        intArrayOf(applyAlpha(colorResId, 30f), applyAlpha(colorResId, 0f))
    } else {
        // Two stops per style: alpha 0x4D first, then the same RGB with zero alpha.
        when (SystemSettingsManager.getSkinStyle().lowercase()) {
            "orange" -> intArrayOf(
                Color.parseColor("#4DFFA643"), // 主色 #FFA643,30%透明度
                Color.parseColor("#00FFA643")  // 透明的主色
            )

            "purple" -> intArrayOf(
                Color.parseColor("#4D5054E9"), // 主色 #5054E9,30%透明度
                Color.parseColor("#005054E9")  // 透明的主色
            )

            "red" -> intArrayOf(
                Color.parseColor("#4DE54A3C"), // 主色 #E54A3C,30%透明度
                Color.parseColor("#00E54A3C")  // 透明的主色
            )

            "blue" -> intArrayOf(
                Color.parseColor("#4D3C82E5"), // 主色 #3C82E5,30%透明度
                Color.parseColor("#003C82E5")  // 透明的主色
            )

            "dark" -> intArrayOf(
                Color.parseColor("#4DCAA97A"), // 主色 #CAA97A,30%透明度
                Color.parseColor("#00CAA97A")  // 透明的主色
            )

            "green" -> intArrayOf(
                Color.parseColor("#4D46B368"), // 主色 #46B368,30%透明度
                Color.parseColor("#0046B368")  // 透明的主色
            )

            else -> intArrayOf(
                Color.parseColor("#4D3C82E5"), // 默认蓝色,30%透明度
                Color.parseColor("#003C82E5")  // 透明色
            )
        }
    }

    /**
     * 标题+数值文本，数值用高亮色加粗 */
    fun buildValueSpannable(originStr: String, value: String): SpannableStringBuilder {
        // Despite its name, this holds a parsed color int, not a resource id; the "ph" theme picks
        // it by appearance, other themes use a fixed value.
        val textColorRes = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) Color.parseColor("#D9FFFFFF")
            else Color.parseColor("#B2000000")
        } else {
            Color.parseColor("#2E333F")
        }
        return SpannableStringBuilder().apply {
            val spanText = SpannableString(originStr)
            // The label span covers the whole of originStr; EXCLUSIVE_EXCLUSIVE means text later
            // inserted at either edge does not take the span.
            spanText.setSpan(
                ForegroundColorSpan(textColorRes),
                0,
                originStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Spans are set on each SpannableString before it is appended, so the label and the
            // value keep separate ranges in the builder.
            append(spanText)

            // The value is styled over its full length with the highlight color, read at call
            // time, plus bold.
            val spanValue = SpannableString(value)
            spanValue.setSpan(
                ForegroundColorSpan(getHighlightColor()),
                0,
                value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanValue.setSpan(StyleSpan(Typeface.BOLD), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(spanValue)
        }
    }

    // 标题+数值文本，数值用强调色加粗
    fun buildAccentSpannable(originStr: String, value: String): SpannableStringBuilder {
        // Same label color rule as buildValueSpannable; only the value color differs.
        val textColorRes = if (AppGlobals.countryTheme == "ph") {
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) Color.parseColor("#D9FFFFFF")
            else Color.parseColor("#B2000000")
        } else {
            Color.parseColor("#2E333F")
        }
        return SpannableStringBuilder().apply {
            val spanText = SpannableString(originStr)
            spanText.setSpan(
                ForegroundColorSpan(textColorRes),
                0,
                originStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(spanText)

            // 数值强调色
            val spanNum = SpannableString(value)
            spanNum.setSpan(
                ForegroundColorSpan(  getAccentColor()),
                0,
                value.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanNum.setSpan(StyleSpan(Typeface.BOLD), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)//加粗
            append(spanNum)
        }
    }
}
