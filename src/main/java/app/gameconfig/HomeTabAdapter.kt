/*
 * Shows one row per HomeTabPageData, each a title plus a nested game grid, followed by one extra
 * footer row. setData works out a single row height from the first page's game count, cancels the
 * shared animators, replaces the items and rebinds everything. The footer takes the parent's
 * measured height minus that row height as its own height. Each row binds a fresh GameListAdapter
 * that receives the adapter's animator list, its flow and its click callback, so cancelAnimators
 * reaches whatever those nested adapters put in the list.
 */
package app.gameconfig

import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding2.HomeTabFooterBinding
import app.binding2.HomeTabGameBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils

import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData
import kotlinx.coroutines.flow.SharedFlow

/**
 * Converts a dp value to pixels as the requested number type; integral results
 * between 0 and 1 pixel are rounded up to 1.
 */
private inline fun <reified T : Number> Number.toPx(): T {
    // With a density of 2, 0.3dp gives 0.6px, which the Int branch raises to 1, while 0dp stays 0.
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0.0f && px < 1.0f) 1.0f else px).roundToInt() as T
        Long::class -> (if (px > 0.0f && px < 1.0f) 1.0f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class HomeTabAdapter(
    private val scope: SharedFlow<*>?,
    val onItemClick: (NavGameInfoOutput.Game) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order; the footer always sits at index items.size.
     */
    private val items = mutableListOf<HomeTabPageData>()
    /**
     * Row height in pixels. It stays 0 until setData runs, and the footer's bind reads it.
     */
    private var itemHeight: Int = 0

    /**
     * One list instance is handed to every GameListAdapter created in bind.
     */
    private val animators = mutableListOf<ObjectAnimator>()

    private inner class FooterViewHolder(private val binding: HomeTabFooterBinding, private val height: Int) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // For a parent 1000px tall and an itemHeight of 472px, the footer gets 528px.
            ViewLayoutUtils.setHeight(binding.root, height - itemHeight)
        }
    }

    private class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // One extra position for the footer
    override fun getItemCount(): Int {
        return items.size + 1
    }

    /**
     * Returns 1 only for the footer position and 0 for every game row.
     */
    override fun getItemViewType(position: Int): Int {
        val footerPosition = items.size
        return if (position == footerPosition) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GameTabViewHolder) {
            // Only game rows reach this branch, so position is always below items.size.
            val pageData = items[position]
            holder.bind(pageData)
        } else if (holder is FooterViewHolder) {
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder = if (viewType == 0) {
            GameTabViewHolder(
                HomeTabGameBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else if (viewType == 1) {
            // The footer fills the space left below an item of the computed height
            FooterViewHolder(
                HomeTabFooterBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                parent.measuredHeight
            )
        } else {
            // Reached only for a view type other than 0 or 1.
            PlaceholderViewHolder(View(parent.context))
        }
        return viewHolder
    }

    private inner class GameTabViewHolder(private val binding: HomeTabGameBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Fixed sizes are converted from dp once per holder rather than on every bind.
         */
        init {
            binding.root.setPadding(
                0, 0, 0,
                8.toPx<Int>()
            )
            binding.tvName.setHeight(24.toPx<Int>())
            binding.tvName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                14.toPx<Float>()
            )
            ViewLayoutUtils.setMargins(
                binding.tvName,
                2.toPx<Int>()
            )
        }

        fun bind(pageData: HomeTabPageData) {
            binding.tvName.setText(pageData.miniGame?.name)
            // Every bind builds a new nested adapter, and a missing game list shows as empty.
            binding.rvGame.setAdapter(
                GameListAdapter(
                    this@HomeTabAdapter.animators,
                    pageData.gameList ?: emptyList(),
                    @Suppress("UNCHECKED_CAST") (this@HomeTabAdapter.scope as SharedFlow<Map<Int, GameTimeAllOutputData>?>?),
                    this@HomeTabAdapter.onItemClick
                )
            )
        }
    }

    /**
     * Cancels each animator, then empties the list so the same ones are not cancelled again.
     */
    fun cancelAnimators() {
        val iterator = this.animators.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
        }
        this.animators.clear()
    }

    fun setData(list: List<HomeTabPageData>) {
        val gameList = list.firstOrNull()?.gameList
        // Two games per row
        val numRows = ceil((gameList?.size ?: 0) / 2f)
        this.itemHeight = (24.0f + numRows * 68.0f + 8).toPx<Int>()

        // Cancelling before the items are replaced stops animations started by the old nested
        // adapters.
        cancelAnimators()
        this.items.clear()
        this.items.addAll(list)

        // A full refresh is needed because the footer's height also depends on the new itemHeight.
        notifyDataSetChanged()
    }

    companion object
}
