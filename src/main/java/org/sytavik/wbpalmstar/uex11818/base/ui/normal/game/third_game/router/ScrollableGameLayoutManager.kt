/*
 * Vertical scrolling is allowed only when the base manager allows it and the item's toggleView is
 * not selected.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.router

import androidx.recyclerview.widget.LinearLayoutManager
import binding.ThirdGameRouterItemBinding

class ScrollableGameLayoutManager protected constructor() : LinearLayoutManager(null) {

    /**
     * This must be assigned before the first scroll check, because reading an unset lateinit
     * property throws.
     */
    lateinit var binding: ThirdGameRouterItemBinding

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && !binding.toggleView.isSelected
    }
}
