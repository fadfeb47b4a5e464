package app.game.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.loadImage
import app.game.status.GameStatusHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.ItemGameListBinding

// The rows of the home game lists, one kind for each way an entry is shown. The Bind*, *Handler
// and *Dispatch classes beside this file bind them and hand their clicks to the adapter.

/** A row of a home game list, made for [parent] (the list). */
open class BaseGameViewHolder(item: View, val parent: ViewGroup) : RecyclerView.ViewHolder(item)

/** Shows [game]'s name, picture and maintenance mark in a game row. */
private fun ItemGameListBinding.showGame(game: BaseGame) {
    when (game) {
        is ZenvoDexOutput.GameFirm -> {
            tvName.text = game.firmName ?: game.gameCateCode
            ivBg.loadImage(OnlineResourceManager.onlineRes(file = "logo_" + (game.firmCode ?: game.gameCateCode).lowercase()))
        }
        is ZenvoDexOutput.ThirdDict -> {
            tvName.text = game.gameName
            ivBg.loadImage(GameConfigManager.getZenvoDexIconUrlWebp(game.gameCategory, game.imageName, game.dictCode))
        }
        is NavGameInfoOutput.Game -> {
            tvName.text = game.name
            ivBg.setImageDrawable(null)
        }
        else -> {
            tvName.text = null
            ivBg.setImageDrawable(null)
        }
    }
    // A placeholder firm (no code yet) is never shown as under maintenance.
    val maintained = !(game is ZenvoDexOutput.GameFirm && game.firmCode == null) &&
        GameStatusHelper.getGameSwitchStatus(game) == SwitchStatus.MAINTENANCE
    tvStatus.visibility = if (maintained) View.VISIBLE else View.GONE
}

/** Shows [info] under the name, or hides that line when there is none. */
private fun ItemGameListBinding.showInfo(info: String?) {
    tvInfo.text = info
    tvInfo.visibility = if (info.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** A platform (firm) of a menu's list. */
class FirmGameViewHolder(val binding: ItemGameListBinding, parent: ViewGroup) : BaseGameViewHolder(binding.root, parent) {
    fun bind(game: BaseGame) {
        binding.showGame(game)
        binding.showInfo(null)
    }
}

/** A game with its details line: a live table's number, or a lottery game's category. */
class DetailGameViewHolder(val binding: ItemGameListBinding, parent: ViewGroup) : BaseGameViewHolder(binding.root, parent) {
    fun bind(game: BaseGame) {
        binding.showGame(game)
        binding.showInfo(
            when (game) {
                is ZenvoDexOutput.GameFirm -> game.tableNo
                is NavGameInfoOutput.Game -> game.cateCode
                else -> null
            }
        )
    }
}

/** A lottery game's banner: its picture over a background, and its betting time. */
class BannerViewHolder(val binding: ItemGameListBinding, parent: ViewGroup) : BaseGameViewHolder(binding.root, parent) {

    /** The id of the lottery game shown now, so a time of another game is not shown here. */
    private var gameId: Int? = null

    fun bind(game: BaseGame) {
        gameId = (game as? NavGameInfoOutput.Game)?.gameId?.toInt()
        binding.showGame(game)
        binding.showInfo(null)
    }

    companion object {
        /**
         * Shows the time left to bet on game [gameId] (h:mm:ss, from the server's clock), or its
         * last draw once betting has closed; no data hides the line. A holder showing another
         * game is left as it is.
         */
        fun showGameTime(holder: BannerViewHolder, timeData: GameTimeAllOutputData?, gameId: Int) {
            if (holder.gameId != gameId) return
            val end = timeData?.betEndTime
            val now = timeData?.serverTime
            val left = if (end != null && now != null) (end - now) / 1000L else null
            holder.binding.showInfo(
                when {
                    timeData == null -> null
                    left != null && left > 0 -> "%d:%02d:%02d".format(left / 3600, left / 60 % 60, left % 60)
                    else -> timeData.lastOpenNum
                }
            )
        }
    }
}

/** A game entered from its picture (the picture comes from the list's own images). */
class EnterGameViewHolder(val binding: ItemGameListBinding, parent: ViewGroup) : BaseGameViewHolder(binding.root, parent) {
    fun bind(game: BaseGame) {
        binding.showGame(game)
        binding.showInfo(null)
    }
}

/** A game of a list that reloads its entries (mini games): name and state only. */
class RefreshViewHolder(val binding: ItemGameListBinding, parent: ViewGroup) : BaseGameViewHolder(binding.root, parent) {
    fun bind(game: BaseGame) {
        binding.showGame(game)
        binding.showInfo(null)
    }
}
