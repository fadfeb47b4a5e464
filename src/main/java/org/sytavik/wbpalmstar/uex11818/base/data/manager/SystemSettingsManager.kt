package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.model.data.getSkinStyleColors

/**
 * The user's settings that outlive a restart: the skin style (and whether the user picked it or
 * it is still the platform's default) and the bet multiple of the live bet bar.
 */
object SystemSettingsManager {

    private const val KEY_SKIN_STYLE = "key-skin-style"
    private const val KEY_COLOR_SKIN = "key-color-skin"
    private const val KEY_SKIN_CHANGED_BY_USER = "key-skin-changed-by-user"
    private const val KEY_BET_MULTIPLE = "key-bet-multiple"
    private const val DEFAULT_SKIN_STYLE = "Blue"

    private val prefs get() = SharedPreferencesManager(AppGlobals.context)

    /** The stored skin style name ("Blue", "Red", ...); Blue until one is stored. */
    fun getSkinStyle(): String = prefs.get(KEY_SKIN_STYLE, DEFAULT_SKIN_STYLE).ifBlank { DEFAULT_SKIN_STYLE }

    fun changeSkin(name: String) {
        prefs.put(KEY_SKIN_STYLE, name)
    }

    /** Records the skin colour that is showing now. */
    fun setColorSkin(name: String) {
        prefs.put(KEY_COLOR_SKIN, name)
    }

    /** Position of the showing skin colour in the skin list, 0 when it is not there. */
    fun currentColorIndex(): Int {
        val name = prefs.get(KEY_COLOR_SKIN, getSkinStyle())
        return getSkinStyleColors().indexOfFirst { it.name.equals(name, ignoreCase = true) }.coerceAtLeast(0)
    }

    /** From now on the platform's default skin no longer replaces the user's choice. */
    fun changeSkinByUser() {
        prefs.put(KEY_SKIN_CHANGED_BY_USER, true)
    }

    /** True until the user picks a skin himself; the platform's default skin applies meanwhile. */
    fun isDefaultSkin(): Boolean = !prefs.get(KEY_SKIN_CHANGED_BY_USER, false)

    /** The last bet multiple typed in the bet bar; "" when the field was cleared, null when never set. */
    val betMultiple: String?
        get() = prefs.get(KEY_BET_MULTIPLE)

    fun setBetMultiple(value: String) {
        prefs.put(KEY_BET_MULTIPLE, value)
    }

    /** Draws the activity under a transparent status bar. */
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
