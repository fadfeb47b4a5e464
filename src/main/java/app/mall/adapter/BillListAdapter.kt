/*
 * Shows point bills in a RecyclerView, one row per PointBill. Callers fill the adapter's list
 * through setData, which replaces it, or appendBills, which adds to its end; both then rebind
 * every row. Each view holder sets its fixed styling once, when it is created, from
 * AppGlobals.countryTheme and DensityUtils. bind then fills in the per-row text, the amount color
 * and the e view's visibility from the bill at that position. A theme change therefore affects
 * fixed styling only for holders created afterwards.
 */
package app.mall.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBillBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.setBackgroundColorByName
import app.coroutine.setSize
import app.coroutine.setTextColorByName
import math.MathUtils
import app.util.currency
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointBill
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * 账单列表适配器
 */
class BillListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps its own list. setData and appendBills copy elements in, so later changes
     * to the caller's list do not reach the rows.
     */
    private val bills = mutableListOf<PointBill>()

    /**
     * This is an inner class so that bind can read bills by position.
     */
    inner class BillViewHolder(val binding: ItemBillBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Row height is 60 scaled by density and rounded, e.g. density 2.75 gives 165 px.
            binding.root.run {
                // 不足1像素的正值按1像素计
                setSize(
                    height = MathUtils.roundToInt(
                        (60 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }
                    )
                )
            }
            binding.d.run {
                // On the "ph" theme the color name passes through addAppearanceSuffix; other
                // themes use a fixed name.
                setTextColorByName(
                    if (AppGlobals.countryTheme == "ph") {
                        "ph_primary_text".addAppearanceSuffix()
                    } else {
                        "points_mall_primary_text_color"
                    }
                )
                // Sizes are in raw pixels from density, so 14 at density 3 is 42 px. Because the
                // unit is pixels, the user's font scale is not applied.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            }
            binding.c.run {
                setTextColorByName(
                    if (AppGlobals.countryTheme == "ph") {
                        "ph_secondary_text".addAppearanceSuffix()
                    } else {
                        "points_mall_secondary_text_color"
                    }
                )
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
            }
            binding.b.run {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            }
            binding.e.run {
                // The height is truncated, not rounded: density 2 gives 1.6, which becomes 1 px,
                // and density 3 gives 2.4, which becomes 2 px.
                setSize(height = (0.8f * DensityUtils.getDensity()).toInt())
                setBackgroundColorByName(
                    if (AppGlobals.countryTheme == "ph") {
                        "ph_all_item_divider".addAppearanceSuffix()
                    } else {
                        "points_mall_divider"
                    }
                )
            }
        }

        fun bind(position: Int) {
            val item = bills[position]
            binding.d.text = item.reason
            // The "ph" theme formats addTime year first; other themes put the day first.
            binding.c.text = TimeUtil.formatTime(
                item.addTime,
                if (
                    AppGlobals.countryTheme == "ph"
                ) {
                    "yyyy-MM-dd HH:mm:ss"
                } else {
                    "dd-MM-yyyy HH:mm:ss"
                }
            )
            binding.b.run {
                setTextColorByName(
                    if (AppGlobals.countryTheme == "ph") {
                        // Type 1 maps to green and every other type to red, and both theme
                        // branches use this same mapping.
                        when (item.type) {
                            1 -> "points_mall_green_primary_color"
                            else -> "points_mall_red_secondary_color"
                        }
                    } else {
                        when (item.type) {
                            1 -> "points_mall_green_primary_color"
                            else -> "points_mall_red_secondary_color"
                        }
                    }
                )
                // Only type 1 gets an explicit "+". For any other type the text is just the
                // currency(withSymbol = false) form of points.
                text = "${if (item.type == 1) "+" else ""}${item.points.currency(withSymbol = false)}"
            }
            // The e view is hidden on the last row only. Because this depends on the list size,
            // the former last row must be rebound after an append.
            binding.e.isVisible = position != bills.size - 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemBillBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BillViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates BillViewHolder, so the check guards the cast; any other
        // holder would be left unbound.
        if (holder is BillViewHolder) {
            holder.bind(position)
        }
    }

    override fun getItemCount() = bills.size

    fun setData(list: List<PointBill>) {
        bills.clear()
        bills.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     * @param list 新增的账单数据
     */
    fun appendBills(list: List<PointBill>) {
        bills.addAll(list)
        // A full refresh rebinds the former last row as well, so its e view becomes visible again.
        notifyDataSetChanged()
    }
}
