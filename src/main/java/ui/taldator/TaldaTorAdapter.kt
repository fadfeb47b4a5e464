package ui.taldator

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTaldaTorCardBinding
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.data.TaldaTorCardData

/**
 * The bet record cards of the record screen: a game's or firm's name, the order number and time,
 * what was bet, the amount bet and the result.
 */
class TaldaTorAdapter : RecyclerView.Adapter<TaldaTorAdapter.CardViewHolder>() {

    private val items = mutableListOf<TaldaTorCardData>()

    class CardViewHolder(val binding: ItemTaldaTorCardBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardViewHolder(ItemTaldaTorCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = items[position]
        val sign = AppConfigManager.currencySign
        with(holder.binding) {
            tvName.text = card.gameName ?: card.firmName ?: ""
            tvOrderNo.text = card.orderNo ?: ""
            tvTime.text = card.addTime ?: ""
            // A lottery bet shows its issue, play and numbers; a third-party order has none.
            val info = listOfNotNull(card.turnNum, card.playCateName ?: card.playName, card.betInfo).joinToString(" ")
            tvInfo.text = info
            tvInfo.visibility = if (info.isEmpty()) View.GONE else View.VISIBLE
            tvBetAmount.text = "$sign ${card.betAmount.formatAmount()}"
            // A settled bet shows its win or loss; an open one what it can win.
            tvResult.text = "$sign ${(card.netAmount ?: card.winnable).formatAmount()}"
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<TaldaTorCardData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun appendData(list: List<TaldaTorCardData>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun resetList() = setData(emptyList())
}
