@file:JvmName("LanguageCodeSuffix")

package org.sytavik.wbpalmstar.uex11818.base.data.manager

/** Appends the current language, e.g. "icon_arrow_up" becomes "icon_arrow_up_vi". */
fun String.addLanguageCode(): String = "${this}_${AppConfigManager.currentLocaleType.langCode}"
