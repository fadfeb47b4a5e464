/*
 * Chooses and applies a skin by name through the skin registry and the settings manager, and lists
 * the available skin styles sorted by their sort value.
 */
@file:JvmName("SkinStyleKt")

package org.sytavik.wbpalmstar.uex11818.base.model.data

import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import skin.SkinRegistry
import theme.ThemeManager

/**
 * Returns the applied name, which is empty when the first registered style has no instance.
 */
fun changeSkin(skinName: String?, isUserChangeSkin: Boolean = false): String {
  val name: String
  if (!skinName.isNullOrBlank()) {
    // The match ignores case, so "blue" finds Blue and keeps the style's own spelling.
    val styleName = getSkinStyleColors().find { it.name.uppercase() == skinName?.uppercase() }?.name
    // Unknown skin names fall back to the stored skin style
    name = if (styleName.isNullOrEmpty()) SystemSettingsManager.getSkinStyle() else styleName
    SystemSettingsManager.changeSkin(name)
  } else {
    // No skin requested: use the first registered style and restore the default theme
    name = SkinRegistry.current().styles().toList()[0].instance()
      ?.let { it::class.java.simpleName } ?: ""
    ThemeManager.getInstance().restoreDefault()
  }
  SkinRegistry.refresh()
  SystemSettingsManager.setColorSkin(name)
  if (isUserChangeSkin) SystemSettingsManager.changeSkinByUser()
  return name
}

fun getSkinStyleColors(): List<SkinStyle> = runCatching {
  // Any failure, including a style that is not a SkinStyle, yields a list holding only Blue.
  SkinRegistry.current().styles().map { it.instance() as SkinStyle }.sortedBy { it.sort }
}.getOrElse { mutableListOf(SkinStyle.Companion.Blue()) }

/**
 * Returns null when no style matches, and always for a null name.
 */
fun getSkinStyleFromName(name: String?) = getSkinStyleColors().find { it.name.uppercase() == name?.uppercase() }
