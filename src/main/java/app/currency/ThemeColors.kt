/*
 * Resolves theme-dependent colours, sizes and drawable names by branching on
 * AppGlobals.instance.countryTheme each time a function is called, so results follow the current
 * theme, appearance and skin without any caching. For "cn" and "vi" most values are fixed hex
 * colours. For "ph" they are looked up by name through ResourceUtils.getColorResource, with the
 * name extended by addAppearanceSuffix and/or addSkinColorSuffix, and a null lookup becomes 0.
 * Unlisted theme codes mostly get 0, or an empty string for names. getRechargeCycleText separately
 * turns a server-side recharge schedule into a label in the device's time zone.
 */
package app.currency

import android.content.Context
import android.graphics.Color
import app.constants.StringRes
import app.coroutine.ResourceUtils
import app.core.AppGlobals
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

object ThemeColors {
/**
 * Returns a bare number with no unit conversion. Only "ph" differs, so every other theme code,
 * including an unknown one, gets 16.
 */
fun getCornerRadius(): Int = when (AppGlobals.instance.countryTheme) { "ph" -> 12; else -> 16 }
fun getContentWidth(): Int = when (AppGlobals.instance.countryTheme) { "ph" -> 590; else -> 400 }

/**
 * In "ph" night appearance this returns white without any resource lookup; otherwise it loads the
 * appearance-suffixed "ph_primary_text". getPrimaryTextColor, by contrast, always does the lookup.
 */
fun getPrimaryTextColorByStyle(context: Context): Int {
    val t = AppGlobals.instance; return when (t.countryTheme) {
        "cn", "vi" -> Color.parseColor("#2C344D"); "ph" -> if (t.appearanceStyle == AppearanceStyle.NIGHT) Color.WHITE else ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0; else -> 0
    }
}

/**
 * This colour is the same for every theme; getErrorColorLegacy yields the same value.
 */
fun getErrorColor(): Int = Color.parseColor("#FF5050")
/**
 * For "ph" the appearance suffix is appended before the skin suffix, so the resource name depends
 * on both settings in that order.
 */
fun getBlueTabBackgroundColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.parseColor("#A1AFC7"); "ph" -> ResourceUtils.getColorResource(context, "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0; else -> 0
}

fun getThemeDesign2Color(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.WHITE; "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0; else -> 0
}

/**
 * The skin suffix is added only in night appearance; in day appearance the colour comes from the
 * appearance-suffixed name alone. "cn" and "vi" get plain white here, not the grey-blue of
 * getBlueTabBackgroundColor.
 */
fun getBlueTabBackgroundColorByStyle(context: Context): Int {
    val t = AppGlobals.instance; return when (t.countryTheme) {
        "cn", "vi" -> Color.WHITE
        "ph" -> {
            val name = "ph_blue_tab_bg".addAppearanceSuffix()
            val c = ResourceUtils.getColorResource(context, if (t.appearanceStyle == AppearanceStyle.NIGHT) name.addSkinColorSuffix() else name)?.toInt() ?: 0
            c
        }
        else -> 0
    }
}

fun getHeaderHeight(): Int = when (AppGlobals.instance.countryTheme) { "ph" -> 314; else -> 307 }



/**
 * "cn"/"vi" use "skinPrimary" with only the skin suffix, while "ph" uses a design resource
 * carrying both suffixes.
 */
fun getPrimarySkinColorAlt(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> ResourceUtils.getColorResource(context, "skinPrimary".addSkinColorSuffix())?.toInt() ?: 0
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * "cn" and "vi" share one fixed colour. Only "ph" varies with appearance and skin.
 */
fun getMainTabSelectedTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn" -> Color.parseColor("#F6F6FA")
    "vi" -> Color.parseColor("#F6F6FA")
    "ph" -> ResourceUtils.getColorResource(context, "ph_main_tab_text_selected_opacity_20".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * Reads cycleStartTime and cycleEndTime as HH:mm:ss clock times in serverTimeZone, anchors them to
 * the device's current date, and converts them to the device zone. Any exception (an invalid zone
 * id, a malformed time, or a weekday entry that is not an integer) makes the whole result an empty
 * string rather than a partial label.
 */
fun Context.getRechargeCycleText(rechAct: RechargeConfigOutput.RechAct): String {
    return try {
        val serverZone = ZoneId.of(rechAct.serverTimeZone)
        val localZone = ZoneId.systemDefault()
        val timeFormat = DateTimeFormatter.ofPattern("HH:mm:ss")
        // The date is taken in the device zone but combined with the server zone, so the clock
        // times are treated as server times on the device's calendar day.
        val today = LocalDate.now(localZone)
        val start = LocalTime.parse(rechAct.cycleStartTime, timeFormat)
        val end = LocalTime.parse(rechAct.cycleEndTime, timeFormat)
        // Example: with the server at UTC+8, the device at UTC and a start of 02:00:00, this
        // becomes 18:00:00 on the previous local day.
        val startZoned = ZonedDateTime.of(today, start, serverZone).withZoneSameInstant(localZone)
        val endZoned = ZonedDateTime.of(today, end, serverZone).withZoneSameInstant(localZone)
        // A null cycleDayOfWeek gives no days, leaving the label followed by nothing. Repeated
        // days collapse in the set. An empty entry such as in "1,,2" fails toInt and the function
        // returns "".
        val originalWeekdays = rechAct.cycleDayOfWeek?.split(",")?.map { it.trim().toInt() }?.toSet() ?: emptySet()
        // The day offset is taken from the start time only, so an end time that lands on another
        // day does not affect the shift. Continuing the example, the offset is -1 and day 1
        // becomes (1 - 1 - 1).mod(7) + 1 = 7, because Kotlin's mod is never negative for a
        // positive divisor.
        val zoneDiffDays = (startZoned.toLocalDate().toEpochDay() - today.toEpochDay()).toInt()

        // Shift the server's weekdays by the day offset caused by the zone conversion, keeping them in 1..7
        val weekdays = originalWeekdays.map { day ->
            (day - 1 + zoneDiffDays).mod(7) + 1
        }

        // Days are sorted by number after shifting, so they stay within 1..7 and formatWeekday
        // never reaches its empty branch from here. The result reads as label, colon, day names
        // joined by ", ", then start~end in HH:mm:ss.
        val weekdaysText = getString(StringRes.rechargeCycleLabel) + ": " + weekdays.sorted().joinToString(", ") { formatWeekday(it) }

        "$weekdaysText ${startZoned.format(timeFormat)}~${endZoned.format(timeFormat)}"
    } catch (_: Exception) {
        ""
    }
}

/**
 * Only 1 to 7 map to string resources; any other number yields an empty string.
 */
fun Context.formatWeekday(dayNum: Int): String {
    return when (dayNum) {
        1 -> getString(StringRes.weekday1)
        2 -> getString(StringRes.weekday2)
        3 -> getString(StringRes.weekday3)
        4 -> getString(StringRes.weekday4)
        5 -> getString(StringRes.weekday5)
        6 -> getString(StringRes.weekday6)
        7 -> getString(StringRes.weekday7)
        else -> ""
    }
}

/**
 * Returns the same values as getPrimaryTextColor, getBodyTextColor and getTitleTextColor.
 */
fun getHeadingTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

fun getBodyTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * Same values as getSecondaryTextColor.
 */
fun getCaptionTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.parseColor("#5F616D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_secondary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * For "ph" the placeholder colour comes from the home edit hint resource, matching
 * getHintTextColor.
 */
fun getPlaceholderColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.parseColor("#A3A5AA")
    "ph" -> ResourceUtils.getColorResource(context, "ph_home_edit_hint".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

fun getTitleTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * Same branches and values as getPrimarySkinColorAlt.
 */
fun getSkinAccentColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> ResourceUtils.getColorResource(context, "skinPrimary".addSkinColorSuffix())?.toInt() ?: 0
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * The "ph" resource name has no suffix, so it does not change with appearance or skin.
 */
fun getButtonTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn" -> Color.parseColor("#FFFFFF")
    "vi" -> Color.parseColor("#FFFFFF")
    "ph" -> ResourceUtils.getColorResource(context, "ph_button_text")?.toInt() ?: 0
    else -> 0
}

fun getSuccessColor(): Int = Color.parseColor("#0EC477")
/**
 * "cn" and "vi" get a transparent divider here, whereas getDividerColor gives them a visible grey.
 */
fun getItemDividerColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn" -> Color.TRANSPARENT
    "vi" -> Color.TRANSPARENT
    "ph" -> ResourceUtils.getColorResource(context, "ph_all_item_divider".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * The when has only an else branch, so every theme gets the same colour.
 */
fun getErrorColorLegacy(): Int = when (AppGlobals.instance.countryTheme) {
    else -> Color.parseColor("#FF5050")
}

/**
 * For "cn" and "vi" the name has no suffix; only "ph" varies with appearance.
 */
fun getDepositPromotionBgColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn" -> ResourceUtils.getColorResource(context, "deposit_promotion_week_time_bg")?.toInt() ?: 0
    "vi" -> ResourceUtils.getColorResource(context, "deposit_promotion_week_time_bg")?.toInt() ?: 0
    "ph" -> ResourceUtils.getColorResource(context, "deposit_promotion_week_time_bg".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * Every theme except "ph" gets no padding.
 */
fun getDefaultPadding(): Int = when (AppGlobals.instance.countryTheme) { "ph" -> 16; else -> 0 }

/**
 * Always two entries. For "ph" both come from the same resource, so the gradient has one colour.
 * Every other theme, including unknown codes, takes the else branch rather than getting 0.
 */
fun getButtonGradientColors(context: Context): IntArray = if (AppGlobals.instance.countryTheme == "ph") {
    intArrayOf(ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0, ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0)
} else {
    intArrayOf(ResourceUtils.getColorResource(context, "points_mall_btn_gradient_left".addSkinColorSuffix())?.toInt() ?: 0, ResourceUtils.getColorResource(context, "points_mall_btn_gradient_right".addSkinColorSuffix())?.toInt() ?: 0)
}

/**
 * Same values as getThemeDesign2Color and getThemeDesign2SkinColor.
 */
fun getThemeDesign2ColorAlt(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn" -> Color.WHITE
    "vi" -> Color.WHITE
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}

/**
 * For "cn"/"vi" the skin style from SystemSettingsManager is appended with plus, not through
 * addSkinColorSuffix. This matches getPrimarySkinColor and getSkinPrimaryColorDefault.
 */
fun getSkinColorFallback(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> ResourceUtils.getColorResource(context, "skinPrimary".plus(SystemSettingsManager.getSkinStyle()))?.toInt() ?: 0
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}

fun getThemeDesign2SkinColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn" -> Color.WHITE
    "vi" -> Color.WHITE
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}

fun getPrimarySkinColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "cn", "vi" -> ResourceUtils.getColorResource(context, "skinPrimary".plus(SystemSettingsManager.getSkinStyle()))?.toInt() ?: 0
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * With isAlpha, the colour resource is read as a string, uppercased, and its opaque "#FF" alpha
 * prefix replaced by a lower alpha: 14 hex for "cn"/"vi" and 26 hex for "ph". For example,
 * "#FF3366CC" becomes "#143366CC". A string without "#FF" keeps its original alpha. Any failure in
 * lookup or parsing yields 0.
 */
fun getBlueCardBgColor(context: Context, isAlpha: Boolean): Int {
    val t = AppGlobals.instance
    return when (t.countryTheme) {
        "cn", "vi" -> if (isAlpha) {
            runCatching {
                val colorResId = ResourceUtils.getResourceId(context, "color", "skinPrimary".plus(SystemSettingsManager.getSkinStyle()))
                val baseColor = context.getString(colorResId)
                val alphaColor = baseColor.uppercase().replace("#FF", "#14")
                Color.parseColor(alphaColor)
            }.getOrDefault(0)
        } else {
            Color.parseColor("#F6F6FA")
        }

        "ph" -> {
            if (isAlpha) {
                runCatching {
                    val name = "ph_blue_card_bg".addAppearanceSuffix()
                    // The skin suffix is added only in night appearance, as in
                    // getBlueTabBackgroundColorByStyle.
                    val colorResId = ResourceUtils.getResourceId(context, "color", if (t.appearanceStyle == AppearanceStyle.NIGHT) name.addSkinColorSuffix() else name)
                    val baseColor = context.getString(colorResId)
                    val alphaColor = baseColor.uppercase().replace("#FF", "#26")
                    Color.parseColor(alphaColor)
                }.getOrDefault(0)
            } else {
                // The non-alpha "ph" path loads the same chosen name directly as a colour, without
                // changing its alpha.
                val name = "ph_blue_card_bg".addAppearanceSuffix()
                val c = ResourceUtils.getColorResource(context, if (t.appearanceStyle == AppearanceStyle.NIGHT) name.addSkinColorSuffix() else name)?.toInt() ?: 0
                c
            }
        }

        else -> 0
    }
}


/**
 * For "ph" this always does the resource lookup, even in night appearance.
 */
fun getPrimaryTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#2C344D")
    "cn" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * getSecondaryTextColorAlt returns identical values.
 */
fun getSecondaryTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#5F616D")
    "cn" -> Color.parseColor("#5F616D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_secondary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

fun getSecondaryTextColorAlt(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#5F616D")
    "cn" -> Color.parseColor("#5F616D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_secondary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
fun getSkinPrimaryColorDefault(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> ResourceUtils.getColorResource(context, "skinPrimary".plus(SystemSettingsManager.getSkinStyle()))?.toInt() ?: 0
    "cn" -> ResourceUtils.getColorResource(context, "skinPrimary".plus(SystemSettingsManager.getSkinStyle()))?.toInt() ?: 0
    "ph" -> ResourceUtils.getColorResource(context, "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * All three known themes get the same green, while an unknown theme gets transparent.
 * getAccentGreenColor returns green for every theme.
 */
fun getBrandGreenColor(): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#0EC477")
    "cn" -> Color.parseColor("#0EC477")
    "ph" -> Color.parseColor("#0EC477")
    else -> Color.TRANSPARENT
}
fun getAccentGreenColor(): Int = when (AppGlobals.instance.countryTheme) {
    else -> Color.parseColor("#0EC477")
}
/**
 * "cn"/"vi" get the secondary grey, but "ph" gets its primary text resource.
 */
fun getTertiaryTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#5F616D")
    "cn" -> Color.parseColor("#5F616D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
fun getMutedTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#6D7693")
    "cn" -> Color.parseColor("#6D7693")
    "ph" -> ResourceUtils.getColorResource(context, "ph_secondary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * For "ph" this uses the same resource as getItemDividerColor.
 */
fun getDividerColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#E5EAEC")
    "cn" -> Color.parseColor("#E5EAEC")
    "ph" -> ResourceUtils.getColorResource(context, "ph_all_item_divider".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * Only "cn"/"vi" get pure black; "ph" follows its appearance-dependent primary text colour.
 */
fun getBlackTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#000000")
    "cn" -> Color.parseColor("#000000")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * Returns a resource name, not an id, for the caller to resolve. Unknown themes get an empty name.
 */
fun getDownArrowIcon(): String = when (AppGlobals.instance.countryTheme) {
    "vi" -> "ic_down_arrow"
    "cn" -> "ic_down_arrow"
    "ph" -> "ic_down_arrow".addAppearanceSuffix()
    else -> ""
}
fun getHintTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#A3A5AA")
    "cn" -> Color.parseColor("#A3A5AA")
    "ph" -> ResourceUtils.getColorResource(context, "ph_home_edit_hint".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * "cn"/"vi" get dark text here, but "ph" uses the same hint resource as getHintTextColor.
 */
fun getDarkHintColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#2C344D")
    "cn" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_home_edit_hint".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
/**
 * Same values as getContentTextColor.
 */
fun getSubtitleTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#2C344D")
    "cn" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}
fun getContentTextColor(context: Context): Int = when (AppGlobals.instance.countryTheme) {
    "vi" -> Color.parseColor("#2C344D")
    "cn" -> Color.parseColor("#2C344D")
    "ph" -> ResourceUtils.getColorResource(context, "ph_primary_text".addAppearanceSuffix())?.toInt() ?: 0
    else -> 0
}

/** The colour of detail lines (the secondary text colour). */
fun Context.getDetailTextColor(): Int = getSecondaryTextColor(this)
}
