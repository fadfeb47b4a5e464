// Stands in for the obfuscated name the third-game router calls on Material's AppBarLayout:
// d(listener) is addOnOffsetChangedListener.
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import com.google.android.material.appbar.AppBarLayout

fun AppBarLayout.d(listener: (AppBarLayout, Int) -> Unit) =
    addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset -> listener(layout, offset) })
