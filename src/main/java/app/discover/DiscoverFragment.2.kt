/*
 * Turns fixed dp sizes, margins, paddings and text sizes for the discover screen's views into
 * pixels, then shows or hides three row groups according to AppConfigManager switches. The work
 * runs as an extension on FragmentDiscoverBinding, so the binding must already be inflated before
 * the call. The current locale from AppConfigManager picks the banner title geometry and the
 * banner button offset. Every number passes through the private dpi and dpf properties, which
 * multiply by DensityUtils.density(); the Int results are rounded, and positive values below 1 are
 * lifted to 1.
 */
package app.discover

import android.util.TypedValue
import android.view.View
import app.binding.FragmentDiscoverBinding
import app.chat.DensityUtils
import app.coroutine.getStatusBarHeight
import app.coroutine.loadImage
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.updateHeight
import app.coroutine.updateSize
import math.MathUtils
import fragment.BaseBindingFragment
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager

/**
 * scaleLayout is a member extension, so it can only be called inside this fragment, with a binding
 * as its receiver.
 */
class DiscoverFragment : BaseBindingFragment<FragmentDiscoverBinding>() {

    // Scales and positions the views of the discover screen by the screen density and the current locale.
    fun FragmentDiscoverBinding.scaleLayout() {
        // When the fragment has no activity, the height argument is null. Otherwise the status bar
        // spacer takes the real status bar height, which is already in pixels and is not scaled
        // again.
        statusBar!!.updateSize(height = activity?.getStatusBarHeight())
        // With a density of 3, 48.dpi gives 144 px, so the toolbar is 144 pixels tall.
        toolbar!!.updateHeight(48.dpi)
        ivToolbarStart!!.setSize(28.dpi, 28.dpi)
        ivToolbarStart!!.setMargins(start = 8.dpi)
        ivToolbarEnd!!.setSize(28.dpi, 28.dpi)
        ivToolbarEnd!!.setMargins(end = 8.dpi)

        // Each `!!` on a binding view throws if that view is null in the inflated binding.
        DensityUtils.setFontWeight(tvToolbarTitle!!, 510)
        // COMPLEX_UNIT_PX takes raw pixels, so the density scaling happens here and the system
        // font scale is not applied. At a density of 2.75, 16.dpf gives 44.0 px.
        tvToolbarTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpf)

        ivBanner!!.updateSize(height = 162.dpi)
        tvBannerTitle!!.updateSize(width = 213.dpi)
        // The locale decides the title's start margin, weight and size. CN gets the largest text
        // at 32, and EN gets 28.
        when (AppConfigManager.currentLocaleType) {
            LocaleType.CN -> {
                tvBannerTitle!!.setMargins(start = 32.dpi, top = 36.dpi)
                DensityUtils.setFontWeight(tvBannerTitle!!, 600)
                tvBannerTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.dpf)
            }

            LocaleType.EN -> {
                tvBannerTitle!!.setMargins(start = 28.dpi, top = 36.dpi)
                DensityUtils.setFontWeight(tvBannerTitle!!, 700)
                tvBannerTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28.dpf)
            }

            // CEB and TL share the smallest title size, 20, with a start margin of 24.
            LocaleType.CEB, LocaleType.TL -> {
                tvBannerTitle!!.setMargins(start = 24.dpi, top = 36.dpi)
                DensityUtils.setFontWeight(tvBannerTitle!!, 700)
                tvBannerTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpf)
            }

            else -> {
                // Any other locale keeps the CEB/TL styling but moves the title 8 dp lower, to a
                // top margin of 44.
                tvBannerTitle!!.setMargins(start = 24.dpi, top = 44.dpi)
                DensityUtils.setFontWeight(tvBannerTitle!!, 700)
                tvBannerTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpf)
            }
        }

        tvBannerDesc!!.updateSize(width = 193.dpi)
        DensityUtils.setFontWeight(tvBannerDesc!!, 400)
        tvBannerDesc!!.setMargins(top = 4.dpi)
        tvBannerDesc!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpf)

        // The start offset depends on the locale: 160 for CN, 174 for EN, and 184 for every other
        // locale. The top offset is 20 for CEB/TL and 24 for the rest.
        layoutBannerButton!!.setMargins(
            start = when (AppConfigManager.currentLocaleType) {
                LocaleType.CN -> 160.dpi
                LocaleType.EN -> 174.dpi
                else -> 184.dpi
            }, top = when (AppConfigManager.currentLocaleType) {
                LocaleType.CEB, LocaleType.TL -> 20.dpi
                else -> 24.dpi
            }
        )
        // The button's start, icon and end pieces get fixed widths. The middle piece only gets its
        // height, so its width comes from the layout.
        ivBannerButtonStart!!.setSize(6.dpi, 20.dpi)
        ivBannerButtonIcon!!.setSize(8.dpi, 20.dpi)
        ivBannerButtonMiddle!!.updateSize(height = 20.dpi)
        ivBannerButtonEnd!!.setSize(6.dpi, 20.dpi)

        tvBannerButton!!.updateSize(height = 16.dpi)
        DensityUtils.setFontWeight(tvBannerButton!!, 500)
        // 4.5 is a Double, so it goes through Double.dpi. At a density of 2.75 it gives 12.375
        // before MathUtils.roundToInt is applied.
        tvBannerButton!!.setPadding(4.5.dpi, 0, 4.5.dpi, 0)
        tvBannerButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)

        // Promotion row
        bgPromotion!!.updateSize(height = 60.dpi)
        // This is the first row card, placed 132 dp from the top. Each later card uses the same
        // side margins with a top margin of 8.
        bgPromotion!!.setMargins(12.dpi, 132.dpi, 12.dpi)
        ivPromotion!!.setSize(24.dpi, 24.dpi)
        ivPromotion!!.setMargins(start = 14.dpi)
        // The icon source comes from OnlineResourceManager.staticDiscovery with the name
        // "ic_promotion", and loadImage loads it into the view.
        ivPromotion!!.loadImage(OnlineResourceManager.staticDiscovery("ic_promotion"))
        tvPromotion!!.setMargins(
            start = 10.dpi
        )
        DensityUtils.setFontWeight(tvPromotion!!, 500)
        tvPromotion!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpf)
        tvPromotionTag!!.updateSize(height = 16.dpi)
        tvPromotionTag!!.setMargins(start = 6.dpi)
        DensityUtils.setFontWeight(tvPromotionTag!!, 600)
        tvPromotionTag!!.setPadding(4.dpi, 0, 4.dpi, 0)
        tvPromotionTag!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)
        ivPromotionArrow!!.setSize(10.dpi, 10.dpi)
        ivPromotionArrow!!.setMargins(end = 16.dpi)


        // Reward row
        bgReward!!.updateSize(height = 60.dpi)
        bgReward!!.setMargins(12.dpi, 8.dpi, 12.dpi)

        ivReward!!.setSize(24.dpi, 24.dpi)
        ivReward!!.setMargins(start = 14.dpi)
        ivReward!!.loadImage(OnlineResourceManager.staticDiscovery("ic_reward"))
        tvReward!!.setMargins(start = 10.dpi)
        DensityUtils.setFontWeight(tvReward!!, 500)
        tvReward!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpf)
        tvRewardTag!!.updateSize(height = 16.dpi)
        tvRewardTag!!.setMargins(start = 6.dpi)
        DensityUtils.setFontWeight(tvRewardTag!!, 600)
        tvRewardTag!!.setPadding(4.dpi, 0, 4.dpi, 0)
        tvRewardTag!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)
        ivRewardArrow!!.setSize(10.dpi, 10.dpi)
        ivRewardArrow!!.setMargins(end = 16.dpi)

        // Quest row
        bgQuest!!.updateSize(height = 60.dpi)
        bgQuest!!.setMargins(12.dpi, 8.dpi, 12.dpi)

        ivQuest!!.setSize(24.dpi, 24.dpi)
        ivQuest!!.setMargins(start = 14.dpi)
        ivQuest!!.loadImage(OnlineResourceManager.staticDiscovery("ic_quest"))
        tvQuest!!.setMargins(start = 10.dpi)
        DensityUtils.setFontWeight(tvQuest!!, 500)
        tvQuest!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpf)
        tvQuestTag!!.updateSize(height = 16.dpi)
        tvQuestTag!!.setMargins(start = 6.dpi)
        DensityUtils.setFontWeight(tvQuestTag!!, 600)
        tvQuestTag!!.setPadding(4.dpi, 0, 4.dpi, 0)
        tvQuestTag!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)
        // The quest row is the only row with a second tag, and it sits 4 dp after the first tag.
        tvQuestExtraTag!!.updateSize(height = 16.dpi)
        tvQuestExtraTag!!.setMargins(start = 4.dpi)
        DensityUtils.setFontWeight(tvQuestExtraTag!!, 600)
        tvQuestExtraTag!!.setPadding(4.dpi, 0, 4.dpi, 0)
        tvQuestExtraTag!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)
        ivQuestArrow!!.setSize(10.dpi, 10.dpi)
        ivQuestArrow!!.setMargins(end = 16.dpi)


        // groupQuest is shown only when isRaldaTroOpen() returns true. GONE also takes the group
        // out of the layout, so it uses no space.
        groupQuest.visibility = if (AppConfigManager.isRaldaTroOpen()) View.VISIBLE else View.GONE
        // Voucher row
        bgVoucher!!.updateSize(height = 60.dpi)
        bgVoucher!!.setMargins(12.dpi, 8.dpi, 12.dpi)
        ivVoucher!!.setSize(24.dpi, 24.dpi)
        ivVoucher!!.setMargins(start = 14.dpi)
        ivVoucher!!.loadImage(OnlineResourceManager.staticDiscovery("ic_vouchers"))

        tvVoucher!!.setMargins(start = 10.dpi)
        DensityUtils.setFontWeight(tvVoucher!!, 500)
        tvVoucher!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpf)
        tvVoucherTag!!.updateSize(height = 16.dpi)
        tvVoucherTag!!.setMargins(start = 6.dpi)
        DensityUtils.setFontWeight(tvVoucherTag!!, 600)
        tvVoucherTag!!.setPadding(4.dpi, 0, 4.dpi, 0)
        tvVoucherTag!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)
        ivVoucherArrow!!.setSize(10.dpi, 10.dpi)
        ivVoucherArrow!!.setMargins(end = 16.dpi)

        // groupVoucher is shown only when isGarreLinSwitchOpen() returns true.
        groupVoucher.visibility = if (AppConfigManager.isGarreLinSwitchOpen()) View.VISIBLE else View.GONE
        // Product row
        bgProduct!!.updateSize(height = 60.dpi)
        bgProduct!!.setMargins(
            12.dpi, 8.dpi, 12.dpi
        )
        ivProduct!!.setSize(24.dpi, 24.dpi)
        ivProduct!!.setMargins(start = 14.dpi)
        ivProduct!!.loadImage(OnlineResourceManager.staticDiscovery("ic_product"))
        tvProduct!!.setMargins(start = 10.dpi)
        DensityUtils.setFontWeight(tvProduct!!, 500)
        tvProduct!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpf)
        ivProductArrow!!.setSize(10.dpi, 10.dpi)
        ivProductArrow!!.setMargins(end = 16.dpi)

        // groupBrivoTia is shown only when isMelnoVikOpen() returns true.
        groupBrivoTia.visibility = if (AppConfigManager.isMelnoVikOpen()) View.VISIBLE else View.GONE

        // Notice row
        bgNotice!!.updateSize(height = 60.dpi)
        bgNotice!!.setMargins(12.dpi, 8.dpi, 12.dpi)
        ivNotice!!.setSize(24.dpi, 24.dpi)
        ivNotice!!.setMargins(start = 14.dpi)
        ivNotice!!.loadImage(OnlineResourceManager.staticDiscovery("ic_notice"))
        tvNotice!!.setMargins(start = 10.dpi)
        DensityUtils.setFontWeight(tvNotice!!, 500)
        tvNotice!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15.dpf)
        tvNoticeTag!!.updateSize(height = 16.dpi)
        tvNoticeTag!!.setMargins(start = 6.dpi)
        DensityUtils.setFontWeight(tvNoticeTag!!, 600)
        tvNoticeTag!!.setPadding(4.dpi, 0, 4.dpi, 0)
        tvNoticeTag!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpf)
        ivNoticeArrow!!.setSize(10.dpi, 10.dpi)
        ivNoticeArrow!!.setMargins(end = 16.dpi)
    }

}

// Scales a dp value by the screen density into [T]; whole-number results between 0 and 1 become 1.
private inline fun <reified T : Number> Int.dp(): T {
    // This multiplies in Float. T is reified, so the when below picks the conversion at each
    // inlined call site from the type the caller expects.
    val value = this * DensityUtils.density()
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // Only results strictly between 0 and 1 become 1, so a positive dp never rounds away to 0.
        // For example, 1 dp at a density of 0.75 gives 0.75 and yields 1, while 0 and negative
        // values go to rounding unchanged.
        Int::class -> MathUtils.roundToInt(if (value > 0f && value < 1f) 1f else value) as T
        Long::class -> MathUtils.roundToLong(if (value > 0f && value < 1f) 1f else value) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

// Scales a dp value by the screen density into [T]; whole-number results between 0 and 1 become 1.
private inline fun <reified T : Number> Double.dp(): T {
    // This is the same scheme with Double math, so fractional dp such as 4.5 keep their fraction
    // until the Int or Long branch rounds them.
    val value = DensityUtils.density() * this
    return when (T::class) {
        Float::class -> value.toFloat() as T
        Double::class -> value as T
        Int::class -> MathUtils.roundToInt(if (value > 0.0 && value < 1.0) 1.0 else value) as T
        Long::class -> MathUtils.roundToLong(if (value > 0.0 && value < 1.0) 1.0 else value) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * The property's Int type fixes T, so the Int branch with rounding and the lift to 1 is used. At a
 * density of 2, 28.dpi gives 56.
 */
private inline val Int.dpi: Int get() = dp()

/**
 * This uses the Float branch, with no rounding and no lift to 1. Only text sizes use it, and they
 * keep fractional pixels.
 */
private inline val Int.dpf: Float get() = dp()

/**
 * This lets fractional dp values such as 4.5 produce an Int pixel count through the Double
 * overload.
 */
private inline val Double.dpi: Int get() = dp()
