/*
 * Shows VIP levels as "LV" labels that the user can tap to select one. A tap calls select, which
 * clears isSelect on every item, sets it on the tapped one, redraws all rows and then reports the
 * position through onSelected. bind reads the highlight from each item's isSelect flag, so the
 * list items carry the selection state. A divider follows every label except the last.
 */
package app.vip

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemVipPrivilegeBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import extensions.resize
import math.MathUtils
import androidx.core.content.ContextCompat as ContextColors
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipPrivilege

class VipPrivilegeAdapter(
    private val vipList: List<VipPrivilege>,
    private val onSelected: (Int) -> Unit,
) : RecyclerView.Adapter<VipPrivilegeAdapter.PrivilegeViewHolder>() {

    private var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
        val binding = ItemVipPrivilegeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PrivilegeViewHolder(binding)
    }

    override fun getItemCount(): Int = vipList.size

    override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
        holder.bind(position)
    }

    fun select(position: Int) {
        if (vipList.isEmpty()) {
            return
        }
        // Every flag is cleared first so that no more than one item stays selected.
        vipList.map { item ->
            item.isSelect = false
        }
        selectedIndex = position
        vipList[position].isSelect = true
        // Both the old and the new selected rows change look, so all rows are redrawn.
        notifyDataSetChanged()
        // The callback runs after the redraw request and gets the same position.
        onSelected(position)
    }

    inner class PrivilegeViewHolder(val binding: ItemVipPrivilegeBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Padding and sizes are set once per holder, not on each rebind.
         */
        init {
            binding.tvLevel.apply {
                setPadding(14.dp, 0, 14.dp, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
            }
            binding.ivDivider.apply {
                resize(44.dp, 8.dp)
                setPadding(2.dp, 0, 2.dp, 0)
            }
        }

        fun bind(position: Int) {
            if (vipList.isEmpty()) {
                return
            }
            val vipPrivilege = vipList[position]

            // The listener is set again on each bind with this position, so a recycled holder
            // never reports an old row.
            binding.tvLevel.setOnClickListener {
                select(position)
            }

            // With three items, only position 2 hides its divider.
            binding.ivDivider.visibility = if (position == vipList.size - 1) View.GONE else View.VISIBLE
            // A vipId of 3 shows as "LV3".
            binding.tvLevel.text = "LV" + vipPrivilege.vipId
            if (vipPrivilege.isSelect) {
                binding.levelBackground.background = ContextColors.getDrawable(itemView.context,
                    DrawableRes.levelBgSelected)
                binding.tvLevel.setTextColor(itemView.context.getColor(ColorRes.levelTextSelected))
            } else {
                binding.levelBackground.background = ContextColors.getDrawable(itemView.context,
                    DrawableRes.levelBgNormal)
                binding.tvLevel.setTextColor(itemView.context.getColor(ColorRes.levelTextNormal))
            }
        }
    }
}

// Scales the value by the screen scale in whole pixels; a positive result below one pixel becomes one.
private val Int.dp: Int
    get() {
        val px = this * DensityUtils.getScale()
        // With a scale of 0.75, 1.dp gives 0.75 px, which is raised to 1. Zero stays 0.
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

// Scales the value by the screen scale without rounding.
private val Int.dpF: Float
    get() = this * DensityUtils.getScale()
