/*
 * Shows products priced in points as fixed-size cards in a RecyclerView, and styles each card by
 * country code and product type. The caller passes a full list to replaceProducts, which redraws
 * every row. The adapter then creates ProductViewHolders and binds a Product to each one by
 * position. Each holder sets its sizes, margins, fonts and colours once in its init block.
 * bindProduct sets the per-product text, images, visibility and sold-out state on every bind. All
 * sizes go through scaledTo, so design values are multiplied by the screen factor before they
 * reach the views.
 */
package app.mall.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.core.AppGlobals
import app.binding.ItemProductBinding
import app.coroutine.applyFontWeight
import app.chat.DensityUtils.screenScale
import font.FontLoader
import app.util.formatAmount
import app.util.formatNumericString
import f7.RoundedCornerTransform
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import text.TextSpans
import app.coroutine.ResourceUtils.getColorResource
import app.coroutine.load
import app.coroutine.reverseFirmCode
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Scales a design size by the screen factor and returns it as [T];
 * whole-number results never round a positive size below 1.
 */
private inline fun <reified T : Number> Int.scaledTo(): T {
    // The design value times the screen factor is a Float; each branch below converts it to the
    // requested type, and any other type throws.
    val value = this * screenScale()
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // A positive result under 1 is raised to 1 before rounding, so a positive size never
        // becomes 0. With a factor of 0.4, a value of 1 gives 0.4, which becomes 1 instead of 0,
        // and a value of 3 gives 1.2, which rounds to 1. Zero and negative results round normally.
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Rounded pixel size for layout sizes, margins and padding; for example, 146.dp at a factor of 1.5
 * is 219.
 */
private inline val Int.dp: Int
    get() = scaledTo<Int>()

/**
 * Unrounded pixel size for text sizes and corner radii; for example, 14.dpF at a factor of 1.5 is
 * 21.0.
 */
private inline val Int.dpF: Float
    get() = scaledTo<Float>()

class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    // Backing list owned by the adapter. replaceProducts copies entries into it, so later changes
    // to the caller's list do not reach the adapter until the next replace.
    private val products = mutableListOf<Product>()

    // Click callback, which does nothing until assigned. Each bound card's listener reads this
    // property at tap time, so assigning it after binding still takes effect.
    var onProductClick: (Product) -> Unit = {}

    // Swaps the whole list and rebinds every row at once, with no per-item diffing and so no item
    // animations. An empty list clears the display.
    @SuppressLint("NotifyDataSetChanged")
    fun replaceProducts(data: List<Product>) {
        products.clear()
        products.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = products.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // The parent is passed so the root's layout parameters resolve, but the row is not
        // attached because RecyclerView attaches it itself.
        val binding = ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The position indexes straight into products. This stays in step with getItemCount
        // because only replaceProducts changes the list, and it notifies right after.
        holder.bindProduct(products[position])
    }

    // Inner, so click listeners set in bindProduct can reach the adapter's onProductClick.
    inner class ProductViewHolder(
        private val binding: ItemProductBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per created holder, so the styling fixed here is reused for every product this
         * holder later shows. Anything that depends on the product must be set in bindProduct
         * instead. The country code and screen factor are read only at creation.
         */
        init {
            // Card
            binding.root.setSize(180.dp, 240.dp)

            // Product picture
            binding.ivProductPicture.setSize(146.dp, 146.dp)
            binding.ivProductPicture.setMargins(top = 8.dp)

            // Product name
            binding.tvProductName.setMargins(top = 4.dp)
            binding.tvProductName.run {
                // The "ph" branch uses appearance-suffixed colour names and the primary font.
                // Other countries keep the default typeface with fixed colour names.
                if (AppGlobals.countryCode == "ph") {
                    setTextColorRes(this, addAppearanceSuffix("ph_primary_text"))
                    typeface = FontLoader.getFont(context, R.font.primary)
                } else {
                    setTextColorRes(this, "points_mall_primary_text_color")
                }
                // dpF already applies the screen factor, so the size is given in raw pixels to
                // avoid scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
            }

            // Point icon
            binding.ivPointIcon.setSize(16.dp, 16.dp)
            binding.ivPointIcon.setMargins(top = 4.dp)
            // The point icon is the same for every product, so it is loaded once here rather than
            // in bindProduct.
            binding.ivPointIcon.load(OnlineResourceManager.staticMelnoVik("ic_point"))

            // Points
            binding.tvPoints.setMargins(left = 4.dp)
            binding.tvPoints.run {
                if (AppGlobals.countryCode == "ph") {
                    setTextColorRes(this, addAppearanceSuffix("points_mall_all_points_color"))
                    val font = FontLoader.getFont(context, R.font.primary)
                    // Typeface.create with a numeric weight exists from API 28; older devices fall
                    // back to the plain bold style.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(font, 590, false)
                    } else {
                        setTypeface(font, Typeface.BOLD)
                    }
                } else {
                    setTextColorRes(this, "points_mall_point_blue_color")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Uses the view's current typeface as the family, so outside "ph" only the
                        // weight changes.
                        typeface = Typeface.create(typeface, 600, false)
                    } else {
                        setTypeface(typeface, Typeface.BOLD)
                    }
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
            }

            // Original points
            binding.tvOriginalPoints.setMargins(left = 4.dp)
            binding.tvOriginalPoints.run {
                if (AppGlobals.countryCode == "ph") {
                    setTextColorRes(this, addAppearanceSuffix("ph_secondary_text"))
                    typeface = FontLoader.getFont(context, R.font.primary)
                } else {
                    setTextColorRes(this, "points_mall_secondary_text_color")
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
            }

            // Stock
            binding.tvStock.setMargins(top = 4.dp, bottom = 12.dp)
            binding.tvStock.run {
                if (AppGlobals.countryCode == "ph") {
                    setTextColorRes(this, addAppearanceSuffix("ph_secondary_text"))
                    typeface = FontLoader.getFont(context, R.font.primary)
                } else {
                    setTextColorRes(this, "points_mall_secondary_text_color")
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
            }

            // Discount tag
            binding.ivDiscountTag.setSize(53.dp, 53.dp)
            // Loaded once here; bindProduct only toggles groupDiscountTag and sets the percentage
            // text.
            binding.ivDiscountTag.load(OnlineResourceManager.staticMelnoVik("ic_discount"))

            // Discount percentage
            binding.tvDiscountPercentage.setMargins(top = 6.dp)

            // Fund value
            if (AppGlobals.countryCode == "ph") {
                // Uses the same weight and API-level fallback as tvPoints, applied to the fund
                // value.
                val font = FontLoader.getFont(binding.tvFundValue.context, R.font.primary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.tvFundValue.typeface = Typeface.create(font, 590, false)
                } else {
                    binding.tvFundValue.setTypeface(font, Typeface.BOLD)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvFundValue.typeface = Typeface.create(binding.tvFundValue.typeface, 600, false)
            } else {
                binding.tvFundValue.setTypeface(binding.tvFundValue.typeface, Typeface.BOLD)
            }
            binding.tvFundValue.setSize(width = 126.dp)
            binding.tvFundValue.setMargins(bottom = 15.dp)
            binding.tvFundValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpF)

            // Sold-out label background
            binding.viewSoldOutBackground.setSize(height = 24.dp)
            // One rounded pill is built per holder; its fill colour does not vary by product or
            // country.
            val backgroundDrawable = GradientDrawable().apply {
                this.shape = GradientDrawable.RECTANGLE
                this.cornerRadius = 30.dpF
                this.setColor(Color.parseColor("#66000000"))
            }
            binding.viewSoldOutBackground.background = backgroundDrawable

            // Sold-out label
            if (AppGlobals.countryCode == "ph") {
                val font = FontLoader.getFont(binding.tvSoldOut.context, R.font.primary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.tvSoldOut.typeface = Typeface.create(font, 590, false)
                } else {
                    binding.tvSoldOut.setTypeface(font, Typeface.BOLD)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.tvSoldOut.typeface = Typeface.create(binding.tvSoldOut.typeface, 600, false)
            } else {
                binding.tvSoldOut.setTypeface(binding.tvSoldOut.typeface, Typeface.BOLD)
            }
            // Only horizontal padding is set, so the label's width follows its text.
            binding.tvSoldOut.setPadding(12.dp, 0, 12.dp, 0)
            binding.tvSoldOut.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)

            // Free spin logo
            binding.ivGarreLinLogo.setSize(80.dp, 54.dp)
            binding.ivGarreLinLogo.setMargins(top = 28.dp, right = 3.dp)

            // Free spin count
            binding.tvGarreLinCount.setSize(height = 23.dp)
            binding.tvGarreLinCount.setMargins(top = 18.dp)
            binding.tvGarreLinCount.applyFontWeight(600)
            binding.tvGarreLinCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpF)

            // Bet token count
            binding.tvBetTokenCount.setSize(height = 38.dp)
            binding.tvBetTokenCount.setMargins(top = 18.dp)
            binding.tvBetTokenCount.applyFontWeight(700)
            binding.tvBetTokenCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.dpF)
        }

        /**
         * Must set or reset every product-dependent property, because a recycled holder still
         * carries the previous product's state. Each type branch sets all four type-specific
         * visibilities. The original-points text is cleared whenever it is unused.
         */
        fun bindProduct(product: Product) {
            val stock = product.stock
            // A null stock counts as 0 and is treated as sold out. For example, stock 3 gives
            // true, while stock null or 0 gives false.
            val isInStock = (stock ?: 0) > 0
            // Sold-out cards dim the name, point icon, points and original points to 60% opacity
            // at the end of this method.
            val contentAlpha = if (isInStock) 1.0f else 0.6f

            binding.tvProductName.text = product.name

            binding.tvPoints.text = product.realPoints.formatNumericString(areDecimalsIncluded = false)

            // Card background
            binding.viewCardBackground.setMargins(top = 2.dp)
            // A new drawable is built on each bind, so the country and appearance check below is
            // re-evaluated every time a holder is reused.
            val shapeDrawable = GradientDrawable()
            shapeDrawable.shape = GradientDrawable.RECTANGLE
            // Only "ph" in night appearance gets a filled card, using a skin- and
            // appearance-suffixed colour name, with a transparent fill if getColorResource returns
            // null. Every other case gets no fill and a 1-dp stroke.
            if (AppGlobals.countryCode == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                shapeDrawable.setColor(
                    getColorResource(
                        binding.root.context,
                        addSkinColorSuffix(addAppearanceSuffix("ph_blue_game_card_bg"))
                    ) ?: Color.TRANSPARENT
                )
            } else {
                shapeDrawable.setStroke(1.dp, Color.parseColor("#EBEBEB"))
            }
            shapeDrawable.cornerRadius = 12.dpF
            binding.viewCardBackground.background = shapeDrawable
            // Each branch sets the fund background, fund value, GarreLin group and bet-token count
            // visibility explicitly. Switching a recycled holder between types therefore leaves no
            // stale views showing.
            when (product.productType) {
                ProductType.FUND -> {
                    // For "ph", the fund background image is hidden in night appearance. Every
                    // other case shows it with 10-dp rounded corners.
                    if (AppGlobals.countryCode == "ph") {
                        if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                            binding.ivFundBackground.isVisible = false
                        } else {
                            binding.ivFundBackground.isVisible = true
                            binding.ivFundBackground.load(
                                OnlineResourceManager.staticMelnoVik("ic_reward_background"),
                                transform = RoundedCornerTransform(10.dp),
                            )
                        }
                    } else {
                        binding.ivFundBackground.isVisible = true
                        binding.ivFundBackground.load(
                            OnlineResourceManager.staticMelnoVik("ic_reward_background"),
                            transform = RoundedCornerTransform(10.dp),
                        )
                    }
                    binding.tvFundValue.isVisible = true
                    // The currency sign, a space, then the price formatted without decimals.
                    binding.tvFundValue.text =
                        "${AppConfigManager.currencySign} ${product.price.formatAmount(areDecimalsIncluded = false)}"
                    binding.groupGarreLin.isVisible = false
                    binding.tvBetTokenCount.isVisible = false

                    // Fund products show a shared background picture instead of a product image.
                    binding.ivProductPicture.load(
                        OnlineResourceManager.staticMelnoVik("ic_point_background"),
                        transform = RoundedCornerTransform(4.dp),
                    )
                }

                ProductType.VOUCHER -> {
                    binding.ivFundBackground.isVisible = false
                    binding.tvFundValue.isVisible = false
                    binding.groupGarreLin.isVisible = true
                    binding.tvBetTokenCount.isVisible = false

                    binding.ivProductPicture.load(
                        OnlineResourceManager.staticMelnoVik("ic_voucher_background"),
                    )
                    // The logo path is built under the voucher folder from the reversed firm code.
                    binding.ivGarreLinLogo.load(
                        OnlineResourceManager.staticTaskCenter(
                            "voucher/logo_" + product.garreLinFirmCode.reverseFirmCode(),
                            "",
                        ),
                    )
                    binding.tvGarreLinCount.text = "X ${product.garreLinUseCount}"
                }

                ProductType.ITEM -> {
                    binding.ivFundBackground.isVisible = false
                    binding.tvFundValue.isVisible = false
                    binding.groupGarreLin.isVisible = false
                    binding.tvBetTokenCount.isVisible = false

                    // Takes the first image whose path is non-empty. The placeholder and error
                    // drawables cover the loading and failed states, including when imgList is
                    // null or has no usable entry.
                    val path = product.imgList?.firstOrNull { it.path.isNotEmpty() }?.path.orEmpty()
                    binding.ivProductPicture.load(
                        AppConfigManager.appConfig.resServerHost + path,
                        placeholder = R.drawable.placeholder,
                        error = R.drawable.placeholder,
                        transform = RoundedCornerTransform(4.dp),
                    )
                }

                ProductType.TOKEN -> {
                    binding.ivFundBackground.isVisible = false
                    binding.tvFundValue.isVisible = false
                    binding.groupGarreLin.isVisible = false
                    binding.tvBetTokenCount.isVisible = true

                    binding.ivProductPicture.load(
                        OnlineResourceManager.staticMelnoVik("ic_token_background"),
                    )
                    // Shows "x" followed by the voucher count, or only "x" when the voucher or its
                    // count is null; the outline span covers the whole string.
                    binding.tvBetTokenCount.text = SpannableString("x${product.voucher?.count ?: ""}").apply {
                        setSpan(
                            TextSpans.OutlinedTextSpan(),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                }

                // Products with no type hide all four type-specific views.
                null -> {
                    binding.ivFundBackground.isVisible = false
                    binding.tvFundValue.isVisible = false
                    binding.groupGarreLin.isVisible = false
                    binding.tvBetTokenCount.isVisible = false
                }
            }

            // Discount tag
            if (product.isOnSale) {
                binding.groupDiscountTag.isVisible = true
                // The discount is truncated, not rounded, so 15.7 shows "-15%" and a null discount
                // shows "-0%".
                binding.tvDiscountPercentage.text = "-${product.discount?.toInt() ?: 0}%"
                val points = product.points
                // The struck-through original points appear only when points are positive. Null or
                // zero clears the text, so a recycled holder shows no stale value.
                if (points != null && points.toDouble() > 0.0) {
                    binding.tvOriginalPoints.text =
                        SpannableString(points.formatNumericString(areDecimalsIncluded = false)).apply {
                            setSpan(
                                StrikethroughSpan(),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                        }
                } else {
                    binding.tvOriginalPoints.text = ""
                }
            } else {
                binding.groupDiscountTag.isVisible = false
                // Cleared here too, because a product previously bound to this holder may have
                // been on sale.
                binding.tvOriginalPoints.text = ""
            }

            // The localised label, a space, then the stock formatted without decimals.
            binding.tvStock.text =
                "${binding.root.context.getString(R.string.stock)} ${product.stock.formatAmount(areDecimalsIncluded = false)}"

            // Sold-out state
            binding.root.isEnabled = isInStock
            binding.groupSoldOut.isVisible = !isInStock
            // Only these four views are dimmed; the picture, tags and type-specific views keep
            // full opacity.
            binding.tvProductName.alpha = contentAlpha
            binding.ivPointIcon.alpha = contentAlpha
            binding.tvPoints.alpha = contentAlpha
            binding.tvOriginalPoints.alpha = contentAlpha

            // A new listener is set on each bind and captures this product, so a tap reports the
            // product shown now rather than one bound earlier to this holder.
            binding.root.setOnClickListener { onProductClick(product) }
        }
    }
}
