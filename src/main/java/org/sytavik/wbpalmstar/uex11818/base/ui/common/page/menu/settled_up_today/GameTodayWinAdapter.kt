/*
 * setData and addData keep the rows and a hasMore flag, and every change redraws the whole list.
 * The list always has one position more than there are rows, and the last position is the footer.
 * The view type is chosen by position, which selects the holder, and the holder decides how the
 * row is bound. Rows show amounts with the currency that AppConfigManager gives at bind time.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetSettledOutputData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * Today's settled bets, one row each (game and issue, play and bet, stake and win), then a footer
 * row that says whether more pages can be loaded. A tapped row is handed to the item listener.
 */
open class GameTodayWinAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(select: BetSettledOutputData)
    }

    private val items = mutableListOf<BetSettledOutputData>()
    /**
     * Only changes the footer's text; it does not start any loading.
     */
    private var hasMore = false
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Shows [list] in place of the rows held (none for null). */
    fun setData(list: List<BetSettledOutputData>?, hasMore: Boolean) {
        this.hasMore = hasMore
        items.clear()
        items.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    /** Adds the next page's rows after those held. */
    fun addData(list: List<BetSettledOutputData>?, hasMore: Boolean) {
        this.hasMore = hasMore
        // A full redraw, not an insert, so the footer is rebound too and its text follows the new
        // hasMore.
        items.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    /** The rows and the footer. */
    override fun getItemCount(): Int = items.size + 1

    /**
     * The footer comes right after the rows. With 3 rows, positions 0 to 2 are rows and 3 is the
     * footer; with no rows the footer alone sits at 0.
     */
    override fun getItemViewType(position: Int): Int = if (position == items.size) FOOTER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM) {
            ItemHolder(inflater.inflate(R.layout.item_game_today_win, parent, false))
        } else {
            FooterHolder(inflater.inflate(R.layout.item_unsettle_up_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's class, not the position, picks the binding, so a footer is never indexed
        // into `items`.
        when (holder) {
            is FooterHolder -> holder.footerText.setText(if (hasMore) R.string.action_load_more else R.string.on_no_more_data)
            is ItemHolder -> holder.bind(items[position])
        }
    }

    private inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val gameNameText: TextView = view.findViewById(R.id.gameNameText)
        private val timeText: TextView = view.findViewById(R.id.timeText)
        private val turnNumText: TextView = view.findViewById(R.id.turnNumText)
        private val playText: TextView = view.findViewById(R.id.playText)
        private val betMoneyText: TextView = view.findViewById(R.id.betMoneyText)
        private val winText: TextView = view.findViewById(R.id.winText)

        fun bind(item: BetSettledOutputData) {
            // Read on every bind, so a currency change shows once the rows are redrawn.
            val currency = AppConfigManager.getCurrency()
            gameNameText.text = item.gameName
            timeText.text = item.addTime?.let { TimeUtil.format(it, "yyyy-MM-dd HH:mm:ss") }.orEmpty()
            turnNumText.text = item.turnNum.orEmpty()
            // The category name is shown in place of the play name when both exist, and missing
            // parts are dropped. For example, a category "A" with bet "1,2" reads "A 1,2".
            playText.text = listOfNotNull(item.playCateName ?: item.playName, item.betInfo).joinToString(" ")
            betMoneyText.text = "${CurrencyFormatter.formatAmount(item.totalMoney ?: 0.0)} $currency"
            // What the bet won: positive in the win colour, nothing won in the loss colour.
            val win = item.winnable ?: 0.0
            winText.text = "${CurrencyFormatter.formatAmount(win)} $currency"
            // Zero or a negative win takes the loss colour.
            winText.setTextColor(ContextCompat.getColor(winText.context, if (win > 0.0) R.color.colorPositive else R.color.colorNegative))
            // The listener is read when the row is tapped, so one set after binding still gets the
            // tap.
            itemView.setOnClickListener { listener?.onItemClick(item) }
        }
    }

    private class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val footerText: TextView = view.findViewById(R.id.footerText)
    }

    private companion object {
        /**
         * The two view types: rows, and the footer.
         */
        const val ITEM = 0
        const val FOOTER = 1
    }
}
