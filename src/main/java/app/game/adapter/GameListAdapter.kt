package app.game.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.loadImage
import app.game.status.GameStatusHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.open_game.OpenGameListOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.ItemGameListBinding

/**
 * The game lists of the home menus. What [mode] a list is decides what its entries are:
 * - [AdapterMode.INDEX_LOTTERY]: the hot page's lottery row, the last draws of today's open
 *   lottery games ([LastLotteryOutputData], matched to their game by gameId);
 * - [AdapterMode.INDEX_LIVE_GAMING_TABLE] / [AdapterMode.INDEX_GAME_FIRM]: the hot page's live
 *   tables and featured firms ([ZenvoDexOutput.GameFirm]);
 * - [AdapterMode.GAME_FIRM]: a menu's firms (or a firm's games), [AdapterMode.MINI]: the mini
 *   games ([BaseGame]s).
 * A click on an entry that stands for a game hands that game to [onGameClick].
 */
class GameListAdapter(
    val mode: AdapterMode,
    val homeCategory: HomeFirstLevelMenuCategory,
) : RecyclerView.Adapter<GameListAdapter.GameViewHolder>() {

    enum class AdapterMode { INDEX_LOTTERY, INDEX_LIVE_GAMING_TABLE, INDEX_GAME_FIRM, GAME_FIRM, MINI }

    /** How the lottery row shows its draws: at most [maxCount] entries (0: all), with the numbers or not. */
    data class DisplayConfig(val maxCount: Int = 0, val showNumbers: Boolean = true)

    /** The entries, in the order shown. */
    val items: MutableList<Any> = mutableListOf()

    /** Today's open lottery games, which the lottery row's draws are matched to. */
    private val todayGames: MutableList<NavGameInfoOutput.Game> = mutableListOf()

    private var displayConfig = DisplayConfig()

    var onGameClick: (BaseGame) -> Unit = {}

    /** Run once the list is attached and laid out, so the owner can load its first data. */
    var onLoad: () -> Unit = {}

    fun setOnGameClickListener(listener: (BaseGame) -> Unit) {
        onGameClick = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDisplayConfig(config: DisplayConfig) {
        displayConfig = config
        notifyDataSetChanged()
    }

    /** Replaces the entries; only the rows that differ (same entry object, same position) are redrawn. */
    fun submitList(list: List<Any?>?) {
        val new = list.orEmpty().filterNotNull()
        val old = items.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                old[oldItemPosition] === new[newItemPosition]
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                old[oldItemPosition] == new[newItemPosition]
        })
        items.clear()
        items.addAll(new)
        diff.dispatchUpdatesTo(this)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setTodayGames(list: List<NavGameInfoOutput.Game>) {
        todayGames.clear()
        todayGames.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Takes today's open games from [output]: those open for the user and the system with a drawn
     * last turn. Their last draws become the entries; the change is shown on the main thread.
     */
    suspend fun updateOpenGames(output: OpenGameListOutput?) {
        val open = output?.t?.todayOpenGameList?.filter {
            (it.game?.open ?: 0) == 1 && it.game?.sysOpen != 0 && !it.lastLottery?.openNum.isNullOrEmpty()
        }.orEmpty()
        val draws = open.mapNotNull { it.lastLottery }
        val games = open.mapNotNull { it.game }
        withContext(Dispatchers.Main) {
            todayGames.clear()
            todayGames.addAll(games)
            submitList(draws)
        }
    }

    /** The game the entry at [position] stands for, or null (no such entry, or a draw of an unknown game). */
    fun getGame(position: Int): BaseGame? =
        when (val item = items.getOrNull(position)) {
            is BaseGame -> item
            is LastLotteryOutputData -> todayGames.firstOrNull { it.gameId?.toInt() == item.gameId }
            else -> null
        }

    override fun getItemCount(): Int =
        if (mode == AdapterMode.INDEX_LOTTERY && displayConfig.maxCount > 0) minOf(items.size, displayConfig.maxCount)
        else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder =
        GameViewHolder(ItemGameListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        holder.bind(items[position], getGame(position))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.post { onLoad() }
    }

    inner class GameViewHolder(val binding: ItemGameListBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                val game = getGame(bindingAdapterPosition) ?: return@setOnClickListener
                // A firm needs its code to be opened; other games go on as they are.
                if (game is ZenvoDexOutput.GameFirm && game.firmCode.isNullOrEmpty()) return@setOnClickListener
                onGameClick(game)
            }
        }

        fun bind(item: Any, game: BaseGame?) {
            var info: String? = null
            when (item) {
                is LastLotteryOutputData -> {
                    val lottery = game as? NavGameInfoOutput.Game
                    binding.tvName.text = lottery?.name
                    info = if (displayConfig.showNumbers) item.openNum else item.turnNum
                    binding.ivBg.setImageDrawable(null)
                }
                is ZenvoDexOutput.GameFirm -> {
                    binding.tvName.text = item.firmName ?: item.gameCateCode
                    if (mode == AdapterMode.INDEX_LIVE_GAMING_TABLE) info = item.tableNo
                    binding.ivBg.loadImage(
                        OnlineResourceManager.onlineRes(file = "logo_" + (item.firmCode ?: item.gameCateCode).lowercase())
                    )
                }
                is ZenvoDexOutput.ThirdDict -> {
                    binding.tvName.text = item.gameName
                    binding.ivBg.loadImage(
                        GameConfigManager.getZenvoDexIconUrlWebp(item.gameCategory, item.imageName, item.dictCode)
                    )
                }
                is NavGameInfoOutput.Game -> {
                    binding.tvName.text = item.name
                    binding.ivBg.setImageDrawable(null)
                }
                else -> {
                    binding.tvName.text = null
                    binding.ivBg.setImageDrawable(null)
                }
            }
            binding.tvInfo.text = info
            binding.tvInfo.visibility = if (info.isNullOrEmpty()) View.GONE else View.VISIBLE
            // A placeholder firm (no code) is never under maintenance; anything else follows its switch.
            val maintained = game != null && !(game is ZenvoDexOutput.GameFirm && game.firmCode == null) &&
                GameStatusHelper.getGameSwitchStatus(game) == SwitchStatus.MAINTENANCE
            binding.tvStatus.visibility = if (maintained) View.VISIBLE else View.GONE
        }
    }
}
