/*
 * Passes a drawable to the dropdown adapter on the activity's lifecycle scope; it does nothing if
 * the adapter is null.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.graphics.drawable.Drawable
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

// 設置 drawable 的 coroutine
internal fun MyMessageActivity.setDropdownIcon(drawable: Drawable?) = lifecycleScope.launch {
    dropdownAdapter?.setIcon(drawable)
}
