package app.game.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.service.AllGameTimeService
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData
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
 * Each mode has its own kind of row (GameViewHolders), bound by the Bind* steps; a click goes
 * through the mode's *Handler, which hands the entry's game to [onGameClick] on the main thread
 * (a firm only when it has a code).
 */
class GameListAdapter(
    val mode: AdapterMode,
    val homeCategory: HomeFirstLevelMenuCategory,
) : RecyclerView.Adapter<BaseGameViewHolder>() {

    enum class AdapterMode { INDEX_LOTTERY, INDEX_LIVE_GAMING_TABLE, INDEX_GAME_FIRM, GAME_FIRM, MINI }

    /**
     * How the lottery row shows its draws: at most [maxCount] entries (0: all), and with
     * [showNumbers] each game's betting time, or its last drawn numbers once betting has closed.
     */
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
        val old = items.take(itemCount)
        val shown = if (mode == AdapterMode.INDEX_LOTTERY && displayConfig.maxCount > 0) new.take(displayConfig.maxCount) else new
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = shown.size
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

    /**
     * Where the rows' bind and click steps run: on the main thread, at once when already there,
     * while the adapter is attached to a list.
     */
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The lottery games' betting times (by game id), shown on the lottery row's entries. */
    private var gameTimes: Map<Int, GameTimeAllOutputData>? = null

    /** Each mode shows its entries in its own kind of row (see GameViewHolders). */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGameViewHolder {
        val binding = ItemGameListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return when (mode) {
            AdapterMode.INDEX_LOTTERY -> BannerViewHolder(binding, parent).also { holder ->
                binding.root.setOnClickListener { scope.launch { GameSelectHandler(this@GameListAdapter, holder)() } }
            }
            AdapterMode.INDEX_GAME_FIRM -> EnterGameViewHolder(binding, parent).also { holder ->
                binding.root.setOnClickListener { scope.launch { EnterGameHandler(this@GameListAdapter, holder)() } }
            }
            AdapterMode.INDEX_LIVE_GAMING_TABLE -> DetailGameViewHolder(binding, parent).also { holder ->
                binding.root.setOnClickListener { scope.launch { DetailGameClickHandler(this@GameListAdapter, holder)() } }
            }
            AdapterMode.GAME_FIRM -> FirmGameViewHolder(binding, parent).also { holder ->
                binding.root.setOnClickListener { scope.launch { FirmGameClickHandler(this@GameListAdapter, holder)() } }
            }
            AdapterMode.MINI -> RefreshViewHolder(binding, parent).also { holder ->
                binding.root.setOnClickListener { scope.launch { GameRefreshHandler(this@GameListAdapter, holder)() } }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseGameViewHolder, position: Int) {
        // An entry that stands for no game (a draw of a game not open today) is left as it was.
        val game = getGame(position) ?: return
        scope.launch {
            when (mode) {
                AdapterMode.INDEX_LOTTERY -> {
                    BindGameBackground(holder, position, game)()
                    if (displayConfig.showNumbers) GameTimeLoader(this@GameListAdapter, holder as BannerViewHolder, gameTimes)()
                }
                AdapterMode.INDEX_GAME_FIRM ->
                    BindGameBanner(holder, game, position, items, bannerUrl(game))()
                AdapterMode.INDEX_LIVE_GAMING_TABLE -> BindFirmGame(holder, game)()
                AdapterMode.GAME_FIRM -> BindClickGame(holder, game).invoke()
                AdapterMode.MINI -> BindRefreshGame(holder, game)()
            }
        }
    }

    /** The picture of a featured firm's entry on the hot page: its category's banner. */
    private fun bannerUrl(game: BaseGame): String =
        OnlineResourceManager.onlineRes(file = "banner_" + ((game as? ZenvoDexOutput.GameFirm)?.gameCateCode.orEmpty()).lowercase())

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        // The lottery row follows the betting times the game time service polls.
        if (mode == AdapterMode.INDEX_LOTTERY) {
            scope.launch {
                AllGameTimeService.allGameTimeFlow.collect { map ->
                    gameTimes = map
                    for (i in 0 until recyclerView.childCount) {
                        val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? BannerViewHolder ?: continue
                        if (displayConfig.showNumbers) GameTimeLoader(this@GameListAdapter, holder, map)()
                    }
                }
            }
        }
        recyclerView.post { onLoad() }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scope.cancel()
    }
}
