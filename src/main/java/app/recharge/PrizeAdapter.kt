package app.recharge

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemPrizeBinding
import app.chat.getDensity
import app.chat.setTextWeight
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.getColorResource
import app.coroutine.setMargins
import app.coroutine.setViewbound
import math.MathUtils
import app.util.formatCurrency
import app.util.track
import app.util.trimTrailingZeros
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType

class PrizeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Default is a no-op; the owner replaces it to react to taps on vTargetTokenClick, which reach
     * it through notifyItemClick with the holder's current adapter position.
     */
    var onItemClick: (Int) -> Unit = ::ignoreDetailClick
    /**
     * Default is a no-op; the owner replaces it to react to taps on vTargetVoucherClick, which
     * reach it through notifyButtonClick.
     */
    var onButtonClick: (Int) -> Unit = ::ignoreClick

    /**
     * Backing list for every row; bind reads items[position], so it must stay in step with what
     * getItemCount reported to the RecyclerView.
     */
    val items = mutableListOf<RechargeConfigOutput.Prize>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToParent is false because the RecyclerView adds the row view itself.
        val binding = ItemPrizeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PrizeViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder only ever builds PrizeViewHolder, so this branch matches every
        // holder.
        when (holder) {
            is PrizeViewHolder -> holder.bind(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound
     * rather than animated item by item.
     */
    fun setData(list: List<RechargeConfigOutput.Prize>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class PrizeViewHolder(
        private val binding: ItemPrizeBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Styling here runs once per holder and does not depend on any prize: sizes, margins,
         * background, text weights and click listeners. bind then only writes per-item text and
         * visibility.
         */
        init {
            with(binding.root) {
                // bind sets this top margin again for each position, so the value chosen here is
                // replaced on every bind.
                setMargins(top = if (bindingAdapterPosition == 0) 0 else 8.dpToPx())

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dpToPxRaw()
                    // With the "ph" country theme the card color comes from a named color
                    // resource, and the night appearance adds the skin color suffix to that name.
                    // If getColorResource returns null, the color is 0.
                    if (AppGlobals.countryTheme == "ph") {
                        setColor(
                            getColorResource(
                                context,
                                addAppearanceSuffix("ph_blue_card_bg").let {
                                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) it.addSkinColorSuffix() else it
                                }
                            ) ?: 0
                        )
                    } else {
                        setColor("#F6F6FA".toColorInt())
                    }
                }
            }
            with(binding.tvRewardTitle) {
                setMargins(left = 10.dpToPx(), top = 8.dpToPx())
                // Text sizes are given in pixels from dpToPxRaw, so they follow screen density but
                // not the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpToPxRaw())
                setTextWeight(400)
            }
            with(binding.tvReward) {
                setMargins(left = 10.dpToPx(), top = 6.dpToPx())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpToPxRaw())
                setTextWeight(590)
            }
            with(binding.tvRequireAmountTitle) {
                setMargins(top = 6.dpToPx())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpToPxRaw())
                setTextWeight(400)
            }
            with(binding.tvRequireAmount) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpToPxRaw())
                setTextWeight(590)
            }
            with(binding.tvRewardRatioTitle) {
                setMargins(top = 6.dpToPx())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpToPxRaw())
                setTextWeight(400)
                // Ratio title and value share the same themed secondary color rule, so change both
                // together.
                if (AppGlobals.countryTheme == "ph") {
                    setTextColor(
                        getColorResource(
                            context,
                            addAppearanceSuffix("ph_secondary_text")
                        ) ?: 0
                    )
                } else {
                    setTextColor("#5F616D".toColorInt())
                }
            }
            with(binding.tvRewardRatio) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpToPxRaw())
                setMargins(right = 4.dpToPx())
                setTextWeight(590)
                // Lets the ratio value shrink uniformly from 13dp (rounded to pixels) down to 1px
                // in 1px steps when it does not fit.
                setAutoSizeTextTypeUniformWithConfiguration(
                    1,
                    13.dpToPx(),
                    1,
                    TypedValue.COMPLEX_UNIT_PX
                )
                if (AppGlobals.countryTheme == "ph") {
                    setTextColor(
                        getColorResource(
                            context,
                            addAppearanceSuffix("ph_secondary_text")
                        ) ?: 0
                    )
                } else {
                    setTextColor("#5F616D".toColorInt())
                }
            }

            with(binding.vBottomTemp) {
                setViewbound(height = 8.dpToPx())
            }

            with(binding.tvTargetVoucherHint) {
                setViewbound(height = 16.dpToPx())
                setMargins(right = 8.dpToPx())
                setTextWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPxRaw())
            }
            with(binding.ivTargetVoucherHint) {
                setViewbound(width = 16.dpToPx(), height = 16.dpToPx())
                setMargins(right = 4.dpToPx())
            }
            // The voucher tap area forwards to onButtonClick, while the token tap area below
            // forwards to onItemClick.
            binding.vTargetVoucherClick.setOnClickListener {
                notifyButtonClick(this, this@PrizeAdapter, it)
            }

            with(binding.tvTargetTokenHint) {
                setViewbound(height = 16.dpToPx())
                setMargins(right = 8.dpToPx())
                setTextWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpToPxRaw())
            }
            with(binding.ivTargetTokenHint) {
                setViewbound(width = 16.dpToPx(), height = 16.dpToPx())
                setMargins(right = 4.dpToPx())
            }
            binding.vTargetTokenClick.setOnClickListener {
                notifyItemClick(this, this@PrizeAdapter, it)
            }
        }

        private fun notifyItemClick(
            holder: PrizeViewHolder,
            adapter: PrizeAdapter,
            view: View
        ) {
            // A holder that is being removed or is not yet laid out has no adapter position, so
            // the tap is dropped before tracking or calling back.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            view.track()
            adapter.onItemClick.invoke(holder.bindingAdapterPosition)
        }

        private fun notifyButtonClick(
            holder: PrizeViewHolder,
            adapter: PrizeAdapter,
            view: View
        ) {
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            view.track()
            adapter.onButtonClick.invoke(holder.bindingAdapterPosition)
        }

        fun bind(position: Int) {
            val prize = items[position]
            // Recycled holders keep old margins, so the first row's 0 top margin and the others'
            // 8dp gap are set again on each bind.
            binding.root.setMargins(top = if (position == 0) 0 else 8.dpToPx())
            binding.tvRequireAmountTitle.text =
                binding.root.context.getString(StringRes.recharge_require_amount).addColon()
            binding.tvRequireAmount.text = prize.requireAmount.formatCurrency()
            // Defaults used when rewardValueType is null, not numeric, or not 1, 2, 4 or 5: title
            // reward_amount, empty reward value, ratio row hidden.
            var firstText = binding.root.context.getString(StringRes.reward_amount)
            var secondText: String? = ""
            var thirdText = binding.root.context.getString(StringRes.reward_ratio).addColon()

            var fifthText: String? = ""

            // Hidden first because a recycled holder may still show the ratio row from a
            // percentage prize; only the 2/5 branches turn it back on.
            binding.tvRewardRatioTitle.isVisible = false
            binding.tvRewardRatio.isVisible = false
            when (prize.rewardValueType?.toIntOrNull()) {
                // Fixed-amount types: numericType 1 shows one amount without a currency symbol.
                // Type 2 switches the title to random_reward and shows min~max. A null
                // minRandomReward leaves the left side empty, giving text like "~" followed by the
                // max.
                1, 4 -> {
                    when (prize.numericType?.toIntOrNull()) {
                        1 -> {
                            secondText = prize.rewardAmount?.formatCurrency(withSymbol = false)
                        }

                        2 -> {
                            firstText =
                                binding.root.context.getString(StringRes.random_reward).addColon()
                            secondText =
                                prize.minRandomReward?.formatCurrency(withSymbol = false).orEmpty() + "~" +
                                    prize.maxRandomReward.formatCurrency(withSymbol = false)

                        }
                    }
                    binding.tvRewardRatioTitle.isVisible = false
                    binding.tvRewardRatio.isVisible = false
                }

                // Percentage types: the first row shows the ratio and the second row is reused for
                // the max_reward cap. numericType 1 gives one value such as "5%"; type 2 gives a
                // range such as "5%~10%". Each number is its toString form passed through
                // trimTrailingZeros.
                2, 5 -> {
                    // A numericType other than 1 or 2 leaves the defaults in place, with the ratio
                    // row still hidden.
                    when (prize.numericType?.toIntOrNull()) {
                        1 -> {
                            firstText = binding.root.context.getString(StringRes.reward_ratio).addColon()
                            secondText =
                                prize.rewardPercentage.toString().trimTrailingZeros() + "%"
                            binding.tvRewardRatioTitle.isVisible = true
                            binding.tvRewardRatio.isVisible = true
                            thirdText = binding.root.context.getString(StringRes.max_reward).addColon()
                            fifthText = prize.maxReward?.formatCurrency(withSymbol = false)
                        }

                        2 -> {
                            firstText = binding.root.context.getString(StringRes.reward_ratio).addColon()
                            secondText =
                                prize.minRewardPercentage.toString()
                                    .trimTrailingZeros() + "%~" + prize.maxRewardPercentage.toString()
                                    .trimTrailingZeros() + "%"
                            binding.tvRewardRatioTitle.isVisible = true
                            binding.tvRewardRatio.isVisible = true
                            thirdText = binding.root.context.getString(StringRes.max_reward).addColon()
                            fifthText = prize.maxReward?.formatCurrency(withSymbol = false)
                        }
                    }

                }
            }

            // All four texts are written after the branching, so every bind replaces whatever the
            // recycled holder showed before.
            binding.tvRewardTitle.text = firstText
            binding.tvReward.text = secondText
            binding.tvRewardRatioTitle.text = thirdText
            binding.tvRewardRatio.text = fifthText

            var name = ""

            // spinType from the prize config picks at most one hint group: VOUCHER shows the
            // voucher hint, TOKEN the token hint, and any other result hides both.
            when (GarreLinFilterType.fromStatusCode(prize.config?.spinType)) {
                GarreLinFilterType.VOUCHER -> {
                    binding.groupTargetTokenHint.isVisible = false
                    binding.groupTargetVoucherHint.isVisible = true

                    // The firm name is looked up by firmCode in gameFirmMap. A null at any step
                    // gives an empty name, which hides the group instead of showing a bare count.
                    name =
                        GameConfigManager.getZenvoDexData()
                            ?.gameFirmMap?.get(prize.config?.firmCode)?.firmName.orEmpty()
                    if (name.isNotEmpty()) {
                        // Rendered as the firm name, a space, then "x" and freeCount, for example
                        // a count of 3 appends "x3".
                        binding.tvTargetVoucherHint.text = "$name x${prize.config?.freeCount}"
                    } else {
                        binding.groupTargetVoucherHint.isVisible = false
                    }
                }

                GarreLinFilterType.TOKEN -> {
                    binding.groupTargetVoucherHint.isVisible = false
                    binding.groupTargetTokenHint.isVisible = true

                    name =
                        GameConfigManager.getZenvoDexData()
                            ?.gameFirmMap?.get(prize.config?.firmCode)?.firmName.orEmpty()
                    if (name.isNotEmpty()) {
                        binding.tvTargetTokenHint.text = "$name x${prize.config?.freeCount}"
                    } else {
                        binding.groupTargetTokenHint.isVisible = false
                    }
                }

                else -> {
                    binding.groupTargetVoucherHint.isVisible = false
                    binding.groupTargetTokenHint.isVisible = false
                }
            }
        }
    }
}

/**
 * No-op default so taps do nothing until onItemClick is assigned.
 */
private fun ignoreDetailClick(position: Int) = Unit

/**
 * No-op default so taps do nothing until onButtonClick is assigned.
 */
private fun ignoreClick(position: Int) = Unit

// Converts dp to whole pixels; a non-zero result below one pixel becomes one pixel
private fun Int.dpToPx(): Int {
    val px = this * getDensity()
    // Example: at density 0.75, 1dp gives 0.75, which is raised to 1 before rounding. A product of
    // 0 or below skips the raise, so 0dp stays 0.
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
}

// Converts dp to pixels without rounding
private fun Int.dpToPxRaw(): Float = this * getDensity()
