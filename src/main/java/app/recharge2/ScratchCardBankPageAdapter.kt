/*
 * Lays out bank groups as pages, each page a three-column grid of its group's banks served by its
 * own ChannelAdapter. setData swaps in a new group list and rebinds everything, while a partial
 * rebind with a BankGroupEntity payload only updates which bank is marked in the existing grid.
 * Taps in any grid are passed up through selectListener.
 */
package app.recharge2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BankItemBinding
import decoration.SpacingItemDecoration
import entity.BankEntity
import entity.BankGroupEntity
import kotlin.math.roundToInt
import app.chat.DensityUtils

class ScratchCardBankPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<BankGroupEntity> = ArrayList()

    fun setData(list: List<BankGroupEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The default listener does nothing, so taps are ignored until a listener is set. Grid
     * handlers look up this property on each tap, so assigning a new listener also covers pages
     * bound earlier.
     */
    var selectListener : ScratchCardSelectListener = object : ScratchCardSelectListener {
        override fun onEntitySelected(entity: BankEntity) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = BankItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ScratchCardBankViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ScratchCardBankViewHolder) {
            holder.bind(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {

            // Extra payloads are ignored, and a first payload of any other type makes the cast
            // throw.
            val item = payloads.first() as BankGroupEntity
            if (holder is ScratchCardBankViewHolder) {
                holder.selectDefaultBank(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    inner class ScratchCardBankViewHolder(private val binding: BankItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun selectDefaultBank(entity: BankGroupEntity) {
            // The cast holds only after bind has attached a ChannelAdapter to this holder's grid.
            // A null bankItem, meaning no bank in the group is flagged as selected, is passed
            // straight to markSelected.
            val adapter = binding.recyclerView.adapter as ChannelAdapter
            val bankItem = entity.banks.firstOrNull { it.isSelected }
            adapter.markSelected(bankItem)
        }

        fun bind(position: Int) {
            val item = items[position]
            binding.recyclerView.apply {
                // 设置 3 列布局
                layoutManager = GridLayoutManager(context, 3)

                // 设置适配器
                val adapter = ChannelAdapter()
                adapter.listener = object : ChannelAdapter.ItemClickListener {
                    override fun onItemClick(entity: BankEntity, position: Int) {
                        selectListener.onEntitySelected(entity)
                    }
                }
                adapter.setData(item.banks)

                this.adapter = adapter

                // Views reused from the pool still carry their earlier decoration, so it is added
                // only once per grid.
                if (itemDecorationCount == 0) {
                    addItemDecoration(SpacingItemDecoration(8.dpPx, 8.dpPx, 12.dpPx, 12.dpPx))
                }
            }
        }

    }

    /**
     * 选择回调
     */
    interface ScratchCardSelectListener {
        fun onEntitySelected(entity: BankEntity)
    }
}

/**
 * dp 转 px，介于 0 和 1 之间的结果按 1 像素计
 */
private val Int.dpPx: Int
    get() {
        // A value above zero but below one pixel is raised to 1 instead of rounding down to 0. At
        // density 3, the value 12 becomes 36 px.
        val px = DensityUtils.getDensity() * this
        return (if (px > 0F && px < 1F) 1F else px).roundToInt()
    }
