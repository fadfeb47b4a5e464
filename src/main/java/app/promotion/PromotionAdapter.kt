package app.promotion

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.app.ChipClickListener
import app.binding.ItemPromotionBinding
import app.binding.ItemPromotionReliefBinding
import app.binding.ItemPromotionRouletteBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.coroutine.load
import app.coroutine.setMargins
import app.coroutine.setSize
import app.core.AppGlobals
import app.util.ClickTracker
import app.util.formatNumber
import com.bumptech.glide.Glide
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.PromotionType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.RecommendType

class PromotionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<Promotion>()
    private var type = PromotionType.GENERAL

    var generalListener: ChipClickListener<Promotion>? = null
    var recommendListener: ChipClickListener<Promotion>? = null

    // dp to px; values between 0 and 1 px are rounded up to 1
    private fun dp(value: Int): Int {
        // Only positive results under 1 px are raised to 1. Zero stays 0 and negatives pass
        // through, so dp(-2) at density 2.0 gives -4. At density 2.625, dp(12) is 31.5, which
        // rounds to 32.
        val fl = value * DensityUtils.density()
        return (if (fl > 0 && fl < 1) 1f else fl).roundToInt()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(type: PromotionType, list: List<Promotion>) {
        this.type = type
        items.clear()
        items.addAll(list)
        // A full refresh is needed because changing type can change the view type of every
        // existing row, not only their contents.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Under GENERAL every row shares one view type; under RECOMMENDED roulette and relief rows
        // get their own layouts and all others fall back to PromotionType.RECOMMENDED.type.
        return when (type) {
            PromotionType.GENERAL -> PromotionType.GENERAL.type
            PromotionType.RECOMMENDED -> when (items[position].activityTypeEnum) {
                ActivityType.ROULETTE_EVENT -> RecommendType.ROULETTE.type
                ActivityType.RELIEF_EVENT -> RecommendType.RELIEF_FUND.type
                else -> PromotionType.RECOMMENDED.type
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RouletteViewHolder -> holder.bind(items[position])
            is ReliefViewHolder -> holder.bind(items[position])
            is PromotionViewHolder -> holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // ROULETTE and RELIEF_FUND are checked first and anything else inflates the plain layout,
        // which both GENERAL and plain RECOMMENDED rows share. This relies on the RecommendType
        // values differing from the PromotionType values.
        if (viewType == RecommendType.ROULETTE.type) {
            return RouletteViewHolder(
                ItemPromotionRouletteBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
        return if (viewType == RecommendType.RELIEF_FUND.type) {
            ReliefViewHolder(
                ItemPromotionReliefBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            PromotionViewHolder(
                ItemPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    /**
     * This holder is used only for RECOMMENDED roulette rows, so its clicks always go to
     * recommendListener.
     */
    inner class RouletteViewHolder(private val binding: ItemPromotionRouletteBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.cardView.apply {
                setMargins(dp(12), dp(6), dp(12), dp(6))
                // Cards get a 12 dp corner radius when the country code is "ph" and 8 dp
                // otherwise.
                radius = if (AppGlobals.countryCode == "ph") {
                    12f * DensityUtils.density()
                } else 8f * DensityUtils.density()
                setOnClickListener {
                    handleClick(it)
                }
            }

            binding.tvRewardMoneyLimit.apply {
                when (AppConfigManager.currentLocaleType) {
                    // The CN locale uses its own offsets for the reward amount; all other locales
                    // share one set.
                    LocaleType.CN -> setMargins(
                        left = dp(55),
                        top = dp(38)
                    )

                    else -> setMargins(
                        left = dp(44),
                        top = dp(44)
                    )
                }
                // Sizes are given in px as dp times density, so the system font scale is not
                // applied; 28 at density 3.0 gives 84 px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f * DensityUtils.density())
            }

            binding.tvApply.apply {
                when (AppConfigManager.currentLocaleType) {
                    // CN, VN and TL get a narrower apply button with a larger left margin; other
                    // locales get a 124 dp wide button.
                    LocaleType.CN, LocaleType.VN, LocaleType.TL -> {
                        setSize(dp(88), dp(24))
                        setMargins(left = dp(32), bottom = dp(16))
                    }

                    else -> {
                        setSize(dp(124), dp(24))
                        setMargins(left = dp(18), bottom = dp(16))
                    }
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * DensityUtils.density())
            }

            binding.tvOnlyApp.apply {
                // The vertical category layout uses a shorter chip with tighter padding.
                if (AppConfigManager.isPromotionCategoryVertical) {
                    setSize(height = dp(22))
                    setPadding(dp(6), 0, dp(6), 0)
                } else {
                    setSize(height = dp(24))
                    setPadding(dp(8), 0, dp(8), 0)
                }
                setMargins(top = dp(4), right = dp(4))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * DensityUtils.density())
                DensityUtils.setWidth(this, 600)

                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = 18f * DensityUtils.density()
                drawable.setStroke(dp(1), Color.WHITE)
                // The fill is ARGB, so the first byte is alpha.
                drawable.setColor(Color.parseColor("#F0FFFFFF"))
                background = drawable
            }

            binding.viewRead.apply {
                setSize(dp(11), dp(11))
                // Negative margins let the badge stick 2 dp outside the card's top-right corner.
                setMargins(top = dp(-2), right = dp(-2))

                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(Color.parseColor("#FF3D41"))
                drawable.setStroke(dp(1), Color.parseColor("#FAFAFA"))
                background = drawable
            }
        }

        private fun handleClick(view: View) {
            ClickTracker.trackClick(view)
            // A click can arrive after the row was removed or while the list is being rebound, so
            // a missing position returns before items is indexed.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val item = items[bindingAdapterPosition]
            recommendListener?.onPromotionClick(item)
            // The listener runs before isRead is set, so it still sees the unread state; the badge
            // is hidden here directly instead of waiting for a rebind.
            item.isRead = true
            binding.viewRead.isVisible = false
        }

        @SuppressLint("SetTextI18n")
        fun bind(data: Promotion) {
            // When a server image exists it is shown alone and the overlay text is hidden; the
            // text is shown only over the built-in fallback image.
            binding.tvRewardMoneyLimit.isVisible = data.imageUrl1.isNullOrEmpty()
            binding.tvApply.isVisible = data.imageUrl1.isNullOrEmpty()
            // "1" marks a promotion that is only available in the app
            binding.tvOnlyApp.isVisible = data.deviceLimit == "1"
            // The fallback key is "8_" plus the language code for CN, VN, TL or TH, and "en" for
            // every other locale.
            binding.iv.load(
                if (!data.imageUrl1.isNullOrEmpty()) "${AppConfigManager.appConfig.resServerHost}${data.imageUrl1}" else OnlineResourceManager.staticPromotionRecommendedUrl("8_${AppConfigManager.currentLocaleType.takeIf { it == LocaleType.CN || it == LocaleType.VN || it == LocaleType.TL || it == LocaleType.TH }?.langCode ?: "en"}"),
                DrawableRes.PROMOTION_PLACEHOLDER
            )
            if (data.imageUrl1.isNullOrEmpty()) {
                // Takes the roulette data limit first, then the manager-wide limit, then 0, and
                // formats it with no decimals.
                binding.tvRewardMoneyLimit.text = (PromotionManager.rouletteData?.rewardMoneyLimit
                    ?: PromotionManager.rewardMoneyLimit ?: 0.0).formatNumber(0)
                // The unread badge is only updated on the fallback-image path.
                binding.viewRead.isVisible =
                    LoginManager.isUserLogin && !data.isRead
            }
        }
    }

    /**
     * This holder is used only for RECOMMENDED relief rows; its title and info text are shown only
     * when there is no server image.
     */
    inner class ReliefViewHolder(private val binding: ItemPromotionReliefBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.cardView.apply {
                setMargins(dp(12), dp(6), dp(12), dp(6))
                radius = if (AppGlobals.countryCode == "ph") {
                    12f * DensityUtils.density()
                } else 8f * DensityUtils.density()
                setOnClickListener {
                    handleClick(it)
                }
            }

            binding.tvTitle.apply {
                // Auto-size steps the text from 8 dp to 16 dp in 1 dp increments, in px, so long
                // titles shrink within maxWidth.
                setAutoSizeTextTypeUniformWithConfiguration(
                    dp(8),
                    dp(16),
                    dp(1),
                    TypedValue.COMPLEX_UNIT_PX
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f * DensityUtils.density())
                maxWidth = dp(237)
                setMargins(top = dp(4))
            }

            binding.tvNegativeProfit.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f * DensityUtils.density())
                maxWidth = dp(237)
                setMargins(bottom = dp(5))
            }

            binding.tvApply.apply {
                setSize(width = dp(123))
                setMargins(left = dp(57), bottom = dp(14))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * DensityUtils.density())
            }

            binding.tvOnlyApp.apply {
                setSize(height = dp(24))
                setMargins(top = dp(4), right = dp(4))
                setPadding(dp(8), 0, dp(8), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * DensityUtils.density())

                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = 18f * DensityUtils.density()
                drawable.setStroke(dp(1), Color.WHITE)
                drawable.setColor(Color.parseColor("#F0FFFFFF"))
                background = drawable
            }

            binding.viewRead.apply {
                setSize(dp(11), dp(11))
                setMargins(top = dp(-2), right = dp(-2))

                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(Color.parseColor("#FF3D41"))
                drawable.setStroke(dp(1), Color.parseColor("#FAFAFA"))
                background = drawable
            }
        }

        private fun handleClick(view: View) {
            ClickTracker.trackClick(view)
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val item = items[bindingAdapterPosition]
            recommendListener?.onPromotionClick(item)
            item.isRead = true
            binding.viewRead.isVisible = false
        }

        @SuppressLint("SetTextI18n")
        fun bind(data: Promotion) {
            binding.tvTitle.isVisible = data.imageUrl1.isNullOrEmpty()
            binding.tvNegativeProfit.isVisible = data.imageUrl1.isNullOrEmpty()
            binding.tvApply.isVisible = data.imageUrl1.isNullOrEmpty()
            binding.tvOnlyApp.isVisible = data.deviceLimit == "1"
            binding.iv.load(
                if (!data.imageUrl1.isNullOrEmpty()) "${AppConfigManager.appConfig.resServerHost}${data.imageUrl1}" else OnlineResourceManager.staticPromotionRecommendedUrl("9_${AppConfigManager.currentLocaleType.takeIf { it == LocaleType.VN || it == LocaleType.CN || it == LocaleType.TL || it == LocaleType.TH }?.langCode ?: "en"}"),
                DrawableRes.PROMOTION_PLACEHOLDER
            )
            if (data.imageUrl1.isNullOrEmpty()) {
                binding.tvTitle.text = data.title
                binding.tvNegativeProfit.text = data.info
                binding.viewRead.isVisible =
                    LoginManager.isUserLogin && !data.isRead
            }
        }
    }

    inner class PromotionViewHolder(private val binding: ItemPromotionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.cardView.apply {
                setMargins(dp(12), dp(6), dp(12), dp(6))
                radius = if (AppGlobals.countryCode == "ph") {
                    12f * DensityUtils.density()
                } else 8f * DensityUtils.density()
                setOnClickListener {
                    handleClick(it)
                }
            }

            binding.tvOnlyApp.apply {
                setSize(height = dp(24))
                setMargins(top = dp(4), right = dp(4))
                setPadding(dp(8), 0, dp(8), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * DensityUtils.density())

                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = 18f * DensityUtils.density()
                drawable.setStroke(dp(1), Color.WHITE)
                drawable.setColor(Color.parseColor("#F0FFFFFF"))
                background = drawable
            }

            binding.viewRead.apply {
                setSize(dp(11), dp(11))
                setMargins(top = dp(-2), right = dp(-2))

                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setColor(Color.parseColor("#FF3D41"))
                drawable.setStroke(dp(1), Color.parseColor("#FAFAFA"))
                background = drawable
            }
        }

        private fun handleClick(view: View) {
            ClickTracker.trackClick(view)
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return

            val item = items[bindingAdapterPosition]
            // Routing uses the adapter-wide type at click time, not the type when the row was
            // bound; a click with no listener set still marks the item read.
            when (type) {
                PromotionType.GENERAL -> {
                    generalListener?.onPromotionClick(item)
                }

                PromotionType.RECOMMENDED -> {
                    recommendListener?.onPromotionClick(item)
                }
            }
            item.isRead = true
            binding.viewRead.isVisible = false
        }

        fun bind(data: Promotion) {
            binding.tvDiscription.isVisible = false
            binding.ivArrow.isVisible = false
            // Clears any pending or finished load on a recycled view so it cannot briefly show the
            // previous row's image.
            Glide.with(binding.root.context).clear(binding.iv)
            when (type) {
                PromotionType.GENERAL -> {
                    binding.tvOnlyApp.isVisible = false
                    // GENERAL rows always load imageUrl1 from the resource host, with no fallback
                    // image.
                    binding.iv.load(
                        "${AppConfigManager.appConfig.resServerHost}${data.imageUrl1}",
                        DrawableRes.PROMOTION_PLACEHOLDER
                    )
                }

                PromotionType.RECOMMENDED -> {
                    binding.tvOnlyApp.isVisible = data.deviceLimit == "1"
                    binding.iv.load(
                        if (!data.imageUrl1.isNullOrEmpty()) "${AppConfigManager.appConfig.resServerHost}${data.imageUrl1}" else OnlineResourceManager.staticPromotionRecommendedUrl("${data.activityTypeEnum?.type}_${AppConfigManager.currentLocaleType.takeIf { it == LocaleType.VN || it == LocaleType.CN || it == LocaleType.TL || it == LocaleType.TH }?.langCode ?: "en"}"),
                        DrawableRes.PROMOTION_PLACEHOLDER
                    )
                }
            }
            // The badge needs both a logged-in user and an unread item, and it is reset on every
            // bind.
            binding.viewRead.isVisible =
                LoginManager.isUserLogin && !data.isRead
        }
    }
}
