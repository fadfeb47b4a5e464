/*
 * Supplies the view binding for the home mini-game menu fragment: invoking it inflates
 * HomeMenuMiniBinding through ViewBindingHelper, using the captured fragment, container, attach
 * flag and mode.
 */
package org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding2.HomeMenuMiniBinding

class HomeMenuBindingFactory internal constructor(
    private val fragment: Fragment,
    private val container: ViewGroup? = null,
    private val attach: Boolean = false,
    private val mode: BindingMode = BindingMode.INFLATE
) : (Fragment) -> HomeMenuMiniBinding {
    /**
     * The fragment passed in is ignored, and the one captured at construction is used instead.
     */
    override fun invoke(it: Fragment): HomeMenuMiniBinding {
        return ViewBindingHelper.createFragmentBinding(fragment, HomeMenuMiniBinding::class.java, container, attach, mode)
    }
}
