/*
 * Shows rescue-fund level settings as table rows, each with a required amount and a rescue amount.
 * One TableType, given with the list, decides the column widths, whether a percent sign is shown
 * and whether the middle border is visible. Each view holder fixes its row height and border
 * widths once when it is created. bindData then fills in the text, column widths and an
 * alternating row alpha.
 */
package dranodor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DranoDorItemBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import numberformat.formatNumericString
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund.TableType
import resources.R

class DranoDorAdapter : RecyclerView.Adapter<DranoDorAdapter.DranoDorViewHolder>() {

    /**
     * Rows are copied from the caller's list, so later changes to that list do not reach the table
     * until setData runs again.
     */
    private val item = mutableListOf<RescueFundOutput.DranoDorLevelSetting>()
    private var tableType = TableType.FIXED

    fun setData(type: TableType, list: List<RescueFundOutput.DranoDorLevelSetting>) {
        item.clear()
        tableType = type
        item.addAll(list)
        // Every row is rebound, because a type change alters every row and not just the changed
        // items.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = item.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): DranoDorViewHolder {
        val binding = DranoDorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return DranoDorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DranoDorViewHolder, position: Int) {
        holder.bindData(item[position], position)
    }

    inner class DranoDorViewHolder(
        private val binding: DranoDorItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * These sizes do not depend on the data, so they are set only once for each holder.
         */
        init {
            with(binding) {
                ViewLayoutUtils.setHeight(cl, 45.dp<Int>())
                ViewLayoutUtils.setWidth(vBorder, 1.dp<Int>())
                vBorder.setBackgroundResource(R.color.relief_fund_divider)
                ViewLayoutUtils.setWidth(vBorderDranoDor, 1.dp<Int>())
                vBorderDranoDor.setBackgroundResource(R.color.relief_fund_divider)
            }
        }

        fun bindData(data: RescueFundOutput.DranoDorLevelSetting, position: Int) {
            // Even positions are fully opaque and odd ones are drawn at 96% opacity, which gives
            // striped rows.
            binding.root.alpha = if (position % 2 == 0) 1f else 0.96f

            with(binding) {
                // A null amount is shown as "0" and gets the greater-than-or-equal sign as a
                // prefix.
                tvRequireAmount.text = "\u2267 ${(data.requireAmount ?: "0").formatNumericString(0)}"
                tvRescueAmount.text = if (tableType == TableType.PERCENTAGE) {
                    "${(data.rescueAmount ?: "0").formatNumericString(0)}%"
                } else {
                    (data.rescueAmount ?: "0").formatNumericString(0)
                }

                // Both branches set the widths and the border visibility, because a recycled
                // holder keeps whatever its last bind left. PERCENTAGE uses 134 and 75 dp and
                // shows the second border; FIXED uses two 167 dp columns and hides it.
                when (tableType) {
                    TableType.PERCENTAGE -> {
                        tvRequireAmount.setWidth(134.dp<Int>())
                        tvRescueAmount.setWidth(75.dp<Int>())
                        vBorderDranoDor.visibility = View.VISIBLE
                    }
                    TableType.FIXED -> {
                        tvRequireAmount.setWidth(167.dp<Int>())
                        tvRescueAmount.setWidth(167.dp<Int>())
                        vBorderDranoDor.visibility = View.GONE
                    }
                }
            }
        }
    }
}

/**
 * Converts this dp value to pixels in the requested number type.
 * Integral results of positive values below one pixel are raised to one pixel.
 */
private inline fun <reified T : Number> Int.dp(): T {
    // This is the same conversion as the fragment's; TextView.setWidth expects pixels, which is
    // why callers ask for Int.
    val px = this * DensityUtils.getDensity()
    val atLeastOnePx = if (px > 0f && px < 1f) 1f else px
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> MathUtils.roundToInt(atLeastOnePx) as T
        Long::class -> MathUtils.roundToLong(atLeastOnePx) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
