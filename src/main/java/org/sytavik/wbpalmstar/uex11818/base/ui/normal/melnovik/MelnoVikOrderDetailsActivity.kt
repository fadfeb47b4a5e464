/*
 * Displays one redeemed order received through the launching intent, with colours, sizes and fonts
 * picked at runtime by the country theme ("ph" versus any other value) and the appearance style.
 * onCreate reads the order from the intent and sets up the toolbar fragment. It then calls
 * bindRedeemDetails for the texts, bindOrderDetails for styling and the step bar,
 * bindClickListeners for the copy and customer-service actions, and finally OrderStatusBinder with
 * the product type and status. A missing or null order still renders: texts fall back to empty and
 * the step bar takes its short, non-item form. All sizes go through the private dp helpers at the
 * end of the file, which scale by the shared density and round integer results up to at least one
 * pixel.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import androidx.core.view.isVisible
import app.base2.RedEnvelopeRainActivity
import app.binding.OrderDetailsBinding
import app.brivotia.OrderStatusBinder
import app.chat.DensityUtils
import app.constants.FontResources
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils.getColorResource
import app.coroutine.commitTransaction
import app.coroutine.load
import app.coroutine.setBackgroundColorRes
import app.coroutine.setLayoutSize
import app.coroutine.setTextColorRes
import app.coroutine.updateLayoutSize
import app.coroutine.updateMargins
import app.toolbar.ToolbarFragment2
import app.util.ClickTracker
import app.util.JumpUtil
import app.util.ToastUtil
import app.util.formatAmount
import by.kirich1409.viewbindingdelegate.CreateMethod
import font.FontLoader
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductRedeem
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.productTypeEnum
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.statusEnum
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import px.viewBinding
import v1.StatusBarController

// Shows the details of a points mall order.
class MelnoVikOrderDetailsActivity : RedEnvelopeRainActivity() {



    /**
     * Inflated by the delegate on first access, which happens at setContentView(binding.root) in
     * onCreate. Every bind method, and the helper below, work on this same binding instance.
     */
    val binding by viewBinding<OrderDetailsBinding>(CreateMethod.INFLATE)
    /**
     * Lazy, so OrderStatusBinder is first built in the last step of onCreate. Anything it sets on
     * the views therefore lands after the styling done in bindOrderDetails.
     */
    val helper by lazy { OrderStatusBinder(binding) }


    /**
     * Looks the toolbar up by its class's simple name, so a fragment already held by the fragment
     * manager is shown again instead of a second one being added. Both paths attach a back
     * listener that finishes this activity.
     */
    private fun showTipDialog() {
        val tag = ToolbarFragment2::class.java.simpleName
        val toolbar = supportFragmentManager.findFragmentByTag(tag) as? ToolbarFragment2
        if (toolbar != null) {
            // The back listener is set on the found instance too, so back finishes this activity
            // whichever path was taken.
            toolbar.setOnBackClick { finish() }
            supportFragmentManager.commitTransaction(toolbar, tag, false, null) { show(toolbar) }
        } else {
            // A new toolbar gets the tip-dialog title, no right drawer button and no drawer
            // binding.
            val newToolbar = ToolbarFragment2.newInstance(
                title = getString(StringRes.tipDialogTitle),
                rightDrawButton = false,
                bindDrawerLayout = false,
            ).apply {
                setOnBackClick { finish() }
            }
            supportFragmentManager.commitTransaction(newToolbar, tag, false, null) {
                // Added under the same tag, so the lookup above finds this instance the next time
                // the method runs.
                add(IntConstants.fragmentContainer, newToolbar, tag)
            }
        }
    }

    /**
     * If the clipboard service comes back null, nothing is copied, but the success toast is still
     * shown. The clip has a null label and carries the plain text only.
     */
    fun copyToClipboard(data: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.run {
            setPrimaryClip(ClipData.newPlainText(null, data));
        }
        ToastUtil.showCenteredLongToast(this, getString(StringRes.copySuccess))
    }

    /**
     * Wraps the text and underlines all of it; the underline method changes the spannable in place
     * and returns it.
     */
    fun createSpannable(text: String): SpannableString {
        val spannable = SpannableString(text)
        return underline(spannable)
    }

    /**
     * Each copy button reads its value view's text at click time, so it copies what
     * bindRedeemDetails wrote: the order number for row 1 and the courier order for row 4. The
     * bottom action records the click with ClickTracker before it opens customer service.
     */
    fun bindClickListeners(binding: OrderDetailsBinding) {
        binding.tvInfoCopy1.setOnClickListener { v ->
            copyToClipboard(binding.tvInfoValue1.text.toString())
        }
        binding.tvInfoCopy4.setOnClickListener { v ->
            copyToClipboard(binding.tvInfoValue4.text.toString())
        }
        binding.tvBottomAction.setOnClickListener { v ->
            ClickTracker.track(v)
            JumpUtil.openCustomerService(this)
        }
    }

    /**
     * Lets the layout extend under a transparent status bar. The light status bar flag is set only
     * when the theme is "ph" and the appearance is DAY; in every other combination it is cleared.
     */
    override fun updateStatusBarSkin() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val barController = StatusBarController(window, window.decorView)
        barController.isLightStatusBar =
                AppGlobals.getCountryTheme() == "ph" && AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY
    }

    /** Fills the order's texts: number and time, the delivery card for items, the remark and the points. */
    fun bindRedeemDetails(binding: OrderDetailsBinding, redeem: ProductRedeem?) {
        // The same time is shown year-first for the "ph" theme and day-first for all others. The
        // clock part is 24-hour with seconds in both cases.
        val pattern = if (AppGlobals.getCountryTheme() == "ph") "yyyy-MM-dd HH:mm:ss" else "dd-MM-yyyy HH:mm:ss"
        // With a null order, every text field here becomes an empty string.
        binding.tvInfoValue1.text = redeem?.orderNo.orEmpty()
        binding.tvInfoValue2.text = TimeUtil.formatTime(redeem?.addTime, pattern)
        // Only items are delivered, so only they get the delivery card.
        binding.rlInfoCard2.isVisible = redeem?.productTypeEnum == ProductType.ITEM
        // The courier and customer fields are filled even when the delivery card is hidden, so
        // their views always hold the current order's values.
        binding.tvInfoValue3.text = redeem?.courier.orEmpty()
        binding.tvInfoValue4.text = redeem?.courierOrder.orEmpty()
        binding.tvInfoValue5.text = redeem?.customerName.orEmpty()
        binding.tvInfoValue6.text = redeem?.customerPhone.orEmpty()
        binding.tvInfoValue7.text = redeem?.customerAddress.orEmpty()
        // The remark goes into both remark views. bindOrderDetails later decides which remark
        // group is visible.
        binding.tvRemark.text = redeem?.remark.orEmpty()
        binding.tvRemark2.text = redeem?.remark.orEmpty()
        // The points total is formatted without decimals.
        binding.tvPoints.text = redeem?.totalPoints.formatAmount(areDecimalsIncluded = false)
    }

    /** The rounded card behind each block of order information. */
    private fun applyTabStyle(view: View) {
        // Gives the view an 8dp-rounded rectangle as its background. Its colour is looked up by
        // name, and if that name does not resolve to a colour the card turns transparent.
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8f.dp<Float>()
            // Under "ph" the colour name carries the appearance suffix; other themes use one fixed
            // gray name.
            val name = if (AppGlobals.getCountryTheme() == "ph") addAppearanceSuffix("ph_main_card") else "points_mall_card_gray"
            setColor(getColorResource(view.context, name) ?: Color.TRANSPARENT)
        }
    }

    /** The copy label underlined, as a link. */
    private fun underline(spannable: SpannableString): SpannableString {
        // The span covers index 0 up to the full length and is exclusive at both ends, so text
        // inserted at either edge later is not underlined.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }


    // Styles the order detail views for the current country theme and fills in the redeem data.
    fun bindOrderDetails(binding: OrderDetailsBinding, redeem: ProductRedeem?) {
        binding.root.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addSkinColorSuffix(addAppearanceSuffix("home_main_bg")))
            } else {
                setBackgroundColorRes("points_mall_card_white_lv_1")
            }
        }
        // The area divider exists only under "ph", with a height of 4dp. Elsewhere it is hidden
        // and its height is set to 0 as well.
        binding.areaDivider.apply {
            isVisible = AppGlobals.getCountryTheme() == "ph"
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_area_divider"))
                updateLayoutSize(height = 4f.dp<Int>())
            } else {
                updateLayoutSize(height = 0)
            }
        }
        binding.cardContainer.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
            } else {
                setBackgroundColorRes("points_mall_card_gray")
            }
        }

        // This is the track of the step bar. Under "ph" the skin suffix is added only in NIGHT
        // appearance. A colour name that does not resolve gives 0, which is a fully transparent
        // ARGB value.
        binding.vTypeProgressBar.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                if (AppGlobals.getCountryTheme() == "ph") {
                    var key = addAppearanceSuffix("ph_blue_card_bg")
                    if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                        key = addSkinColorSuffix(key)
                    }
                    setColor(getColorResource(context, key) ?: 0)
                } else {
                    setColor(
                        getColorResource(context, addSkinColorSuffix("point_mall_primary_light_blue_color")) ?: 0
                    )
                }
            }
            // The top margin is 35dp under "ph" and 40dp elsewhere.
            if (AppGlobals.getCountryTheme() == "ph") {
                updateMargins(top = 35f.dp<Int>())
            } else {
                updateMargins(top = 40f.dp<Int>())
            }
        }
        // The long track is used only for items that are not cancelled. Cancelled items, the other
        // product types and a null type all get 158dp. Each cover bar below is set to exactly half
        // of the track: 137+137=274 for "ph", 140.5+140.5=281 for other themes, and 79+79=158 for
        // the short track.
        when (redeem?.productTypeEnum) {
            ProductType.ITEM -> {
                if (redeem?.statusEnum == ProductStatus.CANCEL) {
                    binding.vTypeProgressBar.setLayoutSize(158f.dp<Int>(), 8f.dp<Int>())
                } else {
                    if (AppGlobals.getCountryTheme() == "ph") {
                        binding.vTypeProgressBar.setLayoutSize(274f.dp<Int>(), 8f.dp<Int>())
                    } else {
                        binding.vTypeProgressBar.setLayoutSize(281f.dp<Int>(), 8f.dp<Int>())
                    }
                }
            }
            ProductType.VOUCHER, ProductType.FUND, ProductType.TOKEN, null -> {
                binding.vTypeProgressBar.setLayoutSize(158f.dp<Int>(), 8f.dp<Int>())
            }
        }
        // The left cover width follows the same cases as the track, at half its width. Any change
        // to a track width needs the matching change here and in the right cover.
        when (redeem?.productTypeEnum) {
            ProductType.ITEM -> {
                if (redeem?.statusEnum == ProductStatus.CANCEL) {
                    binding.vTypeProgressLeftCoverBar.updateLayoutSize(width = 79f.dp<Int>())
                } else {
                    if (AppGlobals.getCountryTheme() == "ph") {
                        binding.vTypeProgressLeftCoverBar.updateLayoutSize(width = 137f.dp<Int>())
                    } else {
                        // 140.5 is a Double literal, so this call uses the Double dp helper. At
                        // density 3 it gives 421.5px, which roundToInt turns into 422.
                        binding.vTypeProgressLeftCoverBar.updateLayoutSize(width = 140.5.dp<Int>())
                    }
                }
            }
            ProductType.VOUCHER, ProductType.FUND, ProductType.TOKEN, null -> {
                binding.vTypeProgressLeftCoverBar.updateLayoutSize(width = 79f.dp<Int>())
            }
        }
        // Both cover bars use the same colour rule, which differs from the colour of the track
        // behind them.
        binding.vTypeProgressLeftCoverBar.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(
                    getColorResource(binding.vTypeProgressLeftCoverBar.context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?: 0
                )
            } else {
                setColor(
                    getColorResource(binding.vTypeProgressLeftCoverBar.context, addSkinColorSuffix("points_mall_primary_blue_color")) ?: 0
                )
            }
        }
        // The right cover mirrors the left cover, case for case.
        when (redeem?.productTypeEnum) {
            ProductType.ITEM -> {
                if (redeem?.statusEnum == ProductStatus.CANCEL) {
                    binding.vTypeProgressRightCoverBar.updateLayoutSize(width = 79f.dp<Int>())
                } else {
                    if (AppGlobals.getCountryTheme() == "ph") {
                        binding.vTypeProgressRightCoverBar.updateLayoutSize(width = 137f.dp<Int>())
                    } else {
                        binding.vTypeProgressRightCoverBar.updateLayoutSize(width = 140.5.dp<Int>())
                    }
                }
            }
            ProductType.VOUCHER, ProductType.FUND, ProductType.TOKEN, null -> {
                binding.vTypeProgressRightCoverBar.updateLayoutSize(width = 79f.dp<Int>())
            }
        }
        binding.vTypeProgressRightCoverBar.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(
                    getColorResource(binding.vTypeProgressRightCoverBar.context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?: 0
                )
            } else {
                setColor(
                    getColorResource(binding.vTypeProgressRightCoverBar.context, addSkinColorSuffix("points_mall_primary_blue_color")) ?: 0
                )
            }
        }
        // The panel sits 144dp from the top under "ph" and 148dp elsewhere. Only the non-"ph"
        // background gets rounded corners, and only at the top.
        binding.contentPanel.apply {
            updateMargins(top = if (AppGlobals.getCountryTheme() == "ph") 144f.dp<Int>() else 148f.dp<Int>())
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                if (AppGlobals.getCountryTheme() == "ph") {
                    setColor(
                        getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("home_main_bg"))) ?: 0
                    )
                } else {
                    // GradientDrawable reads the array as eight values, one x/y radius pair per
                    // corner, so its length must stay 8.
                    cornerRadii = floatArrayOf(
                        16f.dp<Float>(), 16f.dp<Float>(),    // topLeft
                        16f.dp<Float>(), 16f.dp<Float>(),    // topRight
                        0f, 0f,    // bottomRight
                        0f, 0f    // bottomLeft
                    )
                    setColor(
                        getColorResource(context, "points_mall_card_white_lv_1") ?: 0
                    )
                }
            }
        }
        // Both information cards get the same rounded style from applyTabStyle.
        binding.rlInfoCard1.apply {
            applyTabStyle(this)
        }
        binding.rlInfoCard2.apply {
            applyTabStyle(this)
        }
        binding.tvInfoLabel1.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            // The size is given in pixels that were already converted from dp. Because of that,
            // the user's font scale does not enlarge this text.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue1.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        // The copy label keeps its text from the layout and gets only its colour, spacing and size
        // here, before that text is underlined.
        binding.tvInfoCopy1.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected")))
            } else {
                setTextColorRes("copy_text")
            }
            updateMargins(left = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.dp<Float>())
            // The label's current text is converted to a String and underlined again as a new
            // spannable.
            text = createSpannable(text.toString())
        }
        binding.divider1.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                // Outside "ph", divider colours are a fixed literal rather than a named colour
                // resource.
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            // A 1dp height never rounds to zero: at density 0.75 it comes to 0.75px, which the Int
            // dp helper raises to 1.
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvInfoLabel2.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue2.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.divider2.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvRemarkLabel.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
            // The label texts for both remark rows come from string resources, not from the
            // layout.
            text = getString(StringRes.remark_label)
        }
        binding.tvRemark.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
            // The raw remark is assigned here, so a null order or a null remark leaves the text
            // empty.
            text = redeem?.remark
        }
        binding.divider3.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvRemarkLabel2.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
            text = getString(StringRes.remark_label)
        }
        binding.tvRemark2.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
            text = redeem?.remark
        }
        // The first remark group shows only when there is a remark and the delivery card is
        // hidden. The check reads the card's visibility as bindRedeemDetails set it, so
        // bindRedeemDetails has to run before this method.
        binding.groupRemark.apply {
            isVisible = !redeem?.remark.isNullOrEmpty() && !binding.rlInfoCard2.isVisible
        }
        binding.groupRemark2.apply {
            // The second remark group depends only on whether the remark is non-empty, whatever
            // the card's visibility.
            isVisible = !redeem?.remark.isNullOrEmpty()
        }
        binding.divider4.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvInfoLabel3.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue3.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.divider5.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvInfoLabel4.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue4.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoCopy4.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected")))
            } else {
                setTextColorRes("copy_text")
            }
            updateMargins(left = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.dp<Float>())
            text = createSpannable(text.toString())
        }
        binding.divider6.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvPointsLabel.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        // The points value gets its own colour names instead of the primary text colour.
        binding.tvPoints.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("points_mall_all_points_color"))
            } else {
                setTextColorRes("points_mall_point_blue_color")
            }
            // Only a left margin is set here, placing the value 4dp beside its label.
            updateMargins(left = 4f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        // Like the first label, this label gets no top margin, only its colour and text size.
        binding.tvInfoLabel5.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue5.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.divider7.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvInfoLabel6.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue6.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.divider8.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes(addAppearanceSuffix("ph_all_item_divider"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
            updateLayoutSize(height = 1f.dp<Int>())
            updateMargins(top = 12f.dp<Int>())
        }
        binding.tvInfoLabel7.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
            } else {
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        binding.tvInfoValue7.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            } else {
                setTextColorRes("points_mall_primary_text_color")
            }
            updateMargins(top = 10f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp<Float>())
        }
        // The bottom action keeps 38dp of space below it. Its colour name always carries the skin
        // suffix, in both themes.
        binding.tvBottomAction.apply {
            updateMargins(bottom = 38f.dp<Int>())
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3")))
            } else {
                setTextColorRes(addSkinColorSuffix("mission_center_main_button"))
            }
        }
        // The hint strip is 90dp tall. Under "ph" it uses the colour named "transparent";
        // elsewhere it uses the order-hint background.
        binding.viewBottomHint.apply {
            updateLayoutSize(height = 90f.dp<Int>())
            if (AppGlobals.getCountryTheme() == "ph") {
                setBackgroundColorRes("transparent")
            } else {
                setBackgroundColorRes("points_mall_order_hint_bg")
            }
        }

        binding.vLeftCircle.apply {
            setLayoutSize(21f.dp<Int>(), 21f.dp<Int>())
            // A -10dp margin pulls the 21dp dot left by about half its width. vRightCircle mirrors
            // this with a right margin.
            updateMargins(left = (-10f).dp<Int>())
            // The left dot is an oval filled with the same colour as the cover bars.
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                if (AppGlobals.getCountryTheme() == "ph") {
                    setColor(
                        getColorResource(context, addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?: 0
                    )
                } else {
                    setColor(
                        getColorResource(context, addSkinColorSuffix("points_mall_primary_blue_color")) ?: 0
                    )
                }
            }
        }

        // Only step one gets an icon loaded in this method, in its "on" form. ivRightImg and ivCenterImg
        // are only sized here.
        binding.ivLeftImg.load(
            OnlineResourceManager.staticMelnoVik("img_points_mall_order_review_on"),
        )
        // The left step icon is 36dp square with an 8dp top margin. The right and center icons get
        // the same size and margin below.
        binding.ivLeftImg.apply {
            setLayoutSize(36f.dp<Int>(), 36f.dp<Int>())
            updateMargins(top = 8f.dp<Int>())
        }

        binding.tvLeftStatus.apply {
            // Only step one's label text is set in this method. tvRightStatus and tvCenterStatus keep whatever
            // text they already hold.
            text = binding.root.context.getString(StringRes.order_review)
            if (AppGlobals.getCountryTheme() == "ph") {
                // Under "ph" the left label uses the custom font from FontLoader; other themes
                // derive it from the label's current typeface.
                val customFont = FontLoader.load(context, FontResources.ph_font)
                // Typeface.create with a numeric weight exists only from API 28 (P). Older devices
                // fall back to the plain BOLD style of the same base font.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Under "ph" the weight is 590; other themes use 600.
                    typeface = Typeface.create(customFont, 590, false)
                } else {
                    setTypeface(customFont, Typeface.BOLD)
                }
                setTextColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3")))
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface, 600, false)
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
                setTextColorRes("points_mall_secondary_text_color")
            }
            updateMargins(top = 6f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.dp<Float>())
        }
        // The right dot is only sized and offset here; this method sets no background for it.
        binding.vRightCircle.apply {
            setLayoutSize(21f.dp<Int>(), 21f.dp<Int>())
            updateMargins(right = (-10f).dp<Int>())
        }
        binding.ivRightImg.apply {
            setLayoutSize(36f.dp<Int>(), 36f.dp<Int>())
            updateMargins(top = 8f.dp<Int>())
        }
        // The right label gets the same font rule as the left label, but no colour and no text.
        binding.tvRightStatus.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                val customFont = FontLoader.load(context, FontResources.ph_font)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(customFont, 590, false)
                } else {
                    setTypeface(customFont, Typeface.BOLD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface, 600, false)
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }
            updateMargins(top = 6f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.dp<Float>())
        }
        binding.groupCenterType.apply {
            // Visibility is decided by the raw productType number, not by the productTypeEnum used
            // in the other checks.
            isVisible = redeem?.productType == 2
        }
        // The center dot is sized like the other two dots but gets no margin offset.
        binding.vCenterCircle.apply {
            setLayoutSize(21f.dp<Int>(), 21f.dp<Int>())
        }
        binding.ivCenterImg.apply {
            setLayoutSize(36f.dp<Int>(), 36f.dp<Int>())
            updateMargins(top = 8f.dp<Int>())
        }
        // The center label gets the same font, margin and size rule as the right label, with no
        // colour set.
        binding.tvCenterStatus.apply {
            if (AppGlobals.getCountryTheme() == "ph") {
                val customFont = FontLoader.load(context, FontResources.ph_font)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(customFont, 590, false)
                } else {
                    setTypeface(customFont, Typeface.BOLD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface, 600, false)
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }
            updateMargins(top = 6f.dp<Int>())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.dp<Float>())
        }
        // The award icon is 16dp square and is loaded from the task-center resources, not from the
        // points-mall ones.
        binding.ivUnitAward.apply {
            setLayoutSize(16f.dp<Int>(), 16f.dp<Int>())
            updateMargins(top = 8f.dp<Int>())
            load(
                OnlineResourceManager.staticTaskCenter("ic_unit_award"),
            )
        }
    }

    /**
     * The order of steps matters. setContentView first inflates the binding, the two bind methods
     * then run in the order the remark group needs, and OrderStatusBinder runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The typed getParcelableExtra overload is only available from API 33 (TIRAMISU). Older
        // versions read the extra untyped and cast it with as?, so a missing extra, or one of a
        // different type, gives null.
        val redeemData =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(PRODUCT_REDEEM_DATA, ProductRedeem::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>(PRODUCT_REDEEM_DATA) as? ProductRedeem
            }
        // The toolbar is set up before the views are filled.
        showTipDialog()

        // This local copy shadows the property for the calls below, so all four calls use the same
        // instance.
        val binding = this.binding
        // This must run before bindOrderDetails, which reads the delivery card's visibility that
        // this call sets.
        bindRedeemDetails(binding, redeemData)
        bindOrderDetails(binding, redeemData)
        bindClickListeners(binding)
        // Both arguments may be null when the intent carried no order.
        helper.bindOrderStatus(redeemData?.productTypeEnum, redeemData?.statusEnum)
    }

    companion object {

        /**
         * The intent extra key under which the launching side must put the ProductRedeem
         * parcelable.
         */
        private const val PRODUCT_REDEEM_DATA = "productRedeemData"
    }
}

// Converts a dp value to pixels as T; Int and Long results are rounded and never drop a positive value below 1.
private inline fun <reified T : Number> Float.dp(): T {
    // Pixels are dp times the shared density, for example 8dp at density 2.75 gives 22px.
    val px = this * DensityUtils.getDensity()
    // T is reified, so the requested result type is chosen at the call site, as in dp<Int>() or
    // dp<Float>(). Any type other than Float, Double, Int or Long throws.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Only values strictly between 0 and 1 pixel are raised to 1, so 0.5dp at density 1.5
        // gives 0.75px, which becomes 1. Zero stays 0, and negative values are kept: -10dp at
        // density 2 gives -20.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

// Same as the Float variant, computed in double precision.
private inline fun <reified T : Number> Double.dp(): T {
    // Used for Double literals such as 140.5. The result is the same as the Float variant except
    // for precision, and it follows the same rounding rule.
    val px = DensityUtils.getDensity() * this
    return when (T::class) {
        Float::class -> px.toFloat() as T
        Double::class -> px as T
        // Same clamp as the Float variant. roundToInt rounds halves up, so 421.5px becomes 422.
        Int::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt() as T
        Long::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
