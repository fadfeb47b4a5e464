/*
 * Shows recharge channels as fixed-size logo tiles and passes taps to a replaceable listener.
 * setData replaces the list and rebinds everything. markSelected sets each item's isSelected flag
 * and notifies every row, passing the item itself as the payload, so the payload bind updates only
 * the tile's selected state. The selection lives on the BankEntity objects themselves, so the
 * adapter changes the instances the caller passed in. A tap only calls the listener, and the
 * choice shows once markSelected is called.
 */
package app.recharge2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRechargeChannelBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.entity.BankEntity
import math.MathUtils
import java.util.Locale

class ChannelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<BankEntity>()

    /**
     * Defaults to a listener that does nothing, so taps made before one is assigned are ignored.
     */
    var listener: ItemClickListener = NoOpItemClickListener()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemRechargeChannelBinding.inflate(inflater, parent, false)
        return ChannelViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ChannelViewHolder){
            holder.bind(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position)
        }else{
            // Only the first payload is read. Each payload is an item whose isSelected flag
            // markSelected has just set.
            val bank = payloads.first() as BankEntity
            if (holder is ChannelViewHolder) {
                holder.updateSelection(bank)
            }
        }
    }

    /**
     * Selects every item whose logo equals the target's logo and clears all the others. A null
     * target matches items with a null logo, and two items sharing a logo are both selected.
     */
    fun markSelected(target: BankEntity?) {

        if (items.isEmpty()) return

        items.forEachIndexed { index, item ->
            if(item.logo ==target?.logo){
                item.isSelected = true
                notifyItemChanged(index, item)
            }else{
                item.isSelected = false
                notifyItemChanged(index, item)
            }
        }

    }

    fun setData(list: List<BankEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(bank: BankEntity, position: Int)
    }

    class NoOpItemClickListener : ItemClickListener {
        override fun onItemClick(bank: BankEntity, position: Int) {}
    }

    inner class ChannelViewHolder(
        val binding: ItemRechargeChannelBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Width and height are written into the existing layout params on each bind; at density 2
         * the tile is 234 by 88 pixels.
         */
        fun bind(position: Int) {
            val bank = items[position]
            binding.apply {

                // pixel sizes between 0 and 1 are rounded up to 1
                item.layoutParams.width = (117 * DensityUtils.getDensity()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }

                item.layoutParams.height = (44 * DensityUtils.getDensity()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }

                // A null logo, or a name getLogoResId doesn't know, shows the placeholder.
                logo.setImageResource(bank.logo?.let { logo ->
                    getLogoResId(
                        logo
                    )
                } ?: ColorRes.logo_placeholder)
                setSelectedState(binding, bank.isSelected)
            }

            binding.root.setOnClickListener { view ->
                listener.onItemClick(items[position], position)
            }
        }

        fun updateSelection(bank: BankEntity) {
            setSelectedState(binding, bank.isSelected)
        }

        fun setSelectedState(
           binding: ItemRechargeChannelBinding,
           isSelected: Boolean
        ) {
            binding.item.isSelected = isSelected
        }

        /**
         * Maps four known names to their logo drawables and gives the placeholder for any other
         * name.
         */
        fun getLogoResId(logo: String): Int {
            // Matching ignores case, using the root locale.
            return when (logo.uppercase(Locale.ROOT)) {
                "VIETTEL" -> DrawableRes.logo_viettel

                "VINAPHONE" -> DrawableRes.logo_vinaphone

                "MOBIFONE" -> DrawableRes.logo_mobifone

                "VIETNAMOBILE" -> DrawableRes.logo_vietnamobile

                else -> ColorRes.logo_placeholder
            }
        }

    }
}
