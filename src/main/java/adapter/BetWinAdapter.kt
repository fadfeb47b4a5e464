package adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ImageLoader
import app.util.CurrencyFormatter
import databinding.ItemBetWinBinding
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput
import res.R

/**
 * The latest wins (RankingsActivityNew's bet-win tab): the player, the game and round, and the
 * amount won. New wins come in one at a time at the top.
 */
class BetWinAdapter : RecyclerView.Adapter<BetWinAdapter.WinHolder>() {

    private val items = ArrayList<BetWinOutput>()

    /** Shows [data] in place of the rows shown (copied, so the caller may reuse its list). */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<BetWinOutput>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /** Puts [item] at the top. */
    fun addItem(item: BetWinOutput) {
        items.add(0, item)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WinHolder =
        WinHolder(ItemBetWinBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: WinHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            nameText.text = item.nickName ?: item.userName.orEmpty()
            gameText.text = root.context.getString(R.string.rankings_bet_win_game, item.gameName.orEmpty(), item.turnNum.orEmpty())
            amountText.text = CurrencyFormatter.formatAmount(item.rewardRebate ?: 0.0)
            ImageLoader.load(avatarImage, item.iconUrl)
        }
    }

    class WinHolder(val binding: ItemBetWinBinding) : RecyclerView.ViewHolder(binding.root)
}
