package app.ui.theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * 主题数值工具，根据当前国家样式返回对应的数值或颜色。
 * Theme value helpers that return values/colors based on the current country style.
 */

/**
 * 将 dp 值按屏幕密度换算为 [T]；整数类型时，大于 0 且小于 1 的结果按 1 计算。
 * Converts a dp value to pixels as [T]; for integer types, results between 0 and 1 count as 1.
 */
private inline fun <reified T : Number> Number.dp(): T {
    // The density is read on every call, so values track DensityUtils and are never cached. Every
    // getter below recomputes on each access.
    val px = toFloat() * DensityUtils.getDensity()
    // Only the Int and Long branches use this clamp, so any positive size rounds to at least one
    // pixel. At density 0.75, 1dp gives 0.75px, which becomes 1. Zero and negative values are not
    // clamped.
    val clamped = if (px > 0f && px < 1f) 1f else px
    // This is a reified type check, so any type other than Float, Double, Int or Long (Short, for
    // example) throws IllegalStateException at runtime, not at compile time.
    return when (T::class) {
        // Float and Double return the raw product with no clamp. Callers that truncate with
        // toInt() can therefore get 0; at density 1, 0.8dp gives 0.8f, which truncates to 0.
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Rounding goes through MathUtils. For example, 49dp at density 2.75 is 134.75px before
        // rounding.
        Int::class -> MathUtils.roundToInt(clamped) as T
        // This mirrors the Int branch; it uses the same clamped value with a Long result.
        Long::class -> MathUtils.roundToLong(clamped) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * 返回大间距，PH 版 49dp，其它版本 60dp。
 * Returns large spacing: 49dp for PH, 60dp otherwise.
 */
val spacingL: Int
    get() = if (AppGlobals.countryCode == "ph") 49.dp<Int>() else 60.dp<Int>()

/**
 * 返回小间距，PH 版 22dp，其它版本 20dp。
 * Returns small spacing: 22dp for PH, 20dp otherwise.
 */
val paddingSmall: Int
    get() = if (AppGlobals.countryCode == "ph") 22.dp<Int>() else 20.dp<Int>()

/**
 * 返回中等间距，PH 版 24dp，其它版本 32dp。
 * Returns medium spacing: 24dp for PH, 32dp otherwise.
 */
val paddingMedium: Int
    get() = if (AppGlobals.countryCode == "ph") 24.dp<Int>() else 32.dp<Int>()

/**
 * 返回大内边距，PH 版 8dp，其它版本 12dp。
 * Returns large padding: 8dp for PH, 12dp otherwise.
 */
val paddingLarge: Int
    get() = if (AppGlobals.countryCode == "ph") 8.dp<Int>() else 12.dp<Int>()

/**
 * 返回中等外边距，PH 版 16dp，其它版本 19dp。
 * Returns medium margin: 16dp for PH, 19dp otherwise.
 */
val spacingM: Int
    get() = if (AppGlobals.countryCode == "ph") 16.dp<Int>() else 19.dp<Int>()

/**
 * 返回极小间距，PH 版 2dp，其它版本 5dp。
 * Returns extra-small spacing: 2dp for PH, 5dp otherwise.
 */
val spacingXs: Int
    get() = if (AppGlobals.countryCode == "ph") 2.dp<Int>() else 5.dp<Int>()

/**
 * 返回大宽度，PH 版 358dp，其它版本 349dp。
 * Returns the large width: 358dp for PH, 349dp otherwise.
 */
val largeWidth: Int
    get() = if (AppGlobals.countryCode == "ph") 358.dp<Int>() else 349.dp<Int>()

/**
 * 返回标记值，PH 版 0，其它版本 -1。
 * Returns the flag value: 0 for PH, -1 otherwise.
 */
val noneFlag: Int
    get() = if (AppGlobals.countryCode == "ph") 0 else -1

/**
 * 返回数值，PH 版 510，其它版本 600。
 * Returns 510 for PH, 600 otherwise.
 */
val maxWidth: Int
    get() = if (AppGlobals.countryCode == "ph") 510 else 600

/**
 * 返回主文本色，PH 版跟随外观，其它版本固定深灰色。
 * Returns the primary text color, appearance-aware for PH and fixed gray otherwise.
 */
fun getPrimaryTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> Color.parseColor("#373D4D")
} ?: 0

/**
 * 返回副文本色，PH 版跟随外观，其它版本固定蓝灰色。
 * Returns the secondary text color, appearance-aware for PH and fixed blue-gray otherwise.
 */
fun getSecondaryTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_secondary_text"))
    else -> Color.parseColor("#6E747B")
} ?: 0

/**
 * 返回默认分割线色，PH 版跟随外观，其它版本固定 #F1F1F1。
 * Returns the default divider color: appearance-aware for PH, fixed #F1F1F1 otherwise.
 */
fun getDividerColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_all_item_divider"))
    else -> Color.parseColor("#F1F1F1")
} ?: 0

/**
 * 返回浅灰分割线色，PH 版与默认底线一致（跟随外观），其它版本固定 #9A9A9A。
 * Returns the light-gray divider color: same as DividerColor for PH, fixed #9A9A9A otherwise.
 */
fun getDividerGrayColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_all_item_divider"))
    else -> Color.parseColor("#9A9A9A")
} ?: 0

/**
 * 返回列表分割线色，PH 版跟随外观，其它版本为 0。
 * Returns the item divider color: appearance-aware for PH, 0 otherwise.
 */
fun getItemDividerColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_all_item_divider"))
    else -> 0
} ?: 0

/**
 * 返回主题支持/更多类文本色，PH 版跟随外观，其它版本固定深灰色。
 * Returns the supporting/more text color, appearance-aware for PH and fixed gray otherwise.
 */
fun getSupportTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_secondary_text"))
    else -> Color.parseColor("#373D4D")
} ?: 0

/**
 * 返回按钮文字色，PH 版使用 ph_button_text 颜色资源，其它版本固定白色。
 * Returns the button text color: the ph_button_text color resource for PH, fixed white otherwise.
 */
fun getButtonTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, "ph_button_text")
    else -> Color.WHITE
} ?: 0

/**
 * 返回边框色，PH 版使用皮肤色，其它版本固定白色。
 * Returns the border color: the skin color for PH, fixed white otherwise.
 */
fun getSkinBorderColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
    else -> Color.WHITE
} ?: 0

/**
 * 返回皮肤设计色，PH 版使用皮肤色，其它版本固定白色。
 * Returns the skin design color: the skin color for PH, fixed white otherwise.
 */
fun getSkinDesignColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
    else -> Color.WHITE
} ?: 0

/**
 * 返回品牌色，PH 版使用皮肤色，其它版本使用主题蓝色。
 * Returns the brand color: the skin color for PH, theme blue otherwise.
 */
fun getBrandColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3")))
    else -> ResourceUtils.getColorResource(context, addSkinColorSuffix("points_mall_primary_blue_color"))
} ?: 0

/**
 * 返回默认文字色，PH 版跟随外观，其它版本固定深灰色。
 * Returns the default text color, appearance-aware for PH and fixed gray otherwise.
 */
fun getDefaultTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> Color.parseColor("#373D4D")
} ?: 0

/**
 * 返回原有蓝白卡片背景色，PH 版跟随外观（夜间加皮肤后缀），其它版本固定白色。
 * Returns the existing blue/white card background color: appearance-aware for PH
 * (with the skin suffix at night) and fixed white otherwise.
 */
fun getCardBackgroundColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> {
        // The appearance suffix is always applied first. At night the skin suffix is added on top
        // of it, in the same order as the other skin lookups (skin(appearance(name))).
        val name = addAppearanceSuffix("ph_blue_card_bg")
        // If this lookup yields null, the trailing ?: 0 on the whole when makes the result 0.
        ResourceUtils.getColorResource(
            context,
            if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                // This applies only to night appearance. Other appearances resolve the plain
                // appearance-suffixed name with no skin variant.
                addSkinColorSuffix(name)
            } else {
                // In non-night appearances the skin suffix is not added.
                name
            }
        )
    }
    else -> Color.WHITE
} ?: 0

/**
 * 返回主标题色，PH 版跟随外观，其它版本固定深灰色。
 * Returns the main title color, appearance-aware for PH and fixed gray otherwise.
 */
fun getTitleColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> Color.parseColor("#373D4D")
} ?: 0

/**
 * 返回主色，PH 版跟随外观，其它版本使用 primary_text 颜色资源。
 * Returns the primary color: appearance-aware for PH, the primary_text color resource otherwise.
 */
fun getPrimaryColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> ResourceUtils.getColorResource(context, "primary_text")
} ?: 0

/**
 * 返回内容文字色，PH 版跟随外观，其它版本使用 primary_text 颜色资源。
 * Returns the content text color: appearance-aware for PH, the primary_text color resource otherwise.
 */
fun getContentTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> ResourceUtils.getColorResource(context, "primary_text")
} ?: 0

/**
 * 返回小字号文本尺寸，PH 版 12dp，其它版本 0。
 * Returns the small text size: 12dp for PH, 0 otherwise.
 */
val hintTextSize: Int
    get() = if (AppGlobals.countryCode == "ph") 12.dp<Int>() else 0

/**
 * 返回副标题行背景色，PH 版使用皮肤色，其它版本固定浅灰色。
 * Returns the subtitle row background color: the skin color for PH and fixed light gray otherwise.
 */
fun getThemeSkinColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
    else -> Color.parseColor("#F3F4F6")
} ?: 0

/**
 * 返回主蓝色或默认文字色，PH 版跟随外观，其它版本使用主题蓝色。
 * Returns the primary blue or default text color, appearance-aware for PH and theme blue otherwise.
 */
fun getPrimaryBlueOrTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> ResourceUtils.getColorResource(context, addSkinColorSuffix("points_mall_primary_blue_color"))
} ?: 0

/**
 * 返回按钮高度，PH 版 44dp，其它版本 38dp。
 * Returns button height: 44dp for PH, 38dp otherwise.
 */
val buttonHeight: Int
    get() = if (AppGlobals.countryCode == "ph") 44.dp<Int>() else 38.dp<Int>()

/**
 * 返回辅助文本色，PH 版跟随外观，cn/vi 版使用 support_text，其它为 0。
 * Returns the supporting text color: appearance-aware for PH, support_text for cn/vi, 0 otherwise.
 */
fun getLocalizedSupportColor(): Int = when (AppGlobals.countryCode) {
    "cn", "vi" -> ResourceUtils.getColorResource(AppGlobals.context, "support_text")
    "ph" -> ResourceUtils.getColorResource(AppGlobals.context, addAppearanceSuffix("ph_secondary_text"))
    else -> null
} ?: 0

/**
 * 返回辅助文本色，PH 版跟随外观，cn/vi 版使用 support_text，其它为 0。
 * Returns the supporting text color: appearance-aware for PH, support_text for cn/vi, 0 otherwise.
 */
fun getLocalizedSupportText(): Int = when (AppGlobals.countryCode) {
    "cn", "vi" -> ResourceUtils.getColorResource(AppGlobals.context, "support_text")
    "ph" -> ResourceUtils.getColorResource(AppGlobals.context, addAppearanceSuffix("ph_secondary_text"))
    else -> null
} ?: 0

/**
 * 返回数值，PH 版 510，其它版本 500。
 * Returns 510 for PH, 500 otherwise.
 */
val maxHeight: Int
    get() = if (AppGlobals.countryCode == "ph") 510 else 500

/**
 * 返回数值，PH 版 510，其它版本 500。
 * Returns 510 for PH, 500 otherwise.
 */
val secondaryMaxHeight: Int
    get() = if (AppGlobals.countryCode == "ph") 510 else 500

/**
 * 返回数值，PH 版 590，其它版本 600。
 * Returns 590 for PH, 600 otherwise.
 */
val contentWidth: Int
    get() = if (AppGlobals.countryCode == "ph") 590 else 600

/**
 * PH 版内容居中，其它版本竖向居中。
 * Centers content for PH theme and centers it vertically otherwise.
 */
fun LinearLayout.applyLayoutGravity() {
    // This assignment replaces any gravity set earlier on the layout, including flags set in XML.
    gravity = when (AppGlobals.countryCode) {
        "ph" -> Gravity.CENTER
        else -> Gravity.CENTER_VERTICAL
    }
}

/**
 * PH 版隐藏图标，其它版本显示图标。
 * Hides the icon for PH theme and shows it otherwise.
 */
fun ImageView.setExpandIcon() {
    when (AppGlobals.countryCode) {
        "ph" -> {
            // Both branches set visibility and image, so repeated calls on a reused view always
            // leave it in a state that matches the current country.
            visibility = View.GONE
            // The image is still replaced while hidden, so the view does not keep the expand icon
            // from an earlier call.
            setImageResource(DrawableRes.placeholder)
        }
        else -> {
            // Visibility is reset explicitly because the PH branch may earlier have set this same
            // view to GONE.
            visibility = View.VISIBLE
            // This is the non-PH image. The PH branch swaps in the placeholder instead.
            setImageResource(DrawableRes.ic_expand)
        }
    }
}

/**
 * 设置详情箭头图标，PH 版跟随外观，其它版本使用内置图标。
 * Sets the detail arrow icon: appearance-aware for PH and the bundled icon otherwise.
 */
fun ImageView.setArrowIcon() {
    // Visibility is not changed here; the view keeps whatever visibility it already has.
    when (AppGlobals.countryCode) {
        "ph" -> ResourceUtils.loadImageRes(this, addAppearanceSuffix("ic_funding_detail_arrow"))
        else -> setImageResource(DrawableRes.ic_arrow)
    }
}

/**
 * 设置日期图标，PH 版跟随外观，其它版本隐藏。
 * Sets the date icon: appearance-aware for PH and hidden for other countries.
 */
fun ImageView.setDateIcon() {
    when (AppGlobals.countryCode) {
        "ph" -> {
            // Visibility is made VISIBLE explicitly, since the non-PH branch sets GONE on the same
            // view.
            visibility = View.VISIBLE
            // The image is resolved by name, with the appearance suffix applied first.
            ResourceUtils.loadImageRes(this, addAppearanceSuffix("ic_funding_detail_date"))
        }
        else -> {
            // This hides the icon for every country other than PH, including unknown codes.
            visibility = View.GONE
            // A placeholder replaces any earlier date image, so the hidden view does not hold a
            // stale image.
            setImageResource(DrawableRes.placeholder)
        }
    }
}

/**
 * 返回缩放尺寸，PH 版 0.8dp，其它版本 0.6dp，取整。
 * Returns the scaled size: 0.8dp for PH and 0.6dp otherwise, truncated to an integer.
 */
val scaledTextSize: Int
    get() = when (AppGlobals.countryCode) {
        "ph" -> 0.8f.dp<Float>().toInt()
        else -> 0.6f.dp<Float>().toInt()
    }

/**
 * 返回通用圆角，PH 版 28dp，其它版本 32dp。
 * Returns generic radius: 28dp for PH, 32dp otherwise.
 */
val radius: Int
    get() = if (AppGlobals.countryCode == "ph") 28.dp<Int>() else 32.dp<Int>()

/**
 * 返回最小尺寸，PH 版 6dp，其它版本 2dp。
 * Returns the minimum size: 6dp for PH and 2dp otherwise.
 */
val textScaleSmall: Float
    get() = if (AppGlobals.countryCode == "ph") 6.dp<Float>() else 2.dp<Float>()

/**
 * 返回中等尺寸，PH 版 12dp，其它版本 14dp。
 * Returns the medium size: 12dp for PH and 14dp otherwise.
 */
val textScaleMedium: Float
    get() = if (AppGlobals.countryCode == "ph") 12.dp<Float>() else 14.dp<Float>()

/**
 * 返回较大尺寸，PH 版 12dp，其它版本 16dp。
 * Returns the larger size: 12dp for PH and 16dp otherwise.
 */
val textScaleXl: Float
    get() = if (AppGlobals.countryCode == "ph") 12.dp<Float>() else 16.dp<Float>()

/**
 * PH 版字重 400，其它版本 500。
 * Returns weight 400 for PH and 500 otherwise.
 */
val fontWeight: Int
    get() = if (AppGlobals.countryCode == "ph") 400 else 500

/**
 * 返回大尺寸，PH 版 12dp，其它版本 4dp。
 * Returns the large size: 12dp for PH and 4dp otherwise.
 */
val textScaleLarge: Float
    get() = if (AppGlobals.countryCode == "ph") 12.dp<Float>() else 4.dp<Float>()

/**
 * 当前是否为 PH 样式
 * Whether the PH style is active
 */
val isPhoneStyle: Boolean
    get() = AppGlobals.countryCode == "ph"

/**
 * 返回指示器图片，找不到时使用透明背景。
 * Returns the indicator drawable, falling back to a transparent background when missing.
 */
fun getIndicatorDrawable(context: Context): Drawable? = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getDrawableResource(context, addSkinColorSuffix(addAppearanceSuffix("tab_indicator_18")))
    else -> ResourceUtils.getDrawableResource(context, addSkinColorSuffixWithNoFilter("bg_yuebao_indicator"))
} ?: ResourceUtils.getDrawableResource(context, "background_transparent")

/**
 * Returns 8dp for PH and 4dp otherwise, converted to whole pixels.
 */
fun getPaddingTiny(): Int = when (AppGlobals.countryCode) {
    "ph" -> 8.dp<Int>()
    else -> 4.dp<Int>()
}

/**
 * Returns the same values as getPaddingTiny: 8dp for PH and 4dp otherwise.
 */
fun getPaddingTinyTwo(): Int = when (AppGlobals.countryCode) {
    "ph" -> 8.dp<Int>()
    else -> 4.dp<Int>()
}

/**
 * Returns the same values as getPaddingTiny: 8dp for PH and 4dp otherwise.
 */
fun getPaddingXs(): Int = when (AppGlobals.countryCode) {
    "ph" -> 8.dp<Int>()
    else -> 4.dp<Int>()
}

/**
 * Returns the same values as getPaddingTiny: 8dp for PH and 4dp otherwise.
 */
fun getPaddingSmallTwo(): Int = when (AppGlobals.countryCode) {
    "ph" -> 8.dp<Int>()
    else -> 4.dp<Int>()
}

/**
 * Returns 12dp for PH and 6dp otherwise.
 */
fun getMarginSmall(): Int = when (AppGlobals.countryCode) {
    "ph" -> 12.dp<Int>()
    else -> 6.dp<Int>()
}

/**
 * Returns 12dp for PH and 14dp otherwise; unlike the other margins, PH is the smaller value here.
 */
fun getMarginMedium(): Int = when (AppGlobals.countryCode) {
    "ph" -> 12.dp<Int>()
    else -> 14.dp<Int>()
}

/**
 * Returns 12dp for PH and 4dp otherwise.
 */
fun getMarginLarge(): Int = when (AppGlobals.countryCode) {
    "ph" -> 12.dp<Int>()
    else -> 4.dp<Int>()
}

/**
 * 返回工具栏高度，PH 版 44dp，其它版本 38dp。
 * Returns toolbar height: 44dp for PH, 38dp otherwise.
 */
val toolbarHeight: Int
    get() = if (AppGlobals.countryCode == "ph") 44.dp<Int>() else 38.dp<Int>()

/**
 * 返回图标较小尺寸，PH 版 11dp，其它版本 12dp。
 * Returns small icon size: 11dp for PH and 12dp otherwise.
 */
val iconSizeSmall: Int
    get() = if (AppGlobals.countryCode == "ph") 11.dp<Int>() else 12.dp<Int>()

/**
 * The values and colours the Yuebao deposit history reads under their own names; the spacing
 * ones are the getters above.
 */
@get:JvmName("paddingTinyValue")
val paddingTiny: Int
    get() = getPaddingTiny()

@get:JvmName("paddingTinyTwoValue")
val paddingTinyTwo: Int
    get() = getPaddingTinyTwo()

@get:JvmName("paddingXsValue")
val paddingXs: Int
    get() = getPaddingXs()

@get:JvmName("paddingSmallTwoValue")
val paddingSmallTwo: Int
    get() = getPaddingSmallTwo()

@get:JvmName("marginSmallValue")
val marginSmall: Int
    get() = getMarginSmall()

@get:JvmName("marginMediumValue")
val marginMedium: Int
    get() = getMarginMedium()

@get:JvmName("marginLargeValue")
val marginLarge: Int
    get() = getMarginLarge()

/** Space above the first row of a list: 8dp. */
val listTopPadding: Int
    get() = 8.dp<Int>()

/** Width added to a tab's measured text: 24dp. */
val tabExtraWidth: Int
    get() = 24.dp<Int>()

/** Height of a custom tab, the tab row's 38dp. */
val tabHeight: Int
    get() = 38.dp<Int>()

/** Weight of the selected tab's text: 600. */
val selectedTabFontWeight: Int
    get() = 600

/** Weight of an amount: 600. */
val amountFontWeight: Int
    get() = 600

/** Weight of a date text: 400. */
val dateTextFontWeight: Int
    get() = 400

/** Weight of a label: 400. */
val labelFontWeight: Int
    get() = 400

/**
 * Returns the selected tab's text color: appearance-aware for PH, theme blue otherwise.
 */
fun getSelectedTabTextColor(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> ResourceUtils.getColorResource(context, addSkinColorSuffix("points_mall_primary_blue_color"))
} ?: 0

/**
 * Returns the text color of a picked value (a date): appearance-aware for PH, fixed gray otherwise.
 */
fun getPrimaryTextColorAlt(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_primary_text"))
    else -> Color.parseColor("#373D4D")
} ?: 0

/**
 * Returns the text color of a label between values: the appearance's secondary text for PH,
 * fixed gray otherwise.
 */
fun getPrimaryTextColorOrDefault(context: Context): Int = when (AppGlobals.countryCode) {
    "ph" -> ResourceUtils.getColorResource(context, addAppearanceSuffix("ph_secondary_text"))
    else -> Color.parseColor("#373D4D")
} ?: 0

/**
 * Shows the icon in front of a picked date for PH (appearance-aware) and hides it otherwise, as
 * setDateIcon does.
 */
fun setIconVisibility(view: ImageView) {
    view.setDateIcon()
}
