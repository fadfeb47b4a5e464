/*
 * Shows a list of pages, each holding a nested three-column grid of on-chain entries rendered by
 * DepositOnChainItemAdapter. A full bind installs a fresh inner adapter with that page's entries.
 * A payload bind only pushes the selected entry into the inner adapter that is already there. Taps
 * in any inner grid reach the outer listener through ForwardingClickListener. updateSelection
 * changes the isSelected flags on the shared entity objects in place and then rebinds every page.
 */
package app.recharge2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DepositOnChainPageBinding
import app.chat.DensityUtils
import app.recharge2.DepositOnChainItemAdapter.OnChainEntity
import decoration.SpacingItemDecoration
import xi.MathUtils

class DepositOnChainPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<OnChainPageEntity>()

    /**
     * Defaults to a no-op. ForwardingClickListener reads this field at click time, so a listener
     * assigned after binding still receives clicks.
     */
    var listener: OnEntityClickListener = NoOpEntityClickListener()

    data class OnChainPageEntity(
        val itemList:  List<OnChainEntity>
    )

    inner class OnChainPageViewHolder(private val binding: DepositOnChainPageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val item = items[position]

            binding.apply {
                recyclerView.apply {
                    // Each full bind sets a new layout manager and inner adapter, so a recycled
                    // holder shows its current page's entries rather than stale ones.
                    layoutManager = GridLayoutManager(context, 3)
                    adapter =
                        DepositOnChainItemAdapter().apply {
                            listener = ForwardingClickListener(this@DepositOnChainPageAdapter)
                            setData(item.itemList)
                        }

                    // Bind runs many times on the same recycled RecyclerView, so this check keeps
                    // spacing decorations from piling up.
                    if (itemDecorationCount == 0) {
                        // 4dp in pixels; values between zero and one pixel become one pixel
                        val topPx = 4 * DensityUtils.getDensity()
                        val top = MathUtils.roundToInt(if (topPx > 0f && topPx < 1f) 1f else topPx)
                        val bottomPx = 4 * DensityUtils.getDensity()
                        val bottom = MathUtils.roundToInt(if (bottomPx > 0f && bottomPx < 1f) 1f else bottomPx)
                        addItemDecoration(
                            SpacingItemDecoration(
                                start = 0,
                                end = 0,
                                top = top,
                                bottom = bottom
                            )
                        )
                    }
                }
            }
        }

        fun bindEntity(entity: OnChainPageEntity) {
            // This cast depends on a full bind having already installed the inner adapter on this
            // holder.
            val adapter = binding.recyclerView.adapter as DepositOnChainItemAdapter
            // Passes null when no entry on the page is selected.
            adapter.updateSelection(entity.itemList.firstOrNull { it.isSelected })
        }
    }

    fun setData(list: MutableList<OnChainPageEntity>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DepositOnChainPageBinding.inflate(inflater, parent, false)
        return OnChainPageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OnChainPageViewHolder) {
            holder.bind(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Only the first payload is read, and it must be an OnChainPageEntity or the cast
            // throws.
            val bindData = payloads.first() as OnChainPageEntity
            if (holder is OnChainPageViewHolder) {
                holder.bindEntity(bindData)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Entries are compared by title alone, so entries with equal titles count as the same item.
     */
    fun isSameItem(
        first: OnChainEntity,
        second: OnChainEntity
    ): Boolean = first.title == second.title

    fun updateSelection(entity: OnChainEntity) {
        val selectedItemList = mutableListOf<OnChainEntity>()
        val notSelectedItemList = mutableListOf<OnChainEntity>()


        // The flags are changed in place on the entities inside items. If a page already has a
        // selected entry, the match for entity becomes selected and every other entry is cleared;
        // a page without the match ends with nothing selected. If a page has no selection but
        // contains the match, only that match becomes selected. For example, with page A selecting
        // X and page B holding Y, updateSelection(Y) clears X on A and selects Y on B.
        for (pageEntity in this.items) {

            val selectedItem = pageEntity.itemList.firstOrNull { it.isSelected }
            val entityItem = pageEntity.itemList.firstOrNull { isSameItem(it, entity) }

            if (selectedItem != null) {
                selectedItemList.clear()
                selectedItemList.addAll(pageEntity.itemList.map { it.apply { isSelected = (entityItem != null && isSameItem(it, entityItem)) } })
            } else if (entityItem != null){
                notSelectedItemList.clear()
                notSelectedItemList.addAll(pageEntity.itemList.map { it.apply { isSelected = isSameItem(it, entityItem) } })
            }
        }

        // A full rebind recreates the inner adapters, so the changed flags become visible.
        notifyDataSetChanged()
    }

    fun interface OnEntityClickListener {
        fun onEntityClick(entity: DepositOnChainItemAdapter.OnChainEntity)
    }

    class NoOpEntityClickListener : OnEntityClickListener {
        override fun onEntityClick(entity: OnChainEntity) = Unit
    }

    private class ForwardingClickListener(
        private val adapter: DepositOnChainPageAdapter
    ) : DepositOnChainItemAdapter.OnItemClickListener {
        /**
         * The position is dropped; only the entity reaches the outer listener.
         */
        override fun onClick(entity: OnChainEntity, position: Int) {
            adapter.listener.onEntityClick(entity)
        }
    }

}
