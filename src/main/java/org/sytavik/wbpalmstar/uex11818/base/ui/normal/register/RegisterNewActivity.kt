/*
 * After the parent's skin handling, swaps the back icon, submit button and title line backgrounds
 * for resources named after the lowercased skin style, such as "line_dark_gradual".
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.register

import org.sytavik.wbpalmstar.uex11818.base.custom.RegisterActivity
import extensions.setBackgroundDrawableRes

open class RegisterNewActivity : RegisterActivity() {

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.ivBack.setBackgroundDrawableRes("icon_arrow_${skinStyle.lowercase()}")
        binding.submitButton.setBackgroundDrawableRes("skin_button_capsule_shape_accent_${skinStyle.lowercase()}")
        binding.titleLine.setBackgroundDrawableRes("line_${skinStyle.lowercase()}_gradual")
    }
}
