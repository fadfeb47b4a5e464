/*
 * Stores a chosen locale and restarts the app so the new language takes effect.
 */
@file:JvmName("LocaleTypeKt")

package org.sytavik.wbpalmstar.uex11818.base.data.enum_

import android.app.Activity
import androidx.fragment.app.Fragment
import app.base2.BaseActivity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

fun Activity.updateCurrentLang(
    type: LocaleType
) {
    // The locale is saved before the restart. Any Activity that is not a BaseActivity only saves
    // it.
    AppConfigManager.setLocaleType(this, type)
    (this as? BaseActivity)?.restartApp(this)
}

/**
 * Does nothing when the fragment has no activity.
 */
fun Fragment.updateCurrentLang(
    type: LocaleType
) = activity?.updateCurrentLang(type)
