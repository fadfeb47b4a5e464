/*
 * Shows a rounded bottom dialog for buying a points-mall product. It styles every view for either
 * the "ph" country theme or the default theme, with separate colours for night appearance. It then
 * fills in the product's figures and enables or disables the buy button from the login state, an
 * ongoing purchase, the user's points, the purchase limit and the sale start. `applyStyles` builds
 * the buy button's background from its `isEnabled` value at the moment the drawable is built, so
 * the order in which `bindProduct` and that build run decides which colours the button shows. A
 * click on the enabled buy button opens order confirmation or the login screen, and closes the
 * dialog either way.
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
import androidx.core.content.res.ResourcesCompat
import ui.dp
import app.constants.FontResources
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.getColorResource
import app.coroutine.load
import app.coroutine.setLayoutSize
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.util.formatPoints
import app.util.formatPrice
import app.util.showLogin
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.activity.MelnoVikOrderConfirmationActivity
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.binding.ProductConfirmBinding

/**
 * Binds `ProductConfirmBinding` through the generic base dialog and overrides its inflate, style,
 * click and product-binding hooks.
 */
class ProductConfirmDialog : BaseBindingDialog<ProductConfirmBinding, ProductConfirmDialog>() {

    /**
     * Gives the generic base class a fresh instance of this dialog type.
     */
    override fun newInstance(): ProductConfirmDialog = ProductConfirmDialog()

    /**
     * Passes false so the inflated root is not attached to `parent` here.
     */
    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): ProductConfirmBinding =
        ProductConfirmBinding.inflate(inflater, parent, false)

    /**
     * Sets sizes, margins, colours, fonts and backgrounds in code for every view, branching on the
     * "ph" theme and, in some places, on night appearance.
     */
    override fun applyStyles(binding: ProductConfirmBinding) {
        val rootView = binding.root
        // Root background: an 8dp radius on the top corners and square bottom corners, for a sheet
        // that sits against the bottom edge.
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        // The eight values are x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the first four are non-zero.
        gd.cornerRadii = floatArrayOf(
            8.dp<Float>(), 8.dp<Float>(), 8.dp<Float>(), 8.dp<Float>(),  // 上面两角 8dp, 下面两角 0
            0f, 0f, 0f, 0f
        )
        // Night colours apply only when the theme is "ph" and the appearance is NIGHT; every other
        // case gets a white root.
        val isNightPh = AppGlobals.instance.countryTheme == "ph" &&
                AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT
        if (isNightPh) {
            val resId = rootView.context.getColorResource(
                "ph_blue_tab_bg_night".addSkinColorSuffix()
            )
            // A colour name that does not resolve falls back to 0, which paints the sheet fully
            // transparent.
            gd.setColor(resId ?: 0)
        } else {
            gd.setColor(Color.WHITE)
        }
        rootView.background = gd

        // The point icon is loaded from the online static resources, not from a packaged drawable.
        binding.ivPoint.load(OnlineResourceManager.staticMelnoVik("ic_point"))
        binding.ivPoint.setSize(16.dp<Int>(), 16.dp<Int>())
        binding.ivPoint.setMargins(4.dp<Int>())

        // First summary card: a fixed 62dp height and 12dp of space on its end side.
        binding.cardBg.setLayoutSize(height = 62.dp<Int>())
        binding.cardBg.setMargins(end = 12.dp<Int>(), bottom = 16.dp<Int>())
        val gdCardBg = GradientDrawable()
        gdCardBg.shape = GradientDrawable.RECTANGLE
        gdCardBg.cornerRadius = 12.dp<Float>()
        // The night check must come before the plain "ph" check, because night-ph also matches
        // `countryTheme == "ph"` and would otherwise get the day colour.
        when {
            // ph 主题夜间
            AppGlobals.instance.countryTheme == "ph" && AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT ->
                gdCardBg.setColor(
                    binding.cardBg.context.getColorResource("ph_blue_card_second_bg".addAppearanceSuffix().addSkinColorSuffix()) ?: 0
                )
            // ph 主题日间
            AppGlobals.instance.countryTheme == "ph" ->
                gdCardBg.setColor(binding.cardBg.context.getColorResource("ph_blue_card_second_bg_day") ?: 0)
            // 其他主题：#F7FAFC
            else -> gdCardBg.setColor(Color.parseColor("#F7FAFC"))
        }
        binding.cardBg.background = gdCardBg

        // Second card: same height, radius and colour rules as the first card, but no margins.
        // Change both blocks together to keep the cards alike.
        binding.cardBgSecond.setLayoutSize(height = 62.dp<Int>())
        val gdCardBgSecond = GradientDrawable()
        gdCardBgSecond.shape = GradientDrawable.RECTANGLE
        gdCardBgSecond.cornerRadius = 12.dp<Float>()
        when {
            // ph 主题夜间
            AppGlobals.instance.countryTheme == "ph" && AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT ->
                gdCardBgSecond.setColor(
                    binding.cardBgSecond.context.getColorResource("ph_blue_card_second_bg".addAppearanceSuffix().addSkinColorSuffix()) ?: 0
                )
            // ph 主题日间
            AppGlobals.instance.countryTheme == "ph" ->
                gdCardBgSecond.setColor(binding.cardBgSecond.context.getColorResource("ph_blue_card_second_bg_day") ?: 0)
            // 其他主题：#F7FAFC
            else -> gdCardBgSecond.setColor(Color.parseColor("#F7FAFC"))
        }
        binding.cardBgSecond.background = gdCardBgSecond

        // Coin icon, 16dp square, inset 16dp from the start and 12dp from the top of its card.
        binding.ivCoin.load(OnlineResourceManager.staticMelnoVik("ic_coin"))
        binding.ivCoin.setSize(16.dp<Int>(), 16.dp<Int>())
        binding.ivCoin.setMargins(start = 16.dp<Int>(), top = 12.dp<Int>())

        binding.tvAmount.setMargins(start = 4.dp<Int>())
        // On API 28+ `Typeface.create(family, weight, italic)` sets an exact weight (590 here).
        // Older devices can only choose NORMAL or BOLD, so any weight above 400 falls back to
        // BOLD.
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvAmount.setTextColorRes("mission_center_coin_text_color".addAppearanceSuffix())
            // Only the "ph" branch loads the app font. The other theme derives the weight from the
            // view's current typeface.
            val typeface = ResourcesCompat.getFont(binding.tvAmount.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvAmount.typeface = Typeface.create(typeface, 590, false)
            } else {
                binding.tvAmount.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            binding.tvAmount.setTextColorRes("mission_center_bonus_text_color".addAppearanceSuffix())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvAmount.typeface = Typeface.create(binding.tvAmount.typeface, 600, false)
            } else {
                binding.tvAmount.setTypeface(binding.tvAmount.typeface, Typeface.BOLD)
            }
        }
        // Uses PX with a dp-converted value, so the text size is 14dp and does not follow the
        // user's font-scale setting as an sp size would.
        binding.tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        // First subtitle: 10dp secondary text at weight 400, 8dp below the amount.
        binding.tvSubtitle.setMargins(top = 8.dp<Int>())
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvSubtitle.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
            val typeface = ResourcesCompat.getFont(binding.tvSubtitle.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvSubtitle.typeface = Typeface.create(typeface, 400, false)
            } else {
                binding.tvSubtitle.setTypeface(typeface, Typeface.NORMAL)
            }
        } else {
            binding.tvSubtitle.setTextColorRes("points_mall_secondary_text_color")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvSubtitle.typeface = Typeface.create(binding.tvSubtitle.typeface, 400, false)
            } else {
                binding.tvSubtitle.setTypeface(binding.tvSubtitle.typeface, Typeface.NORMAL)
            }
        }
        binding.tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())

        // Multiplier label in primary text at weight 600, placed like the coin icon at 16dp start
        // and 12dp top.
        binding.tvMultiplier.setMargins(start = 16.dp<Int>(), top = 12.dp<Int>())
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvMultiplier.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            val typeface = ResourcesCompat.getFont(binding.tvMultiplier.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvMultiplier.typeface = Typeface.create(typeface, 600, false)
            } else {
                binding.tvMultiplier.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            binding.tvMultiplier.setTextColorRes("points_mall_primary_text_color")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvMultiplier.typeface = Typeface.create(binding.tvMultiplier.typeface, 600, false)
            } else {
                binding.tvMultiplier.setTypeface(binding.tvMultiplier.typeface, Typeface.BOLD)
            }
        }
        binding.tvMultiplier.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        // Second subtitle, styled the same as `tvSubtitle`.
        binding.tvSubtitle2.setMargins(top = 8.dp<Int>())
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvSubtitle2.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
            val typeface = ResourcesCompat.getFont(binding.tvSubtitle2.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvSubtitle2.typeface = Typeface.create(typeface, 400, false)
            } else {
                binding.tvSubtitle2.setTypeface(typeface, Typeface.NORMAL)
            }
        } else {
            binding.tvSubtitle2.setTextColorRes("points_mall_secondary_text_color")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvSubtitle2.typeface = Typeface.create(binding.tvSubtitle2.typeface, 400, false)
            } else {
                binding.tvSubtitle2.setTypeface(binding.tvSubtitle2.typeface, Typeface.NORMAL)
            }
        }
        binding.tvSubtitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())

        // In the default theme `tvExtra` uses the primary text colour, while in "ph" it uses the
        // secondary one.
        binding.tvExtra.setMargins(bottom = 16.dp<Int>())
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvExtra.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
            val typeface = ResourcesCompat.getFont(binding.tvExtra.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvExtra.typeface = Typeface.create(typeface, 400, false)
            } else {
                binding.tvExtra.setTypeface(typeface, Typeface.NORMAL)
            }
        } else {
            binding.tvExtra.setTextColorRes("points_mall_primary_text_color")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvExtra.typeface = Typeface.create(binding.tvExtra.typeface, 400, false)
            } else {
                binding.tvExtra.setTypeface(binding.tvExtra.typeface, Typeface.NORMAL)
            }
        }
        binding.tvExtra.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        // Title at 16dp. "ph" uses weight 510; the default theme uses 500.
        binding.tvTitle.setMargins(top = 14.dp<Int>(), bottom = 17.dp<Int>())
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            val typeface = ResourcesCompat.getFont(binding.tvTitle.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvTitle.typeface = Typeface.create(typeface, 510, false)
            } else {
                binding.tvTitle.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            binding.tvTitle.setTextColorRes("points_mall_primary_text_color")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvTitle.typeface = Typeface.create(binding.tvTitle.typeface, 500, false)
            } else {
                binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
            }
        }
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())

        // The close icon is only 12dp, while `closeView` (sized to 40dp at the end of this method)
        // is the view that receives the dismiss click.
        binding.ivClose.setSize(12.dp<Int>(), 12.dp<Int>())
        binding.ivClose.setMargins(top = 12.dp<Int>(), end = 12.dp<Int>())
        // Only "ph" loads an icon whose name carries the appearance suffix, so day and night icons
        // can differ.
        binding.ivClose.load(
            OnlineResourceManager.staticMelnoVik(
                if (AppGlobals.instance.countryTheme == "ph") "ic_close".addAppearanceSuffix() else "ic_close"
            )
        )

        // Status text for "not enough points", "limit reached" or the sale start. `bindProduct`
        // fills it in and shows it.
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.tvBuyInfo.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
            val typeface = ResourcesCompat.getFont(binding.tvBuyInfo.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvBuyInfo.typeface = Typeface.create(typeface, 510, false)
            } else {
                binding.tvBuyInfo.setTypeface(typeface, Typeface.BOLD)
            }
        } else {
            binding.tvBuyInfo.setTextColorRes("points_mall_can_not_buy_text")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvBuyInfo.typeface = Typeface.create(binding.tvBuyInfo.typeface, 500, false)
            } else {
                binding.tvBuyInfo.setTypeface(binding.tvBuyInfo.typeface, Typeface.BOLD)
            }
        }
        binding.tvBuyInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        // Buy button is 44dp tall with 24dp side insets and 31dp above the bottom edge.
        binding.btnBuy.setLayoutSize(height = 44.dp<Int>())
        binding.btnBuy.setMargins(start = 24.dp<Int>(), end = 24.dp<Int>(), bottom = 31.dp<Int>())

        // 动态应用背景色和圆角（在布局完成后）
        if (binding.btnBuy.isLaidOut && !binding.btnBuy.isLayoutRequested) {
            // 如果已经布局完成，直接应用背景
            val gradientDrawable = GradientDrawable().apply {
                // The gradient runs left to right between the two `points_mall_btn_gradient_*`
                // colours when the button is enabled.
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                shape = GradientDrawable.RECTANGLE
                // 60dp is more than half the 44dp height, and `GradientDrawable` limits the radius
                // to half the shorter side, so the button is drawn as a pill.
                cornerRadius = 60.dp<Float>()

                if (AppGlobals.instance.countryTheme == "ph") {
                    // `isEnabled` is read only when this drawable is built. Later changes to it
                    // from `bindProduct` do not rebuild this background.
                    if (binding.btnBuy.isEnabled) {
                        // ph 主题：启用状态使用渐变（根据主题适配）
                        colors = intArrayOf(
                            binding.btnBuy.context.getColorResource("points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                            binding.btnBuy.context.getColorResource("points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                        )
                    } else {
                        // ph 主题：禁用状态使用 ph_all_service_selected_bg（根据主题适配）
                        val disableColor = binding.btnBuy.context.getColorResource("ph_all_service_selected_bg".addAppearanceSuffix())
                        // Disabled "ph" button: a flat colour from `ph_all_service_selected_bg`,
                        // or transparent if that name does not resolve.
                        setColor(disableColor ?: 0)
                    }
                } else {
                    // 其他主题
                    if (binding.btnBuy.isEnabled) {
                        // Enabled colours are the same in both themes. Only the disabled colour
                        // differs.
                        colors = intArrayOf(
                            binding.btnBuy.context.getColorResource("points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                            binding.btnBuy.context.getColorResource("points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                        )
                    } else {
                        // Disabled default-theme button: a fixed flat colour.
                        setColor(Color.parseColor("#F3F5FA"))
                    }
                }
            }
            // Used only when the button has already been laid out and no new layout is pending.
            binding.btnBuy.background = gradientDrawable
        } else {
            // 如果还未布局完成，添加布局监听器
            binding.btnBuy.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                // Builds the same background after the button's next layout pass, when it is not
                // yet laid out at the time of styling.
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
                    // Removing the listener first makes it run once. Without this, every later
                    // layout of the button would build and set a new drawable.
                    v.removeOnLayoutChangeListener(this)

                    // Same drawable as the laid-out branch above. Both copies must be kept in step
                    // when the colours or radius change.
                    val gradientDrawable = GradientDrawable().apply {
                        orientation = GradientDrawable.Orientation.LEFT_RIGHT
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 60.dp<Float>()

                        if (AppGlobals.instance.countryTheme == "ph") {
                            if (binding.btnBuy.isEnabled) {
                                // ph 主题：启用状态使用渐变（根据主题适配）
                                colors = intArrayOf(
                                    binding.btnBuy.context.getColorResource("points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                                    binding.btnBuy.context.getColorResource("points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                                )
                            } else {
                                // ph 主题：禁用状态使用 ph_all_service_selected_bg（根据主题适配）
                                val disableColor = binding.btnBuy.context.getColorResource("ph_all_service_selected_bg".addAppearanceSuffix())
                                setColor(disableColor ?: 0)
                            }
                        } else {
                            // 其他主题
                            if (binding.btnBuy.isEnabled) {
                                colors = intArrayOf(
                                    binding.btnBuy.context.getColorResource("points_mall_btn_gradient_left".addSkinColorSuffix()) ?: 0,
                                    binding.btnBuy.context.getColorResource("points_mall_btn_gradient_right".addSkinColorSuffix()) ?: 0
                                )
                            } else {
                                setColor(Color.parseColor("#F3F5FA"))
                            }
                        }
                    }
                    // Because this runs after layout, it uses whatever `isEnabled` value
                    // `bindProduct` may have set by then.
                    binding.btnBuy.background = gradientDrawable
                }
            })
        }

        // Price in points, 4dp after its icon. The "ph" theme loads the app font at weight 590;
        // the default uses 600.
        binding.tvPrice.setMargins(start = 4.dp<Int>())
        if (AppGlobals.instance.countryTheme == "ph") {
            val typeface = ResourcesCompat.getFont(binding.tvPrice.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvPrice.typeface = Typeface.create(typeface, 590, false)
            } else {
                binding.tvPrice.setTypeface(typeface, Typeface.BOLD)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.tvPrice.typeface = Typeface.create(binding.tvPrice.typeface, 600, false)
        } else {
            binding.tvPrice.setTypeface(binding.tvPrice.typeface, Typeface.BOLD)
        }
        binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        // Purchase label beside the price, at weight 510 ("ph") or 500 (default), or BOLD below
        // API 28.
        if (AppGlobals.instance.countryTheme == "ph") {
            val typeface = ResourcesCompat.getFont(binding.tvPurchase.context, FontResources.DEFAULT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvPurchase.typeface = Typeface.create(typeface, 510, false)
            } else {
                binding.tvPurchase.setTypeface(typeface, Typeface.BOLD)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.tvPurchase.typeface = Typeface.create(binding.tvPurchase.typeface, 500, false)
        } else {
            binding.tvPurchase.setTypeface(binding.tvPurchase.typeface, Typeface.BOLD)
        }
        binding.tvPurchase.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        // 40dp touch area for closing the dialog.
        binding.closeView.setSize(40.dp<Int>(), 40.dp<Int>())
    }

    /**
     * Close dismisses the dialog. The buy action is only reachable while `btnBuy` is enabled,
     * since a disabled view does not deliver clicks.
     */
    override fun bindClickListeners(binding: ProductConfirmBinding) {
        binding.closeView.setOnClickListener { dismiss() }
        // If the user is logged in, this opens order confirmation with `entity` as the "entity"
        // extra; if not, it shows the login screen instead.
        binding.btnBuy.setOnClickListener {
            if (LoginManager.isLogin()) {
                requireActivity().startActivity(
                    Intent(requireContext(), MelnoVikOrderConfirmationActivity::class.java).apply {
                        putExtra("entity", entity)
                    }
                )
            } else {
                showLogin(requireContext())
            }
            // The dialog closes in both cases, so returning from login does not bring it back.
            dismiss()
        }
    }

    /**
     * With a null product nothing is changed. Otherwise the checks run in a fixed order, and the
     * first one that matches sets the visibility and `canBuy`.
     */
    override fun ProductConfirmBinding.bindProduct(product: Product?, isPurchasing: Boolean, currentPoints: Long) {
        product?.let { p ->
            binding.tvAmount.text = p.price.formatPrice(useGrouping = false)

            // The multiplier is shown as the raw value followed by "x", e.g. 2 becomes "2x".
            binding.tvMultiplier.text = "${p.validCheckPercentage}x"

            // `realPoints` is formatted without grouping separators, so 12000 is not split into
            // thousands.
            binding.tvPrice.text = p.realPoints.formatPoints(useGrouping = false)

            // Only the not-logged-in branch and the on-sale branch leave this true. Every other
            // branch disables the button.
            var canBuy = true
            // Login is checked before points, so a logged-out user never sees "points not enough".
            // The branches that show `groupSubmitInfo` leave `tvBuyInfo`'s visibility as it was.
            if (!LoginManager.isLogin()) {
                // 未登录：按钮保持可点，点击后进入登录
                binding.groupSubmitInfo.visibility = View.VISIBLE
            } else if (isPurchasing) {
                // While a purchase is in progress, the price row stays visible but is greyed with
                // the "cannot buy" text colours, and the button is disabled.
                binding.groupSubmitInfo.visibility = View.VISIBLE
                if (AppGlobals.instance.countryTheme == "ph") {
                    binding.tvPurchase.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
                    binding.tvPrice.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
                } else {
                    binding.tvPurchase.setTextColorRes("points_mall_can_not_buy_text")
                    binding.tvPrice.setTextColorRes("points_mall_can_not_buy_text")
                }
                // A null `realPoints` counts as 0, so it passes this check unless `currentPoints`
                // is negative. Example: 500 required and 300 held means 500 > 300, so the points
                // message is shown.
                canBuy = false
            } else if ((p.realPoints?.toLong() ?: 0) > currentPoints) {
                // 积分不足
                binding.groupSubmitInfo.visibility = View.GONE
                // The price row is hidden and `tvBuyInfo` replaces it with the shortfall message.
                binding.tvBuyInfo.visibility = View.VISIBLE
                binding.tvBuyInfo.text = getString(StringRes.points_not_enough)
                canBuy = false
            } else if (p.isLimitPurchase) {
                // 已达限购
                binding.groupSubmitInfo.visibility = View.GONE
                // Reached only when the user has enough points, so the points message takes
                // priority over the limit message.
                binding.tvBuyInfo.visibility = View.VISIBLE
                binding.tvBuyInfo.text = getString(StringRes.purchase_limit_reached)
                canBuy = false
            } else if (p.isStart) {
                // 允许购买产品
                binding.groupSubmitInfo.visibility = View.VISIBLE
            } else {
                // 未开售：显示开售时间
                binding.groupSubmitInfo.visibility = View.GONE
                // Not started yet: the sale start time is shown in place of the price row.
                binding.tvBuyInfo.visibility = View.VISIBLE
                // ph 主题 "MM/dd HH:mm:ss"，其他主题 "dd/MM HH:mm:ss"
                val timeFormat = if (AppGlobals.instance.countryTheme == "ph") "MM/dd HH:mm:ss" else "dd/MM HH:mm:ss"
                // "ph" puts the month before the day and the other theme puts the day first. The
                // suffix string follows the time, separated by one space.
                binding.tvBuyInfo.text = "${TimeUtil.formatTime(p.limitSaleStart, timeFormat)} ${getString(StringRes.sale_start_suffix)}"
                canBuy = false
            }
            // Applied last, after all branches, so exactly one enabled state is set per product
            // bind.
            binding.btnBuy.isEnabled = canBuy
        }
    }
}
