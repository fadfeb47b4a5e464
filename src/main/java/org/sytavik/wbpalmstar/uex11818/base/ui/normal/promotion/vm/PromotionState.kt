package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.vm

/** The promotions page's lists: Loading, Error (no answer) or Success (in PromotionManager). */
sealed class PromotionState {
    object Loading : PromotionState()
    object Error : PromotionState()
    object Success : PromotionState()
}
