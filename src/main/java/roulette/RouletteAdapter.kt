/*
 * Keeps the rows in items and reports Int.MAX_VALUE as the count while the list loops, mapping
 * each position back onto items by remainder. Looping needs more rows than visibleCount and a type
 * other than AWARD_RECORD. visibleCount starts at the page size of four and can be changed with
 * setVisibleCount. Award record rows turn known status codes into text.
 */
package roulette

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemRouletteInformationBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteActivityInformationType

/**
 * The roulette detail's information list. A list longer than the visible rows (except award
 * records, which the user scrolls) repeats without end, so the screen's auto-scroll never runs
 * out of rows.
 */
class RouletteAdapter : RecyclerView.Adapter<RouletteAdapter.Holder>() {

    /** The rows one page of the list shows. */
    class PageConfig(val pageSize: Int)

    class Holder(val binding: ItemRouletteInformationBinding) : RecyclerView.ViewHolder(binding.root)

    val pageConfig = PageConfig(4)

    val items = mutableListOf<RouletteInformationItem>()

    private var type = RouletteActivityInformationType.ACTIVITY_INFORMATION
    private var visibleCount = pageConfig.pageSize

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        list: List<RouletteInformationItem>,
        type: RouletteActivityInformationType = RouletteActivityInformationType.AWARD_RECORD,
    ) {
        items.clear()
        items.addAll(list)
        this.type = type
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setVisibleCount(count: Int) {
        visibleCount = count
        notifyDataSetChanged()
    }

    /**
     * This is recomputed on every read, so a new list, type or visible count changes the item
     * count at the next notify.
     */
    private val loops: Boolean
        get() = items.size > visibleCount && type != RouletteActivityInformationType.AWARD_RECORD

    override fun getItemCount(): Int = if (loops) Int.MAX_VALUE else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemRouletteInformationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Wraps the position: with 6 items, position 13 binds item 1. An empty list never reaches
        // here, since it does not loop and counts 0.
        val item = items[position % items.size]
        val b = holder.binding
        b.tvFirst.text = item.first
        b.tvSecond.text = item.second
        b.tvThird.text = if (type == RouletteActivityInformationType.AWARD_RECORD) {
            val status = when (item.third) {
                "2" -> R.string.roulette_award_status_2
                "3" -> R.string.roulette_award_status_3
                "4" -> R.string.roulette_award_status_4
                else -> 0
            }
            // Codes 2, 3 and 4 show their status text, and any other code is shown as it came.
            if (status != 0) b.root.context.getString(status) else item.third
        } else item.third
    }
}
