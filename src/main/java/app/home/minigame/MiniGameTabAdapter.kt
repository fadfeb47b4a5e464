/*
 * A RecyclerView adapter that shows a row of mini-game tabs, each with an icon and a name, and
 * highlights the tab at selectedIndex. setData replaces the whole list and redraws it. Setting
 * selectedIndex to a new value redraws every row so the highlight moves. Each bound row forwards
 * its taps to listener with its position and data. A tap does not change selectedIndex here, so
 * the listener must set it if the highlight should follow the tap.
 */
package app.home.minigame

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ItemTabBinding
import icons.DiceImageResolver
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

class MiniGameTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<HomeTabPageData>()
    var selectedIndex: Int = 0
        set(value) {
            // Setting the tab that is already selected returns early, which skips a needless full
            // redraw.
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }
    /**
     * The default listener ignores clicks, so taps before a real listener is assigned are dropped
     * without any null checks.
     */
    var listener: OnItemClickListener = NoOpItemClickListener()

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, data: HomeTabPageData)
    }

    private class NoOpItemClickListener : OnItemClickListener {
        override fun onItemClick(position: Int, data: HomeTabPageData) {}
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TabViewHolder(ItemTabBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TabViewHolder) {
            holder.bind(position)
        }
    }

    fun setData(data: List<HomeTabPageData>?) {
        items.clear()
        data?.also { items.addAll(it) }
        notifyDataSetChanged()
    }

    inner class TabViewHolder(val binding: ItemTabBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val data = items[position]
            // When the resolver finds no icon for the game code, resource 0 is passed instead.
            binding.ivGameIcon.setImageResource(DiceImageResolver.miniGameIcon(binding.root.context, data.miniGame?.code) ?: 0)
            binding.tvGameName.text = data.miniGame?.name
            binding.tvGameName.isSelected = position == selectedIndex
            binding.vTabBackground.isSelected = position == selectedIndex
            binding.vSelectedIndicator.visibility = if (position == selectedIndex) View.VISIBLE else View.GONE
            // The handler keeps the position and data from bind time. This stays correct because
            // both setData and a selection change rebind every row.
            binding.root.setOnClickListener {
                this@MiniGameTabAdapter.listener.onItemClick(position, data)
            }
        }
    }
}
