package app.roulette

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRouletteInformationBinding

/**
 * The roulette dialog's winners list. A list longer than one page repeats without end, so the
 * dialog's auto-scroll never runs out of rows.
 */
class RouletteRecordAdapter : RecyclerView.Adapter<RouletteRecordAdapter.Holder>() {

    /** The rows one page of the list shows. */
    class PageHelper(val pageSize: Int)

    class Holder(val binding: ItemRouletteInformationBinding) : RecyclerView.ViewHolder(binding.root)

    val pageHelper = PageHelper(4)

    val items = mutableListOf<RouletteWinningItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<RouletteWinningItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items.size > pageHelper.pageSize) Int.MAX_VALUE else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemRouletteInformationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position % items.size]
        holder.binding.tvFirst.text = item.phone
        holder.binding.tvSecond.text = item.label
        holder.binding.tvThird.text = item.amount
    }
}
