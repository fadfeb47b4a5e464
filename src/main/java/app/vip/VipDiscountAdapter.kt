/*
 * Shows a list of VIP discount rows, each with an icon, a title, an optional hint and a value.
 * setItems copies the given list and redraws every row. Each view holder sets its sizes, margins,
 * text sizes and rounded bordered background once, using the screen-scaled dp and dpF values. bind
 * then fills in one row's data, and dims a disabled row and hides its value.
 */
package app.vip

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemVipDiscountBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import extensions.setMargins as margins
import extensions.resize
import math.MathUtils
import androidx.core.content.ContextCompat as ContextColors
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.VipDiscountDetailData

class VipDiscountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setItems copies the elements into this list, so later changes to the caller's list are not
     * shown until setItems is called again.
     */
    private val items = mutableListOf<VipDiscountDetailData>()

    fun setItems(list: List<VipDiscountDetailData>) {
        items.clear()
        items.addAll(list)
        // Every row is redrawn because no per-item change is worked out.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemVipDiscountBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DiscountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DiscountViewHolder) {
            holder.bind(items[position])
        }
    }

    inner class DiscountViewHolder(private val binding: ItemVipDiscountBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This runs once per holder, so recycled holders keep their styling and bind only touches
         * data.
         */
        init {
            // Sizes are whole pixels: with a scale of 2.0, 56.dp gives 112.
            binding.root.setMinHeight(56.dp)
            val gradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dpF
                setStroke(1.dp, ContextColors.getColor(binding.root.context, ColorRes.itemBorder))
            }
            binding.root.background = gradientDrawable

            binding.ivIcon.resize(36.dp, 36.dp)
            binding.ivIcon.margins(10.dp)

            binding.tvTitle.apply {
                margins(10.dp)
                // The size is given in pixels because dpF has already scaled it, so a scaled unit
                // here would scale it twice.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
            }

            binding.tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.dpF)

            binding.tvValue.apply {
                margins(right = 16.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpF)
            }
        }

        fun bind(data: VipDiscountDetailData) {
            binding.root.alpha = if (data.isEnable) 1f else 0.4f

            // Holders are recycled, so the icon is cleared first; otherwise a row with no icon
            // would show the icon of the row bound before it.
            binding.ivIcon.setBackgroundResource(0)
            data.icon?.let {
                binding.ivIcon.setBackgroundResource(it.toInt())
            }

            binding.tvTitle.text = data.title

            // A subtitle of only spaces counts as blank and hides the hint.
            if (data.subTitle.isNotBlank()) {
                binding.tvHint.isVisible = true
                binding.tvHint.text = data.subTitle
            } else {
                binding.tvHint.isVisible = false
            }

            binding.tvValue.text = data.value
            // A disabled row is drawn at 0.4 alpha and also shows no value.
            binding.tvValue.isVisible = data.isEnable
        }
    }
}

// Scales the value by the screen scale in whole pixels; a positive result below one pixel becomes one.
private val Int.dp: Int
    get() {
        val px = this * DensityUtils.getScale()
        // With a scale of 0.75, 1.dp gives 0.75 px, which is raised to 1. Zero stays 0, and
        // negative values are only rounded.
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

// Scales the value by the screen scale without rounding.
private val Int.dpF: Float
    get() = this * DensityUtils.getScale()
