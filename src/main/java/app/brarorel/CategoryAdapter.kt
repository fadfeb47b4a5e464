/*
 * Shows one block per category: a title, a divider and a nested two-column grid of that category's
 * games. setData replaces the whole list and redraws every block. Each bind builds a fresh
 * GameAdapter for the nested grid. The spacing decoration is added only the first time a recycled
 * grid is bound.
 */
package app.brarorel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.CategoryBinding
import app.chat.DensityUtils
import kotlin.math.roundToInt
import vx.SpacingItemDecoration

/** 每个分类一块（标题 + 二级列表） */
internal class CategoryAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = mutableListOf<BraroRelLotteryCategoryItem>()

    fun setData(list: List<BraroRelLotteryCategoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CategoryViewHolder(CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) holder.bind(position)
    }

    inner class CategoryViewHolder(
        val binding: CategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val item = items[position]
            // The divider separates blocks, so the last category has none.
            binding.divider.visibility =
                if (position == items.lastIndex) View.GONE else View.VISIBLE

            binding.gameList.layoutManager = GridLayoutManager(binding.root.context, 2)
            // Holders are recycled, so without this check every rebind would stack another
            // decoration and the spacing would keep growing.
            if (binding.gameList.itemDecorationCount == 0) {
                // 8dp / 12dp 间距，换算后不足 1px 时取 1px
                val smallSpacing = 8 * DensityUtils.getDensity()
                // Rounding alone could give 0px on a very low density. At density 0.1, 8dp is 0.8
                // and clamps to 1px. At density 2.0 the gaps are 16px and 24px.
                val smallSpacingPx = (if (smallSpacing > 0f && smallSpacing < 1f) 1f else smallSpacing).roundToInt()
                val largeSpacing = 12 * DensityUtils.getDensity()
                val largeSpacingPx = (if (largeSpacing > 0f && largeSpacing < 1f) 1f else largeSpacing).roundToInt()
                binding.gameList.addItemDecoration(SpacingItemDecoration(smallSpacingPx, largeSpacingPx))
            }

            val adapter = GameAdapter()
            adapter.setData(item.categoryItemList)
            binding.gameList.adapter = adapter

            binding.titleText.text = item.categoryName
        }
    }
}
