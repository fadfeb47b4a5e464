/*
 * Helpers for VIP screens that format counts and turn a level into resource identifiers handed to
 * a callback. Count formatting depends on the relegation switch in the stored VIP data. The level
 * helpers choose resources from fixed bands and call the block once, or not at all when the level
 * is outside the bands.
 */
package app.vip

import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.StringRes
import app.listener.DateSetListener
import app.listener.MegaClickListener
import app.util.CurrencyFormatter
import app.util.NumberFormatUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager

/**
 * With relegation on, the count is formatted through CurrencyFormatter with 0 as the second
 * argument; otherwise its decimal string goes to formatWithUnit.
 */
fun formatCount(l: Long): String {
    return if (isRelegationEnabled()) {
        CurrencyFormatter.formatNumber(l, 0, false)
    } else {
        NumberFormatUtils.formatWithUnit(l.toString(), 3, showAllDigits = false, addDecimal = true)
    }
}

fun isRelegationEnabled(): Boolean {
    // The switch is compared as a string, so VIP data that is missing gives "null" and the result
    // is false.
    return UserDataManager.getVipData()?.relegationSwitch.toString() == "1"
}

/**
 * Levels 0 to 3 each have their own string, and any other level, negatives included, gets rank_4.
 * Level 2 shares level 1's badge and colour but passes 0.5f.
 */
fun applyLevelStyle(level: Int, block: DateSetListener) {
    when (level) {
        0 -> block.invoke(StringRes.rank_0, DrawableRes.rank_badge_first, ColorRes.rank_text_top, 1f)
        1 -> block.invoke(StringRes.rank_1, DrawableRes.rank_badge_runner_up, ColorRes.rank_text_top, 1f)
        2 -> block.invoke(StringRes.rank_2, DrawableRes.rank_badge_runner_up, ColorRes.rank_text_top, 0.5f)
        3 -> block.invoke(StringRes.rank_3, DrawableRes.rank_badge_other, ColorRes.rank_text_other, 1f)
        else -> block.invoke(StringRes.rank_4, DrawableRes.rank_badge_other, ColorRes.rank_text_other, 1f)
    }
}

/**
 * Bands are 0..10, 11..20 and so on up to 50; for example, 25 picks bg_rank_2. Levels below 0 or
 * above 50 invoke nothing.
 */
fun dispatchRangeBlock(level: Long, block: MegaClickListener) {
    when (level) {
        in 0..10L -> block.invoke(
            DrawableRes.bg_rank_0,
            ColorRes.black_001,
            DrawableRes.bg_rank_0_vip
        )
        in 11..20L -> block.invoke(
            DrawableRes.bg_rank_1,
            ColorRes.black_002,
            DrawableRes.bg_rank_1_vip
        )
        in 21..30L -> block.invoke(
            DrawableRes.bg_rank_2,
            ColorRes.black_003,
            DrawableRes.bg_rank_2_vip
        )
        in 31..40L -> block.invoke(
            DrawableRes.bg_rank_3,
            ColorRes.black_004,
            DrawableRes.bg_rank_3_vip
        )
        in 41..50L -> block.invoke(
            DrawableRes.bg_rank_4,
            ColorRes.black_005,
            DrawableRes.bg_rank_4_vip
        )
    }
}

/**
 * Uses the same bands for Int levels; for example, 45 gives the diamond reward, and a level
 * outside 0..50 makes no call.
 */
fun dispatchTierCallback(level: Int, block: (Int) -> Unit) {
    when (level) {
        in 0..10 -> block.invoke(DrawableRes.vip_reward_bronze)
        in 11..20 -> block.invoke(DrawableRes.vip_reward_silver)
        in 21..30 -> block.invoke(DrawableRes.vip_reward_gold)
        in 31..40 -> block.invoke(DrawableRes.vip_reward_platinum)
        in 41..50 -> block.invoke(DrawableRes.vip_reward_diamond)
    }
}
