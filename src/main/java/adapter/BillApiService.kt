package adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ImageLoader
import app.util.CurrencyFormatter
import databinding.ItemRankUserBinding
import listener.OnFollowListener
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.RanksByUserResult
import res.R

/**
 * The rankings list (RankingsActivityNew's rankings tab): each player's place, avatar, name and
 * amount won, and a button that follows the player, or stops following a followed one, through
 * the [OnFollowListener]; the screen then sets the row's new state with updateFollowState.
 */
class BillApiService : RecyclerView.Adapter<BillApiService.RankHolder>() {

    private val items = ArrayList<RanksByUserResult>()
    private var onFollowListener: OnFollowListener? = null

    fun setOnFollowListener(listener: OnFollowListener) {
        onFollowListener = listener
    }

    /** Shows [data] (null clears the list). */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<RanksByUserResult>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** Marks the player at [position] as followed or not; a position no longer shown is ignored. */
    fun updateFollowState(position: Int, followed: Boolean) {
        val item = items.getOrNull(position) ?: return
        item.isFollowed = followed
        notifyItemChanged(position)
    }

    /** Binds every row again (the screen calls it on resume). */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder {
        val holder = RankHolder(ItemRankUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        holder.binding.followButton.setOnClickListener {
            val position = holder.bindingAdapterPosition
            val item = items.getOrNull(position) ?: return@setOnClickListener
            val userFk = item.userFk ?: return@setOnClickListener
            if (item.isFollowed == true) {
                onFollowListener?.cancelFollowCallback(userFk, position)
            } else {
                onFollowListener?.followCallback(userFk, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RankHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            rankText.text = (position + 1).toString()
            nameText.text = item.nickName.orEmpty()
            amountText.text = CurrencyFormatter.formatAmount(item.winAmount ?: 0.0)
            followButton.setText(if (item.isFollowed == true) R.string.rankings_following else R.string.rankings_follow)
            ImageLoader.load(avatarImage, item.iconUrl)
        }
    }

    class RankHolder(val binding: ItemRankUserBinding) : RecyclerView.ViewHolder(binding.root)
}
