/*
 * Shows one product in a dialog and lets the user buy it or close it. bindViews fixes sizes,
 * margins, fonts, colours and icons for the bound views, with a separate look when
 * AppGlobals.countryCode is "ph" and, for some views, when AppGlobals.appearanceStyle is NIGHT.
 * bindProduct then fills in the unit text, the price and a status message, and decides whether g
 * is enabled. setClickListeners sends clicks on b to onCloseClick and clicks on g to onBuyClick,
 * and both of those end by dismissing the dialog. The dp and dpInt helpers turn design sizes into
 * pixels using the current density.
 */
package melnovik.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.MelnoVikProductBinding
import app.core.AppGlobals
import app.chat.DensityUtils
import font.FontLoader
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity.MelnoVikOrderConfirmationActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.constants.FontResources
import app.constants.StringRes
import util.formatNumericString
import util.showLoginDialog
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils

/**
 * Unrounded pixel size: density times the value, for example 3.0 × 8 = 24f. It is used where a
 * Float is accepted, such as corner radii and pixel text sizes.
 */
private val Int.dp: Float
    get() = DensityUtils.getDensity() * this

// Whole pixels; a size between 0 and 1 px is rounded up to 1 px.
private val Int.dpInt: Int
    get() {
        val px = DensityUtils.getDensity() * this
        // Example: at density 0.75, 1.dpInt gives 0.75 px, which is lifted to 1 so the size never
        // collapses to 0. At density 2.0, 16.dpInt gives 32. A result of exactly 0 stays 0.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * Paired with its own binding type so the base dialog can create fresh instances and call the
 * binding-scoped hooks below.
 */
class MelnoVikProductDialog :
    BaseBindingDialog<MelnoVikProductBinding, MelnoVikProductDialog>() {
    override fun newInstance() = MelnoVikProductDialog()
    /**
     * attachToRoot is false, so the inflated view is not added to container here.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        MelnoVikProductBinding.inflate(inflater, container, false)

    /**
     * Only sets appearance, not content. Text and enabled state come from bindProduct, and the buy
     * background below depends on g.isEnabled at the time it is built.
     */
    override fun MelnoVikProductBinding.bindViews() {
        // Night mode changes the panel colour only for the "ph" country code; every other case
        // gets plain white.
        if (AppGlobals.countryCode == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {

            root.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded by 8 dp.
                cornerRadii = floatArrayOf(8.dp, 8.dp, 8.dp, 8.dp, 0f, 0f, 0f, 0f)
                setColor(
                    ResourceUtils.getColorResourcePlus(root.context, "ph_blue_tab_bg_night".addSkinColorSuffix()) ?: 0
                )
            }
        } else {
            root.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(8.dp, 8.dp, 8.dp, 8.dp, 0f, 0f, 0f, 0f)
                setColor(Color.WHITE)
            }
        }


        d.apply {
            ImageLoader.load(
                this@apply,
                OnlineResourceManager.staticMelnoVik("ic_point")
            )
            ViewLayoutUtils.setSize(this, 16.dpInt, 16.dpInt)
            ViewLayoutUtils.setMargins(this, left = 4.dpInt)
        }

        h.apply {
            ViewLayoutUtils.setLayoutSize(this, height = 62.dpInt)
            val margin = 16.dpInt
            ViewLayoutUtils.setMargins(this, bottom = margin)
        }


        // There are three colour cases: "ph" at night uses the appearance- and skin-suffixed
        // resource, "ph" by day uses the fixed day resource, and other countries use a fixed hex
        // colour.
        h.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.dp
            if (AppGlobals.countryCode == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    setColor(
                        ResourceUtils.getColorResourcePlus(
                            h.context,
                            "ph_blue_card_second_bg".addAppearanceSuffix().addSkinColorSuffix()
                        ) ?: 0
                    )
                } else {
                    setColor(
                        ResourceUtils.getColorResourcePlus(h.context, "ph_blue_card_second_bg_day") ?: 0
                    )
                }
            } else {
                setColor(Color.parseColor("#F7FAFC"))
            }
        }
        f.apply {
            ImageLoader.load(
                this@apply,
                OnlineResourceManager.staticMelnoVik("ic_unit_voucher")
            )
            // The 16 dp square size is applied before bindProduct may swap this icon for the token
            // one.
            val d = 16.dpInt
            ViewLayoutUtils.setSize(this, d, 16.dpInt)
            ViewLayoutUtils.setMargins(this, left = 16.dpInt)
        }
        j.apply {
            ViewLayoutUtils.setMargins(this, left = 4.dpInt)
            DensityUtils.setFontWeight(this, 600)
            // Pixel units sized from density do not follow the user's system font scale, unlike
            // sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        n.apply {
            ViewLayoutUtils.setMargins(this, bottom = 16.dpInt)
            if (AppGlobals.countryCode == "ph") {
                ResourceUtils.setTextColorRes(this, "ph_secondary_text".addAppearanceSuffix())
                val font =
                    FontLoader.loadFont(
                        this@apply.context,
                        FontResources.defaultFont
                    )
                // Typeface.create with a numeric weight exists only from API 28 (P). Older devices
                // fall back to the NORMAL style with the same font.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(font, 400, false))
                } else {
                    this.setTypeface(font, Typeface.NORMAL)
                }
            } else {
                ResourceUtils.setTextColorRes(this, "points_mall_primary_text_color")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Outside "ph", the view's current typeface is reused and only its weight
                    // changes, so no custom font is loaded.
                    this.setTypeface(Typeface.create(this.typeface, 400, false))
                } else {
                    this.setTypeface(typeface, Typeface.NORMAL)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        m.apply {
            ViewLayoutUtils.setMargins(this, top = 14.dpInt, bottom = 17.dpInt)
            if (AppGlobals.countryCode == "ph") {
                ResourceUtils.setTextColorRes(this, "ph_primary_text".addAppearanceSuffix())
                val font =
                    FontLoader.loadFont(
                        this@apply.context,
                        FontResources.defaultFont
                    )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(font, 510, false))
                } else {
                    // Before API 28 the 510 weight cannot be expressed, so BOLD stands in for it.
                    this.setTypeface(font, Typeface.BOLD)
                }
            } else {
                ResourceUtils.setTextColorRes(this, "points_mall_primary_text_color")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(this.typeface, 500, false))
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp)
        }

        e.apply {
            val d = 12.dpInt
            ViewLayoutUtils.setSize(this, d, 12.dpInt)
            ViewLayoutUtils.setMargins(this, top = 12.dpInt, right = 12.dpInt)
            // Only the "ph" icon name gets the appearance suffix, so other countries load the same
            // close icon in every mode.
            ImageLoader.load(
                this@apply,
                OnlineResourceManager.staticMelnoVik(
                    if (AppGlobals.countryCode == "ph") {
                        "ic_close".addAppearanceSuffix()
                    } else {
                        "ic_close"
                    }
                )
            )
        }

        i.apply {
            if (AppGlobals.countryCode == "ph") {
                ResourceUtils.setTextColorRes(this, "ph_tertiary_text".addAppearanceSuffix())
                val font =
                    FontLoader.loadFont(
                        this@apply.context,
                        FontResources.defaultFont
                    )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(font, 510, false))
                } else {
                    this.setTypeface(font, Typeface.BOLD)
                }
            } else {
                ResourceUtils.setTextColorRes(this, "points_mall_can_not_buy_text")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(this.typeface, 500, false))
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        g.apply {
            ViewLayoutUtils.setLayoutSize(this, height = 44.dpInt)
            ViewLayoutUtils.setMargins(this, left = 24.dpInt, right = 24.dpInt, bottom = 31.dpInt)
        }
        // The gradient is built at once only when g already has a finished layout. Otherwise it is
        // built on the next layout pass, so it reads g.isEnabled at that later moment.
        if (g.isLaidOut && !g.isLayoutRequested) {
            g.background = GradientDrawable().apply {
                // LEFT_RIGHT runs the two colours horizontally. The 60 dp radius is more than half
                // of the 44 dp height set above.
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 60.dp
                if (AppGlobals.countryCode == "ph") {
                    // An enabled state gets the skin-suffixed two-colour gradient, and a disabled
                    // one gets a single flat colour. A missing colour resource gives 0
                    // (transparent) in either case.
                    if (g.isEnabled) {
                        colors = intArrayOf(
                            ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                            ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                        )
                    } else {
                        setColor(
                            ResourceUtils.getColorResourcePlus(g.context, "ph_all_service_selected_bg".addAppearanceSuffix()) ?: 0
                        )
                    }
                } else {
                    if (g.isEnabled) {
                        colors = intArrayOf(
                            ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                            ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                        )
                    } else {
                        // The flat disabled colour outside "ph" is a fixed hex value, not a
                        // resource.
                        setColor(Color.parseColor("#F3F5FA"))
                    }
                }
            }
        } else {
            g.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the background is built only once, on
                    // the first layout change after registration.
                    v.removeOnLayoutChangeListener(this)
                    // The drawable is the same one built in the immediate branch above. Any change
                    // to the colour rules must be made in both places.
                    g.background = GradientDrawable().apply {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 60.dp
                        if (AppGlobals.countryCode == "ph") {
                            if (g.isEnabled) {
                                colors = intArrayOf(
                                    ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                                    ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                                )
                            } else {
                                setColor(
                                    ResourceUtils.getColorResourcePlus(g.context, "ph_all_service_selected_bg".addAppearanceSuffix()) ?: 0
                                )
                            }
                        } else {
                            if (g.isEnabled) {
                                colors = intArrayOf(
                                    ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                                    ResourceUtils.getColorResourcePlus(g.context, "points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                                )
                            } else {
                                setColor(Color.parseColor("#F3F5FA"))
                            }
                        }
                    }
                }
            })
        }
        k.apply {
            ViewLayoutUtils.setMargins(this, left = 4.dpInt)
            if (AppGlobals.countryCode == "ph") {
                val font =
                    FontLoader.loadFont(
                        this@apply.context,
                        FontResources.defaultFont
                    )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On the "ph" font this view uses weight 590, while l below uses 510 for the
                    // same font.
                    this.setTypeface(Typeface.create(font, 590, false))
                } else {
                    this.setTypeface(font, Typeface.BOLD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(this.typeface, 600, false))
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        l.apply {
            if (AppGlobals.countryCode == "ph") {
                val font =
                    FontLoader.loadFont(
                        this@apply.context,
                        FontResources.defaultFont
                    )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(font, 510, false))
                } else {
                    this.setTypeface(font, Typeface.BOLD)
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    this.setTypeface(Typeface.create(this.typeface, 500, false))
                } else {
                    this.setTypeface(typeface, Typeface.BOLD)
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        b.apply {
            val size = 40.dpInt
            // A 40 dp square. A click on it runs onCloseClick.
            ViewLayoutUtils.setSize(this, size, 40.dpInt)
        }
    }

    override fun MelnoVikProductBinding.setClickListeners() {
        b.setOnClickListener {
            onCloseClick()
        }
        // g's enabled flag is set by bindProduct, so a click reaches onBuyClick only when that
        // method left it enabled.
        g.setOnClickListener {
            onBuyClick()
        }
    }

    /**
     * A null product returns at once and leaves every view as bindViews set it. pointsBalance is
     * compared with the product's realPoints to choose the status branch.
     */
    override fun MelnoVikProductBinding.bindProduct(
        product: Product?,
        canBuy: Boolean,
        pointsBalance: Long
    ) {
        product ?: return
        // product.type is compared against the .code values. A type matching neither branch leaves
        // f and j unchanged.
        when (product.type) {
            ProductType.VOUCHER.code -> {
                f.apply {
                    ImageLoader.load(
                        this,
                        OnlineResourceManager.staticMelnoVik("ic_unit_voucher")
                    )
                }

                j.apply {
                    // A null garreLinUseCount shows as 0. A null name is rendered by the string
                    // template as the text "null".
                    text = "${product.garreLinFirmName} X ${product.garreLinUseCount ?: 0}"
                    setTextColor(
                        if (AppGlobals.countryCode == "ph") {
                            Color.parseColor("#6F75FF")
                        } else {
                            Color.parseColor("#606BFF")
                        }
                    )
                }
            }

            ProductType.TOKEN.code -> {
                f.apply {
                    ImageLoader.load(
                        this,
                        OnlineResourceManager.staticMelnoVik("ic_unit_token")
                    )
                }

                j.apply {
                    // Either field of a null voucher is handled: a null count shows 0, and a null
                    // firmName prints as "null".
                    text = "${product.voucher?.firmName} X ${product.voucher?.count ?: 0}"
                    setTextColor(
                        if (AppGlobals.countryCode == "ph") {
                            Color.parseColor("#1778FF")
                        } else {
                            Color.parseColor("#1BC870")
                        }

                    )
                }
            }
        }

        k.apply {
            // The price is formatted without decimals; the same text is recoloured in one status
            // branch below.
            text = product.realPoints.formatNumericString(withDecimals = false)
        }

        // The branches are checked in order and the first match wins. canClick becomes g.isEnabled
        // at the end.
        val canClick = when {
            // A logged-out user keeps g enabled, so tapping it reaches onBuyClick, which then
            // shows the login dialog.
            !LoginManager.isLogin() -> {
                c.visibility = View.VISIBLE
                true
            }

            // In this branch c stays visible, l and k take the tertiary or "can not buy" colour,
            // and g is disabled.
            canBuy -> {
                c.visibility = View.VISIBLE
                if (AppGlobals.countryCode == "ph") {
                    ResourceUtils.setTextColorRes(l, "ph_tertiary_text".addAppearanceSuffix())
                    ResourceUtils.setTextColorRes(k, "ph_tertiary_text".addAppearanceSuffix())
                } else {
                    ResourceUtils.setTextColorRes(l, "points_mall_can_not_buy_text")
                    ResourceUtils.setTextColorRes(k, "points_mall_can_not_buy_text")
                }
                false
            }

            // A null realPoints counts as 0, so with a non-negative balance this branch is
            // skipped. Example: balance 500 and realPoints 800 gives 500 < 800, so c is hidden and
            // i shows the points-not-enough text.
            pointsBalance < (product.realPoints?.toLong() ?: 0L) -> {
                c.visibility = View.GONE
                i.visibility = View.VISIBLE
                i.text = getString(StringRes.pointsNotEnough)
                false
            }

            // Reached only when the balance covers the price; a purchase limit then hides c and
            // shows the limit message.
            product.isLimitPurchase -> {
                c.visibility = View.GONE
                i.visibility = View.VISIBLE
                i.text = getString(StringRes.limitPurchaseReached)
                false
            }

            !product.isStart -> {
                c.visibility = View.GONE
                i.visibility = View.VISIBLE
                // "ph" shows month before day, other countries day before month, both with a
                // 24-hour time.
                val timeFormat = if (AppGlobals.countryCode == "ph") {
                    "MM/dd HH:mm:ss"
                } else {
                    "dd/MM HH:mm:ss"
                }
                val prefix = TimeUtil.formatTime(
                    product.limitSaleStart,
                    timeFormat
                )
                // The formatted sale start time comes first, then a space, then the not-started
                // text.
                i.text = prefix + " " + getString(StringRes.saleNotStarted)
                false
            }

            else -> {
                // Every check passed: c is shown and g is enabled.
                c.visibility = View.VISIBLE
                true
            }
        }

        g.isEnabled = canClick
    }
    /**
     * When logged in, the order confirmation screen is started with entity under the "entity"
     * extra; otherwise the login dialog is shown on this dialog's context. The dialog is dismissed
     * in both cases, after the start or the login prompt.
     */
    fun onBuyClick() {
        if (LoginManager.isLogin()) {
            requireActivity().startActivity(Intent(requireContext(), MelnoVikOrderConfirmationActivity::class.java).apply {
                putExtra("entity",entity)
            })
        }else {
            requireContext().showLoginDialog()
        }
        dismiss()
    }

    /**
     * Closing only dismisses the dialog; no state is changed.
     */
    fun onCloseClick() {
        dismiss()
    }
}
