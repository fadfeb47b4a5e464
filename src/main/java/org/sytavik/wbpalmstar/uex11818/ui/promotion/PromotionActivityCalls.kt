package org.sytavik.wbpalmstar.uex11818.ui.promotion

import listener.ChipClickListener
import listener.OnItemClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.PromotionFragment

// PromotionActivity's calls on its list fragment under the names it uses.

/** A promotion's tap on the list goes to [listener]. */
fun PromotionFragment.setSelectListener(listener: ChipClickListener<Promotion>) {
    promotionClickListener = object : OnItemClickListener<Promotion> {
        override fun onItemClick(item: Promotion) = listener.onItemClick(item)
    }
}

/** The tab the list opens on. */
fun PromotionFragment.setSavedTabIndex(index: Int) {
    defaultTabPosition = index
}
