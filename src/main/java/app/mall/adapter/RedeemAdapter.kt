/*
 * Lists redeemed points-mall products in a RecyclerView, one row per item. Each row shows the
 * product name, status, time, point cost and an image chosen by product type. Items arrive through
 * setData or addItems into a private list, and bind reads that list by position. A tap forwards
 * the row's item to onItemClick. Sizes, fonts and theme colors are set once per holder in init,
 * and the "ph" country theme switches color keys, date format and some sizes throughout.
 */
package app.mall.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRedeemBinding
import app.chat.DensityUtils.density
import app.coroutine.setTextWeight
import app.constants.DrawableRes
import app.constants.FontResources
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.getColor
import app.coroutine.loadImage
import app.coroutine.removeVersionSuffix
import app.coroutine.setCustomBackgroundColor
import app.coroutine.setCustomTextColor
import app.coroutine.setMargins
import app.coroutine.setSize
import app.util.formatAmount
import app.util.smartPress
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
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
import text.TextSpans
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/** Converts a dp value to pixels as the requested number type; whole types round sub-pixel sizes up to 1. */
private inline fun <reified T : Number> Int.dp(): T {
    // The result scales by the current density, e.g. at density 2.75, 4.dp<Float>() gives 11.0 and
    // 4.dp<Int>() gives 11.
    val value = this * density
    // The branch is chosen by the reified type at the call site, so any Number type other than
    // these four, such as Short, reaches the throwing branch.
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // Only values strictly between 0 and 1 are raised, so 0 stays 0 and negatives round
        // normally; at density 0.75, 1.dp<Int>() is 0.75 and becomes 1 instead of rounding to 1
        // anyway or to 0.
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/** Converts a fractional dp value to pixels as the requested number type; whole types round sub-pixel sizes up to 1. */
private inline fun <reified T : Number> Double.dp(): T {
    // Same as the Int version but keeps fractional dp input, e.g. 39.5 at density 2.0 gives 79.0.
    val value = density * this
    return when (T::class) {
        Float::class -> value.toFloat() as T
        Double::class -> value as T
        // At density 1.0, 0.8.dp<Int>() is 0.8 and is raised to 1, so a thin line never collapses
        // to zero pixels.
        Int::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToInt() as T
        Long::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Uses a single view type, so every row is inflated from the same layout and bound by
 * RedeemViewHolder.
 */
class RedeemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only setData and addItems change this list, and each then redraws every row.
     */
    private val items = mutableListOf<ProductRedeem>()
    /**
     * Defaults to an empty lambda, so taps do nothing until a caller assigns a handler.
     */
    var onItemClick: (ProductRedeem) -> Unit = {}

    /**
     * Copies the given items instead of keeping the caller's list; an empty list leaves the
     * adapter with no rows.
     */
    fun setData(newItems: List<ProductRedeem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Appends without checking for duplicates. The full refresh also rebinds the former last row,
     * which then shows its divider again.
     */
    fun addItems(newItems: List<ProductRedeem>) {
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView adds the row view to itself.
        val binding = ItemRedeemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RedeemViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder only returns RedeemViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder is RedeemViewHolder) {
            holder.bind(position)
        }
    }

    /**
     * The when has no else branch, so it must cover every ProductStatus value and the text is
     * always set for a non-null status.
     */
    private fun setStatusText(view: TextView, status: ProductStatus) {

        val statusText = when (status) {
            ProductStatus.PENDING_REVIEW -> view.context.getString(StringRes.pendingReview)
            ProductStatus.APPROVED -> view.context.getString(StringRes.approved)
            ProductStatus.REJECTED ->
                view.context.getString(StringRes.rejected)

            ProductStatus.NOT_SHIPPED -> view.context.getString(StringRes.notShipped)
            ProductStatus.SHIPPED -> view.context.getString(StringRes.shipped)
            ProductStatus.CANCEL ->
                view.context.getString(StringRes.cancel)
        }

        view.text = statusText
    }

    /**
     * Returns a color key name that setCustomTextColor resolves, not a color value. In the "ph"
     * theme, pending and not-shipped share one appearance-suffixed key. In both themes, CANCEL
     * uses the same key as REJECTED.
     */
    private fun statusColorKey(status: ProductStatus): String {
        return when (status) {

            ProductStatus.PENDING_REVIEW ->
                if (AppGlobals.instance.countryTheme == "ph")
                    "ph_secondary_text".addAppearanceSuffix() else "points_mall_reward_type_pending_review"

            ProductStatus.APPROVED -> if (AppGlobals.instance.countryTheme == "ph") "points_mall_green_primary_color"
            else "points_mall_reward_type_completed"

            ProductStatus.REJECTED -> if (AppGlobals.instance.countryTheme == "ph") "points_mall_red_secondary_color"
            else "points_mall_reward_type_rejected"

            ProductStatus.NOT_SHIPPED -> if (AppGlobals.instance.countryTheme == "ph")
                "ph_secondary_text".addAppearanceSuffix() else "points_mall_reward_type_to_be_delivered"

            ProductStatus.SHIPPED -> if (AppGlobals.instance.countryTheme == "ph") "points_mall_orange_color"
            else "points_mall_reward_type_delivered"

            ProductStatus.CANCEL -> if (AppGlobals.instance.countryTheme == "ph") "points_mall_red_secondary_color" else "points_mall_reward_type_rejected"
        }
    }

    /**
     * Declared inner so bind can read the adapter's items and onItemClick directly.
     */
    inner class RedeemViewHolder(private val binding: ItemRedeemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so every productType_2 branch below must set the visibility of
         * groupGarreLin and tvBetTokenCount and the avatar shape again. If a branch skips one, it
         * keeps the previous row's state.
         */
        fun bind(position: Int) {
            // position must be a valid index into items, as RecyclerView supplies during binding.
            val redeem = items[position]

            binding.emailView.text = redeem.productName

            // When statusEnum is null, the text is cleared and the color call is skipped.
            redeem.statusEnum?.let { status ->
                binding.bioView.setCustomTextColor(statusColorKey(status))
                setStatusText(binding.bioView, status)
            } ?: run {
                binding.bioView.text = ""
            }

            // "ph" shows the year first, and other themes show the day first; both use a 24-hour
            // time with seconds.
            val dateFormat = if (AppGlobals.instance.countryTheme == "ph") {
                "yyyy-MM-dd HH:mm:ss"
            } else {
                "dd-MM-yyyy HH:mm:ss"
            }

            binding.phoneView.text = TimeUtil.formatTime(
                redeem.addTime,
                dateFormat
            )

            // Only the "ph" theme adds the appearance suffix to the clock icon key.
            binding.ivTime.loadImage(
                OnlineResourceManager.staticMelnoVik(
                    if (AppGlobals.instance.countryTheme == "ph") {
                        "ic_points_history_item_time".addAppearanceSuffix()
                    } else {
                        "ic_points_history_item_time"
                    }
                )
            )

            binding.ivPoints.loadImage(
                OnlineResourceManager.staticTaskCenter("ic_unit_award")
            )

            // Points are shown without decimals.
            binding.genderView.text = redeem.totalPoints.formatAmount(withDecimals = false)

            binding.cityView.apply {
                // The price line with the currency sign is only visible for FUND items, though its
                // text is set for every row.
                isVisible = redeem.productTypeEnum == ProductType.FUND
                text = "${AppConfigManager.currencySign} ${redeem.price.formatAmount(withDecimals = false)}"
            }
            // The else branch handles every product type not listed, loading the item's own image
            // instead of a built-in background.
            when (redeem.productTypeEnum) {

                // FUND hides both badge views and rounds the image corners by 4dp.
                ProductType.FUND -> {
                    binding.groupGarreLin.visibility = View.GONE
                    binding.tvBetTokenCount.visibility = View.GONE

                    binding.avatarView.apply {
                        shapeAppearanceModel =
                            ShapeAppearanceModel.builder()
                                .setAllCorners(CornerFamily.ROUNDED, 4.dp<Float>())
                                .build()
                    }
                    binding.avatarView.loadImage(
                        OnlineResourceManager.staticMelnoVik("ic_point_background")
                    )
                }

                ProductType.VOUCHER -> {
                    binding.groupGarreLin.visibility = View.VISIBLE
                    binding.tvBetTokenCount.visibility = View.GONE

                    // An empty builder resets the image to square corners, undoing the rounding a
                    // recycled FUND row may have left.
                    binding.avatarView.apply {
                        shapeAppearanceModel =
                            ShapeAppearanceModel.builder()
                                .build()
                    }
                    binding.avatarView.loadImage(
                        OnlineResourceManager.staticMelnoVik("ic_voucher_background")
                    )

                    // The logo key is built from the firm code after removeVersionSuffix.
                    binding.ivGarreLinLogo.loadImage(
                        OnlineResourceManager.staticTaskCenter(
                            "voucher/logo_${redeem.garreLinFirmCode.removeVersionSuffix()}",
                            ""
                        )
                    )

                    // The use count is shown as "X " followed by garreLinUseCount.
                    binding.ageView.text = "X ${redeem.garreLinUseCount}"
                }

                ProductType.TOKEN -> {
                    binding.groupGarreLin.visibility = View.GONE
                    binding.tvBetTokenCount.visibility = View.VISIBLE

                    binding.avatarView.apply {
                        shapeAppearanceModel =
                            ShapeAppearanceModel.builder()
                                .build()
                    }
                    binding.avatarView.loadImage(
                        OnlineResourceManager.staticMelnoVik("ic_token_background")
                    )

                    // If voucher or its count is null, the badge shows just "x"; the outline span
                    // covers the whole string.
                    val builder = SpannableString("x${redeem.voucher?.count ?: ""}")
                    builder.setSpan(
                        TextSpans.OutlinedTextSpan(),
                        0,
                        builder.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.tvBetTokenCount.setText(builder)
                }

                else -> {
                    // The URL is resServerHost followed by imageUrl, and the same placeholder
                    // drawable is passed for both drawable arguments.
                    binding.groupGarreLin.visibility = View.GONE
                    binding.tvBetTokenCount.visibility = View.GONE

                    binding.avatarView.apply {
                        shapeAppearanceModel =
                            ShapeAppearanceModel.builder()
                                .setAllCorners(CornerFamily.ROUNDED, 4.dp<Float>())
                                .build()
                    }
                    binding.avatarView.loadImage(
                        "${AppConfigManager.appConfig.resServerHost}${redeem.imageUrl}",
                        DrawableRes.placeholder,
                        DrawableRes.placeholder
                    )
                }
            }

            binding.vDivider.apply {
                // Only the last row hides its divider; with 5 items, position 4 hides it and
                // positions 0 to 3 show it.
                isVisible = position != items.size - 1
            }

            binding.root.setOnClickListener { view ->
                view.smartPress()
                // Reads items at the position captured when this row was bound.
                onItemClick(items[position])
            }
        }

        /**
         * Runs once per holder, so these sizes, fonts and theme colors stay fixed for the holder's
         * life. bind only changes per-item content and visibility.
         */
        init {
            // Every row is 85dp tall; only the height is set.
            binding.root.setSize(height = 85.dp<Int>())

            binding.cityView.apply {

                if (AppGlobals.instance.countryTheme == "ph") {
                    setSize(57.dp<Int>(), 10.dp<Int>())
                    setMargins(top = 53.dp<Int>())
                    val font = ResourcesCompat.getFont(context, FontResources.PRIMARY)
                    if (Build.VERSION.SDK_INT >= 28) {
                        // The weight-based Typeface.create overload exists from API 28, so 590 is
                        // used there and older versions fall back to bold.
                        typeface = Typeface.create(font, 590, false)
                    } else {
                        setTypeface(font, Typeface.BOLD)
                    }
                    // Sizes are given in pixels because dp<Float>() has already applied density;
                    // using the dp unit would scale twice.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 9.dp<Float>())
                } else {
                    setSize(52.dp<Int>(), 15.dp<Int>())
                    setMargins(top = 53.dp<Int>())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
                }
                setCustomTextColor("points_mall_point_price_color")
            }

            binding.bottomDivider.apply {

                // The view is sized to a 72dp square and used as the rounded image backdrop.
                setSize(72.dp<Int>(), 72.dp<Int>())

                val shapeDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    val radius = 4.dp<Float>()
                    // cornerRadii takes an x and y radius for each of the four corners, so all
                    // eight equal values give uniform 4dp rounding.
                    cornerRadii = floatArrayOf(
                        radius, radius, radius, radius, radius, radius, radius, radius
                    )
                }

                if (AppGlobals.instance.countryTheme == "ph") {
                    val key = "ph_blue_card_tertiary_bg".addAppearanceSuffix()

                    // In night appearance, the skin color suffix is added after the appearance
                    // suffix.
                    val finalKey =
                        if (AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT)
                            key.addSkinColorSuffix()
                        else key

                    // If the key resolves to no color, the backdrop is transparent.
                    shapeDrawable.setColor(context.getColor(finalKey) ?: Color.TRANSPARENT)
                } else {
                    shapeDrawable.setColor(
                        context.getColor("points_mall_reward_photo_bg")
                            ?: Color.TRANSPARENT
                    )
                }

                background = shapeDrawable
            }

            binding.emailView.apply {
                setMargins(left = 12.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                if (Build.VERSION.SDK_INT >= 28) {
                    // A null family selects the default typeface at weight 600.
                    typeface = Typeface.create(null, 600, false)
                } else {
                    setTypeface(null, Typeface.BOLD)
                }

                if (AppGlobals.instance.countryTheme == "ph") {
                    setCustomTextColor("ph_primary_text".addAppearanceSuffix())
                } else {
                    setCustomTextColor("points_mall_primary_text_color")
                }
            }

            binding.ivTime.apply {
                setSize(16.dp<Int>(), 16.dp<Int>())
                setMargins(left = 12.dp<Int>(), bottom = 4.dp<Int>())
            }

            binding.phoneView.apply {
                setMargins(left = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())

                if (AppGlobals.instance.countryTheme == "ph") {
                    setCustomTextColor("ph_secondary_text".addAppearanceSuffix())
                } else {
                    setCustomTextColor("points_mall_secondary_text_color")
                }
            }

            binding.ivPoints.apply {
                setSize(16.dp<Int>(), 16.dp<Int>())
                setMargins(left = 12.dp<Int>(), top = 5.dp<Int>())
            }

            binding.genderView.apply {
                setMargins(left = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())

                if (AppGlobals.instance.countryTheme == "ph") {
                    val font = ResourcesCompat.getFont(context, FontResources.PRIMARY)
                    if (Build.VERSION.SDK_INT >= 28) {
                        typeface = Typeface.create(font, 600, false)
                    } else {
                        setTypeface(font, Typeface.BOLD)
                    }
                    setCustomTextColor("points_mall_all_points_color".addAppearanceSuffix())
                } else {
                    setCustomTextColor("points_mall_point_blue_color")
                }
            }

            binding.bioView.apply {
                setMargins(right = 8.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
            }

            binding.vDivider.apply {
                // At density 3.0, 0.8dp is 2.4 and rounds to 2 pixels; at density 1.0, it is
                // raised to 1 pixel.
                setSize(height = 0.8.dp<Int>())

                if (AppGlobals.instance.countryTheme == "ph") {
                    setCustomBackgroundColor("ph_all_item_divider".addAppearanceSuffix())
                } else {
                    setCustomBackgroundColor("points_mall_divider_color")
                }
            }

            binding.ivGarreLinLogo.apply {
                // Fractional sizes round per axis, e.g. at density 2.0 the logo becomes 79 by 53
                // pixels.
                setSize(39.5.dp<Int>(), 26.5.dp<Int>())
                setMargins(top = 14.dp<Int>(), right = 1.dp<Int>())
            }

            binding.ageView.apply {
                setSize(height = 12.dp<Int>())
                setMargins(top = 9.dp<Int>())
                setTextWeight(600)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
            }

            binding.tvBetTokenCount.apply {
                setSize(height = 18.75.dp<Int>())
                setMargins(top = 9.dp<Int>())
                setTextWeight(700)
                // A Float keeps the fractional size, so no rounding happens here.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.84.dp<Float>())
            }
        }
    }
}
