/*
 * Extends LoginActivity2 to restyle the back button, login button and title line when the skin
 * changes. Drawables are resolved by name from the lowercased skin style; for example, the style
 * "Blue" selects icon_arrow_blue.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import app.coroutine.ResourceUtils

open class LoginActivity: LoginActivity2() {

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)

        ResourceUtils.setBackgroundDrawableRes(
            binding.btnBack,
            "icon_arrow_${skinStyle.lowercase()}"
        )

        ResourceUtils.setBackgroundDrawableRes(
            binding.btnLogin,
            "skin_button_capsule_shape_accent_${skinStyle.lowercase()}"
        )

        ResourceUtils.setBackgroundDrawableRes(
            binding.titleLine,
            "line_${skinStyle.lowercase()}_gradual"
        )

    }

}
