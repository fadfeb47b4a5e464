/*
 * A tab label view that resets its own font weight whenever its selected state changes, so callers
 * need only set isSelected.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

import android.content.Context
import android.widget.TextView
import app.chat.DensityUtils

/**
 * 游戏大厅分类 TAB <br>
 * 选中时字重 500，未选中时字重 400
 */
class CategoryTextView(context: Context) : TextView(context) {

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        DensityUtils.setFontWeight(this, if (selected) 500 else 400)
    }
}
