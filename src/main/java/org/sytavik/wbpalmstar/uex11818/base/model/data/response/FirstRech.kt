package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.graphics.drawable.AnimationDrawable

/**
 * 首充档位：充值金额与对应奖励
 */
data class FirstRech(
    val amount: Double? = null,
    val reward: Double? = null
) {
    /** The reward animation of this tier (view state only). */
    @Transient
    var sprite: AnimationDrawable? = null
}
