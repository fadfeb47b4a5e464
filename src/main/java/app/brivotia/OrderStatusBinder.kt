/*
 * Draws an order's progress tracker from a ProductType and a ProductStatus by changing views of
 * one OrderDetailsBinding in place. FUND, VOUCHER and TOKEN use a single right-hand step and hide
 * the center circle. ITEM adds a center step, and the two progress cover bars set how much of the
 * track shows. Colours, text colours and image names depend on AppGlobals.countryTheme and
 * AppGlobals.appearanceStyle, read at call time; colours resolve by name through ResourceUtils and
 * images load through ImageLoader from OnlineResourceManager.staticMelnoVik addresses. Nothing is
 * reset between calls, so any property a branch leaves alone keeps what an earlier call set.
 */
package app.brivotia

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import app.binding.OrderDetailsBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductStatus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

/**
 * Holds the binding for the lifetime of the instance. bindOrderStatus may be called many times on
 * the same binder, and each call overwrites only the views its chosen branch touches.
 */
class OrderStatusBinder(val binding: OrderDetailsBinding) {

    /**
     * Picks a branch by status first, then by type for every status except REJECTED, which ignores
     * type. It returns nothing and works only through side effects on the views and the image
     * loader, so the last call wins for each view it reaches. For example, a REJECTED call
     * followed by a PENDING_REVIEW call for an ITEM leaves vTypeProgressBar and both cover bars at
     * the REJECTED sizes, because REJECTED is the only arm that changes any size.
     */
    fun bindOrderStatus(type: ProductType?, status: ProductStatus?) {
        // If either argument is null the call does nothing at all. The views keep whatever they
        // showed before, which on a first call is the layout's initial state.
        if (type == null || status == null) {
            return
        }
        // Each status arm sets the visibility of the cover bars and circles, builds fresh oval
        // backgrounds, sets label text and colour, and starts image loads for the step icons and
        // step pictures.
        when (status) {
            // Under PENDING_REVIEW both cover bars are hidden before the type switch, so the
            // setting applies to both type groups alike.
            ProductStatus.PENDING_REVIEW -> {
                binding.vTypeProgressLeftCoverBar.visibility = View.GONE
                binding.vTypeProgressRightCoverBar.visibility = View.GONE
                when (type) {
                    // Single-step types hide the center circle and set only the right circle, its
                    // icon, its label and its picture. The step is drawn in the light,
                    // not-yet-reached style with a grey label and the _off picture.
                    ProductType.FUND, ProductType.VOUCHER, ProductType.TOKEN -> {
                        binding.vCenterCircle.visibility = View.GONE
                        binding.vRightCircle.visibility = View.VISIBLE
                        // A new oval drawable is built on every call, so giving it a colour never
                        // changes a background attached by an earlier call.
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        // Fill colour rule. With theme "ph", the name "ph_blue_card_bg" goes
                        // through addAppearanceSuffix, and in NIGHT appearance it also goes
                        // through addSkinColorSuffix. Any other theme uses addSkinColorSuffix on
                        // the light blue name. If ResourceUtils.getColorResource returns null, the
                        // fallback 0 is a fully transparent ARGB value, so the circle's fill
                        // becomes invisible instead of failing.
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable1

                        }
                        // For the "ph" path this is the only line that attaches drawable1 to
                        // vRightCircle, and it runs after the colour is set on both paths.
                        binding.vRightCircle.background = drawable1

                        // Icon address. Under "ph" the icon name passes through
                        // addAppearanceSuffix before staticMelnoVik turns it into a URL. Other
                        // themes pass the bare name.
                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // A single-step order's only step is labelled with the completed text even
                        // while under review. The grey colour and the _off picture are what mark
                        // it as not yet reached.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderCompleted)
                        // The text colour is applied by resource name: the appearance-suffixed
                        // secondary text name under "ph", otherwise the reward grey name.
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gray"
                        )
                        // The not-reached form of the completed picture. The APPROVED arm for
                        // these types swaps in the _on form.
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_completed_off")
                        )
                    }

                    // An ITEM under review shows two steps. The center and right circles both get
                    // the light fill, the center carries a tick icon and the right an open circle
                    // icon, both labels are grey, and both pictures are _off.
                    ProductType.ITEM -> {
                        binding.vCenterCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        // The center circle follows the same colour rule as the right circle: the
                        // blue card background name under "ph" (skin-suffixed only in NIGHT),
                        // otherwise the light blue skin colour, with transparent 0 when lookup
                        // fails. The colour is resolved through the center circle's own context.
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vCenterCircle.background = drawable1
                        }
                        // On the "ph" path this line alone attaches the center background, so it
                        // has to run after both colour paths.
                        binding.vCenterCircle.background = drawable1
                        binding.vRightCircle.visibility = View.VISIBLE
                        // The right circle gets its own drawable, so each circle owns a separate
                        // background object and the two can be recoloured independently.
                        val drawable2 = GradientDrawable()
                        drawable2.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable2
                        }
                        // As with the center circle, this is where the "ph" path attaches the
                        // right circle's background.
                        binding.vRightCircle.background = drawable2

                        // Under "ph" the tick and open circle icon names both go through
                        // addAppearanceSuffix. Later arms that draw reached steps use some of
                        // these names bare.
                        ImageLoader.load(
                            imageView = binding.ivCenterCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_tick")
                                else
                                    "ic_points_mall_order_tick"
                            )
                        )

                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // The center step's label is the to-be-delivered text. Its grey colour
                        // shows the step has not been reached yet.
                        binding.tvCenterStatus.text =
                            binding.root.context.getString(StringRes.orderToBeDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvCenterStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gray"
                        )
                        // The right step's label is the delivered text, also in the not-reached
                        // colour.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gra"
                        )
                        // Both step pictures load in their _off form. NOT_SHIPPED and SHIPPED
                        // switch them to _on one step at a time.
                        ImageLoader.load(
                            imageView = binding.ivCenterImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_to_be_delivered_off")
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_delivered_off")
                        )
                    }
                }
            }

            // Under APPROVED the two type groups differ. Single-step types show their step as
            // reached, while ITEM gives exactly the same views as the PENDING_REVIEW ITEM arm.
            ProductStatus.APPROVED -> {
                when (type) {
                    // The single-step order is now complete: both cover bars are shown, and the
                    // right circle takes the primary fill, a themed label colour and the _on
                    // picture. The right circle's visibility is not set here, so it keeps its
                    // previous value.
                    ProductType.FUND, ProductType.VOUCHER, ProductType.TOKEN -> {
                        // The cover bars are set inside each type arm here because the two groups
                        // need different values, visible for single-step types and hidden for
                        // ITEM.
                        binding.vTypeProgressLeftCoverBar.visibility = View.VISIBLE
                        binding.vTypeProgressRightCoverBar.visibility = View.VISIBLE
                        binding.vCenterCircle.visibility = View.GONE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        // Reached-step fill. Under "ph" the theme skin name goes through
                        // addAppearanceSuffix and then addSkinColorSuffix whatever the appearance.
                        // Other themes use the skin-suffixed primary blue instead of the light
                        // blue. A null lookup still falls back to transparent 0.
                        if (AppGlobals.countryTheme == "ph") {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("points_mall_primary_blue_color")
                                ) ?: 0
                            )
                        }
                        // A single assignment after both colour paths, so each theme ends with
                        // drawable1 attached to vRightCircle.
                        binding.vRightCircle.background = drawable1

                        // In this arm the open circle icon name is used bare, without
                        // addAppearanceSuffix, even under "ph".
                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik("ic_points_mall_order_circle")
                        )
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderCompleted)
                        // The label colour matches the reached fill: the same doubly suffixed
                        // theme name under "ph", otherwise the secondary text colour name.
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                            else
                                "points_mall_secondary_text_color"
                        )
                        // The _on picture marks the single step as reached.
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_completed_on")
                        )
                    }

                    // An approved ITEM hides both cover bars and shows two light circles with grey
                    // labels and _off pictures, the same result as the PENDING_REVIEW ITEM arm.
                    ProductType.ITEM -> {
                        binding.vTypeProgressLeftCoverBar.visibility = View.GONE
                        binding.vTypeProgressRightCoverBar.visibility = View.GONE
                        binding.vCenterCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vCenterCircle.background = drawable1
                        }
                        // On the "ph" path this is the only assignment of the center circle's
                        // background.
                        binding.vCenterCircle.background = drawable1
                        binding.vRightCircle.visibility = View.VISIBLE
                        val drawable2 = GradientDrawable()
                        drawable2.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable2
                        }
                        // On the "ph" path this is the only assignment of the right circle's
                        // background.
                        binding.vRightCircle.background = drawable2

                        // Both icon names take the appearance suffix under "ph", as in the
                        // under-review ITEM arm.
                        ImageLoader.load(
                            imageView = binding.ivCenterCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_tick")
                                else
                                    "ic_points_mall_order_tick"
                            )
                        )

                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // Both labels stay in the not-reached grey, so nothing in the ITEM tracker
                        // changes from review to approval.
                        binding.tvCenterStatus.text =
                            binding.root.context.getString(StringRes.orderToBeDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvCenterStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gray"
                        )
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gra"
                        )
                        // Both step pictures stay in their _off form.
                        ImageLoader.load(
                            imageView = binding.ivCenterImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_to_be_delivered_off")
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_delivered_off")
                        )
                    }
                }
            }

            // REJECTED does not look at type. It resizes the track and both cover bars, shows both
            // covers, hides the center circle, and paints the right step with the primary fill, a
            // red label and the rejected picture.
            ProductStatus.REJECTED -> {
                // dp values are converted to px; sizes between 0 and 1 px are rounded up to 1 px
                val barWidth = 158 * DensityUtils.density()
                // Worked sizes: at density 2.0 the bar becomes 316 by 16 px and each cover 158 px.
                // Before rounding, the two covers together always add up to the bar's width,
                // because 79 + 79 dp = 158 dp at any density.
                val barHeight = 8 * DensityUtils.density()
                // The clamp only touches values strictly between 0 and 1. A raw height of 0.4 px
                // becomes 1f before MathUtils.roundToInt, while 0 and anything from 1 upward pass
                // through unchanged.
                ViewLayoutUtils.layoutSize(
                    binding.vTypeProgressBar,
                    MathUtils.roundToInt(if (barWidth > 0f && barWidth < 1f) 1f else barWidth),
                    MathUtils.roundToInt(if (barHeight > 0f && barHeight < 1f) 1f else barHeight)
                )
                // Only this arm sets these widths, and no other arm sets them back, so after a
                // rejection the covers keep 79 dp widths through later calls.
                val leftCoverWidth = 79 * DensityUtils.density()
                ViewLayoutUtils.layoutWidth(
                    binding.vTypeProgressLeftCoverBar,
                    MathUtils.roundToInt(if (leftCoverWidth > 0f && leftCoverWidth < 1f) 1f else leftCoverWidth)
                )
                val rightCoverWidth = 79 * DensityUtils.density()
                ViewLayoutUtils.layoutWidth(
                    binding.vTypeProgressRightCoverBar,
                    MathUtils.roundToInt(if (rightCoverWidth > 0f && rightCoverWidth < 1f) 1f else rightCoverWidth)
                )
                // The center circle is hidden for every type, so a rejected ITEM is drawn with the
                // single-step layout.
                binding.vCenterCircle.visibility = View.GONE
                binding.vTypeProgressLeftCoverBar.visibility = View.VISIBLE
                binding.vTypeProgressRightCoverBar.visibility = View.VISIBLE
                val drawable1 = GradientDrawable()
                drawable1.shape = GradientDrawable.OVAL
                // Picks the base colour name by theme. Unlike APPROVED, both names then go through
                // addAppearanceSuffix and addSkinColorSuffix, so the non-"ph" primary blue also
                // gets the appearance suffix here.
                val blueColor = if (AppGlobals.countryTheme == "ph") {
                    "ph_theme_skin_design_3"
                } else {
                    "points_mall_primary_blue_color"
                }

                // A null colour lookup falls back to transparent 0, as in every other arm.
                drawable1.setColor(
                    ResourceUtils.getColorResource(
                        binding.vRightCircle.context,
                        addSkinColorSuffix(addAppearanceSuffix(blueColor))
                    ) ?: 0
                )
                // The right circle's visibility is not set in this arm, so it keeps its previous
                // value.
                binding.vRightCircle.background = drawable1

                // The open circle icon name is used bare here, under every theme.
                ImageLoader.load(
                    imageView = binding.ivRightCircleType,
                    url = OnlineResourceManager.staticMelnoVik("ic_points_mall_order_circle")
                )
                // The right label shows the rejected text for every type.
                binding.tvRightStatus.text =
                    binding.root.context.getString(StringRes.orderRejected)
                // A fixed opaque red parsed from "#FF0000". This label ignores both theme and
                // appearance, unlike every other label colour, which is resolved by resource name.
                binding.tvRightStatus.setTextColor(Color.parseColor("#FF0000"))
                // The rejected picture is used here and again in the cancelled ITEM arm.
                ImageLoader.load(
                    imageView = binding.ivRightImg,
                    url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_rejected_on")
                )
            }

            // Under NOT_SHIPPED, single-step types look exactly as they do under review. ITEM
            // marks its center step as reached and leaves the right step open.
            ProductStatus.NOT_SHIPPED -> {
                when (type) {
                    // Gives the same views as the PENDING_REVIEW single-step arm. The one
                    // difference is that the cover bars are hidden inside this arm rather than
                    // before the type switch.
                    ProductType.FUND, ProductType.VOUCHER, ProductType.TOKEN -> {
                        binding.vTypeProgressLeftCoverBar.visibility = View.GONE
                        binding.vTypeProgressRightCoverBar.visibility = View.GONE
                        binding.vCenterCircle.visibility = View.GONE
                        binding.vRightCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable1

                        }
                        binding.vRightCircle.background = drawable1

                        // Under "ph" the icon name takes the appearance suffix, matching the
                        // not-reached style used under review.
                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // The completed label and the grey colour are kept, so a not-shipped
                        // single-step order still reads as not reached.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderCompleted)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gray"
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_completed_off")
                        )
                    }

                    ProductType.ITEM -> {
                        // The left cover is shown and the right cover hidden. This is the only arm
                        // that gives the two cover bars different visibility, which fits an order
                        // halfway along its track.
                        binding.vTypeProgressLeftCoverBar.visibility = View.VISIBLE
                        binding.vTypeProgressRightCoverBar.visibility = View.GONE
                        binding.vCenterCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        // The center step gets the reached fill: the doubly suffixed theme name
                        // under "ph", otherwise the skin-suffixed primary blue, with transparent 0
                        // if lookup fails.
                        if (AppGlobals.countryTheme == "ph") {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    addSkinColorSuffix("points_mall_primary_blue_color")
                                ) ?: 0
                            )
                        }
                        // The center circle takes the primary fill while the right circle below
                        // keeps the light fill, so only the first of the two steps reads as
                        // reached.
                        binding.vCenterCircle.background = drawable1
                        binding.vRightCircle.visibility = View.VISIBLE
                        val drawable2 = GradientDrawable()
                        drawable2.shape = GradientDrawable.OVAL
                        // The right circle follows the not-reached rule: the blue card background
                        // name under "ph" (skin-suffixed only in NIGHT), otherwise the light blue
                        // skin colour.
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable2
                        }
                        // On the "ph" path this is the only assignment of the right circle's
                        // background.
                        binding.vRightCircle.background = drawable2

                        // In this arm the tick icon name is passed bare, while the open circle
                        // icon below still takes the appearance suffix under "ph".
                        ImageLoader.load(
                            imageView = binding.ivCenterCircleType,
                            url = OnlineResourceManager.staticMelnoVik("ic_points_mall_order_tick")
                        )

                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // The center label keeps the to-be-delivered text but now uses the reached
                        // colour.
                        binding.tvCenterStatus.text =
                            binding.root.context.getString(StringRes.orderToBeDelivered)
                        // The reached colour is the doubly suffixed theme name under "ph",
                        // otherwise the secondary text colour name.
                        ResourceUtils.setTextColorRes(
                            binding.tvCenterStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                            else
                                "points_mall_secondary_text_color"
                        )
                        // The right label keeps the delivered text in the not-reached colour,
                        // because that step is still open.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gra"
                        )
                        // The center picture loads in its _on form and the right picture stays
                        // _off.
                        ImageLoader.load(
                            imageView = binding.ivCenterImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_to_be_delivered_on")
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_delivered_off")
                        )
                    }
                }
            }

            // Under SHIPPED, single-step types look exactly as they do under review. ITEM marks
            // both steps as reached.
            ProductStatus.SHIPPED -> {
                when (type) {
                    // Gives the same views as the PENDING_REVIEW single-step arm, with the cover
                    // bars hidden inside this arm.
                    ProductType.FUND, ProductType.VOUCHER, ProductType.TOKEN -> {
                        binding.vTypeProgressLeftCoverBar.visibility = View.GONE
                        binding.vTypeProgressRightCoverBar.visibility = View.GONE
                        binding.vCenterCircle.visibility = View.GONE
                        binding.vRightCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable1

                        }
                        // On the "ph" path this is the only assignment of the right circle's
                        // background.
                        binding.vRightCircle.background = drawable1
                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // The single step keeps the completed text in grey with the _off picture,
                        // even once shipped.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderCompleted)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gray"
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_completed_off")
                        )
                    }

                    ProductType.ITEM -> {
                        // Both cover bars are shown and the center circle is visible. The right
                        // circle's visibility is not set in this arm, so it keeps its previous
                        // value.
                        binding.vTypeProgressLeftCoverBar.visibility = View.VISIBLE
                        binding.vTypeProgressRightCoverBar.visibility = View.VISIBLE
                        binding.vCenterCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        // The center circle takes the reached fill: the doubly suffixed theme name
                        // under "ph", otherwise the skin-suffixed primary blue.
                        if (AppGlobals.countryTheme == "ph") {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vCenterCircle.context,
                                    addSkinColorSuffix("points_mall_primary_blue_color")
                                ) ?: 0
                            )
                        }
                        binding.vCenterCircle.background = drawable1
                        // The right circle gets its own drawable with the same reached colour
                        // rule, so both steps read as done.
                        val drawable2 = GradientDrawable()
                        drawable2.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                                ) ?: 0
                            )
                        } else {
                            drawable2.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("points_mall_primary_blue_color")
                                ) ?: 0
                            )
                        }
                        binding.vRightCircle.background = drawable2

                        // Both icon names are used bare in this arm, under every theme.
                        ImageLoader.load(
                            imageView = binding.ivCenterCircleType,
                            url = OnlineResourceManager.staticMelnoVik("ic_points_mall_order_tick")
                        )

                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik("ic_points_mall_order_circle")
                        )
                        // Both labels use the reached colour: the doubly suffixed theme name under
                        // "ph", otherwise the secondary text colour name.
                        binding.tvCenterStatus.text =
                            binding.root.context.getString(StringRes.orderToBeDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvCenterStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                            else
                                "points_mall_secondary_text_color"
                        )
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderDelivered)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                            else
                                "points_mall_secondary_text_color"
                        )
                        // Both step pictures load in their _on form. This is the only arm where
                        // both ITEM pictures are _on.
                        ImageLoader.load(
                            imageView = binding.ivCenterImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_to_be_delivered_on")
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_delivered_on")
                        )
                    }
                }
            }

            // Under CANCEL, single-step types look exactly as they do under review. ITEM collapses
            // to a single cancelled step.
            ProductStatus.CANCEL -> {
                when (type) {
                    // Gives the same views as the PENDING_REVIEW single-step arm, with the cover
                    // bars hidden inside this arm.
                    ProductType.FUND, ProductType.VOUCHER, ProductType.TOKEN -> {
                        binding.vTypeProgressLeftCoverBar.visibility = View.GONE
                        binding.vTypeProgressRightCoverBar.visibility = View.GONE
                        binding.vCenterCircle.visibility = View.GONE
                        binding.vRightCircle.visibility = View.VISIBLE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        if (AppGlobals.countryTheme == "ph") {
                            val blueCardBg = addAppearanceSuffix("ph_blue_card_bg")
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT)
                                        addSkinColorSuffix(blueCardBg)
                                    else
                                        blueCardBg
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("point_mall_primary_light_blue_color")
                                ) ?: 0
                            )
                            binding.vRightCircle.background = drawable1
                        }
                        // On the "ph" path this is the only assignment of the right circle's
                        // background.
                        binding.vRightCircle.background = drawable1

                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik(
                                if (AppGlobals.countryTheme == "ph")
                                    addAppearanceSuffix("ic_points_mall_order_circle")
                                else
                                    "ic_points_mall_order_circle"
                            )
                        )
                        // The completed label stays in grey with the _off picture below, so a
                        // cancelled single-step order looks the same as one under review.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderCompleted)
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addAppearanceSuffix("ph_secondary_text")
                            else
                                "points_mall_reward_gray"
                        )
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_completed_off")
                        )
                    }

                    // A cancelled ITEM shows both covers, hides the center circle, and gives the
                    // right circle the primary fill, the cancelled label and the rejected picture.
                    // Unlike REJECTED, it leaves bar sizes untouched and colours the label by
                    // theme instead of fixed red.
                    ProductType.ITEM -> {
                        binding.vTypeProgressLeftCoverBar.visibility = View.VISIBLE
                        binding.vTypeProgressRightCoverBar.visibility = View.VISIBLE
                        binding.vCenterCircle.visibility = View.GONE
                        val drawable1 = GradientDrawable()
                        drawable1.shape = GradientDrawable.OVAL
                        // The right circle takes the reached fill: the doubly suffixed theme name
                        // under "ph", otherwise the skin-suffixed primary blue, with transparent 0
                        // if lookup fails.
                        if (AppGlobals.countryTheme == "ph") {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                                ) ?: 0
                            )
                        } else {
                            drawable1.setColor(
                                ResourceUtils.getColorResource(
                                    binding.vRightCircle.context,
                                    addSkinColorSuffix("points_mall_primary_blue_color")
                                ) ?: 0
                            )
                        }
                        // The right circle's visibility is not set in this arm, so it keeps its
                        // previous value.
                        binding.vRightCircle.background = drawable1
                        // The open circle icon name is used bare under every theme.
                        ImageLoader.load(
                            imageView = binding.ivRightCircleType,
                            url = OnlineResourceManager.staticMelnoVik("ic_points_mall_order_circle")
                        )
                        // The right label switches to the cancelled text. The center label is not
                        // touched and stays hidden with its circle only if the layout hides it
                        // there.
                        binding.tvRightStatus.text =
                            binding.root.context.getString(StringRes.orderCancelled)
                        // The label colour uses the reached colour: the doubly suffixed theme name
                        // under "ph", otherwise the secondary text colour name.
                        ResourceUtils.setTextColorRes(
                            binding.tvRightStatus,
                            if (AppGlobals.countryTheme == "ph")
                                addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
                            else
                                "points_mall_secondary_text_color"
                        )
                        // Reuses the rejected picture in its _on form, the same image the REJECTED
                        // arm loads.
                        ImageLoader.load(
                            imageView = binding.ivRightImg,
                            url = OnlineResourceManager.staticMelnoVik("img_points_mall_order_rejected_on")
                        )
                    }
                }
            }
        }
    }
}
