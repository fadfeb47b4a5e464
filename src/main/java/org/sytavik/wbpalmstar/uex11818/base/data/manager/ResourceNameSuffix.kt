@file:JvmName("ResourceNameSuffix")

package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/*
 * Online resource names (colours, images) come in variants: "_day"/"_night" for the appearance,
 * and "_blue"/"_red"/... for the skin colour, e.g. "ph_main_tab_text_selected" becomes
 * "ph_main_tab_text_selected_day", then "ph_main_tab_text_selected_day_blue".
 */

/** Appends the appearance: "_day" or "_night". */
@JvmName("addAppearanceSuffixTo")
fun addAppearanceSuffix(name: String): String =
    "${name}_${AppGlobals.appearanceStyle.theme.lowercase()}"

fun String.addAppearanceSuffix(): String = addAppearanceSuffix(this)

/** Same as [addAppearanceSuffix]: the appearance applies to every resource. */
@JvmName("addAppearanceSuffixWithNoFilterTo")
fun addAppearanceSuffixWithNoFilter(name: String): String = addAppearanceSuffix(name)

fun String.addAppearanceSuffixWithNoFilter(): String = addAppearanceSuffix(this)

/**
 * Appends the skin colour ("_blue", ...) in day appearance; at night every skin shares one
 * palette, so the name stays as it is.
 */
@JvmName("addSkinColorSuffixTo")
fun addSkinColorSuffix(name: String): String =
    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) name else addSkinColorSuffixWithNoFilter(name)

fun String.addSkinColorSuffix(): String = addSkinColorSuffix(this)

/** Appends the skin colour whatever the appearance. */
@JvmName("addSkinColorSuffixWithNoFilterTo")
fun addSkinColorSuffixWithNoFilter(name: String): String =
    "${name}_${SystemSettingsManager.getSkinStyle().lowercase()}"

fun String.addSkinColorSuffixWithNoFilter(): String = addSkinColorSuffixWithNoFilter(this)

/** "Amount" becomes "Amount:". */
fun String.addColon(): String = "$this:"

@JvmName("addColonTo")
fun addColon(text: String): String = text.addColon()

/** "3" becomes "(3)". */
fun String.addParentheses(): String = "($this)"

@JvmName("addParenthesesTo")
fun addParentheses(text: String): String = text.addParentheses()
