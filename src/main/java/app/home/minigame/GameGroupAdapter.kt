/*
 * Shows the mini-game home page as grouped rows, with one header per tab holding the tab's name
 * and one child card per game in that tab. setTabs loads the tabs and builds itemKeys, a flat list
 * of header and game keys that the index lookups search. setTimeMap supplies the per-game timing
 * data that each card's CountdownTimer reads once a second on the main looper. Callers should call
 * setTimeMap before the rows bind, because the timer only sees the data it was given when the row
 * was bound. Each card's timer starts when the row binds, pauses while the row is off-window, and
 * stops when the row is rebound. A tap on a card is forwarded to clickListener.
 */
package app.home.minigame

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding2.GameItemBinding
import app.binding2.TabHeaderBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.config.NavResIds
import app.constants.StringRes
import app.core.AppGlobals
import app.util.ClickTracker
import app.util.DisplayUtil
import ex.ExtensionUtil
import groupadapter.GroupedAdapter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import kotlin.math.roundToInt

class GameGroupAdapter : GroupedAdapter() {

    /**
     * Holds the tabs most recently passed to setTabs. Every bind and lookup reads it, so the
     * adapter keeps a private copy rather than holding the caller's list.
     */
    private val tabs = mutableListOf<HomeTabPageData>()
    /**
     * Width in pixels given by setItemWidth. Only the last card's bottom spacer uses it.
     */
    private var itemWidth = 0
    /**
     * Timing data keyed by game id. bindGameItem, refreshTimersForDaily and startCountdown all
     * look it up with gameId converted by toInt.
     */
    private val timeMap = hashMapOf<Int?, GameTimeAllOutputData>()
    /**
     * Shared Glide options for the card icons. The placeholder resource is shown while an icon
     * loads and again if the load fails, and loaded images are kept in both disk caches.
     */
    private val requestOptions = RequestOptions().fitCenter()
        .error(NavResIds.gamePlaceholder)
        .placeholder(NavResIds.gamePlaceholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
    /**
     * Number of games in the last tab, recorded by setTabs. It is 0 when there are no tabs or the
     * last tab's list is null.
     */
    private var lastGroupSize = 0
    /**
     * Flat keys in tab order: a tab's "<name>_title" followed by each of its games' names. For
     * example, tab A with games g1 and g2 and tab B with g3 give [A_title, g1, g2, B_title, g3].
     * refreshTimersForDaily passes positions in this list to notifyItemChanged.
     */
    private val itemKeys = mutableListOf<String?>()

    /**
     * Looks up the game for the code, then returns the first itemKeys position equal to that
     * game's name, or -1 if none matches. If the lookup gives no game, the key compared is null,
     * so this matches the first null key (a game with no name) if there is one.
     */
    fun indexOfGameCode(s: String?) : Int {
        var dalnoRaInfo = GameConfigManager.getGameDataByCode(s)
        itemKeys.forEachIndexed { index, key ->
            if (dalnoRaInfo?.name == key) {
                return index
            }
        }
        return -1
    }

    /**
     * Returns an empty string when the index is outside tabs or the tab has no name.
     */
    fun getMiniGameName(index: Int): String {
        return tabs.getOrNull(index)?.miniGame?.name ?: ""
    }

    /**
     * Searches for the header key, so with the example keys, indexOfTitle("B") returns 3 and an
     * unknown name returns -1.
     */
    fun indexOfTitle(name: String): Int {
        itemKeys.forEachIndexed { index, key ->
            if(key == "${name}_title") {
                return index
            }
        }
        return -1
    }

    /**
     * Same search as indexOfTitle but takes the tab itself. A tab with no name is matched against
     * the key "null_title".
     */
    fun indexOfTab(data : HomeTabPageData) : Int {
        itemKeys.forEachIndexed { index, key ->
            if("${data.miniGame?.name}_title" == key) {
                return index
            }
        }
        return -1
    }

    /**
     * Unlike indexOfGameCode, this returns the tab index rather than the flat row position,
     * comparing games by name.
     */
    fun indexOfGameInTabs(s: String?) : Int {
        var dalnoRaInfo = GameConfigManager.getGameDataByCode(s)
        tabs.forEachIndexed { index, item ->
            item.gameList?.forEach {
                if (dalnoRaInfo?.name == it.gameData?.name) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Rebinds only the games whose lotteryDaily list contains tabindex and whose countdown is
     * running. For example, "1,3" matches tabindex 3. Each entry goes through toInt, so an entry
     * that is not a number throws. The row's timing data is passed along as the payload.
     */
    fun refreshTimersForDaily(tabindex : Int) {
        tabs.forEachIndexed { index, item ->
            item.gameList?.forEach {
                var flag = false
                // An entry of 0 matches every tab index
                it.gameData?.lotteryDaily?.split(",")?.forEach {
                    if(it.toInt() == tabindex || it.toInt() == 0) {
                        flag = true
                    }
                }
                if(flag &&  it.gameData?.isTimerRunning == true) {
                    var gameId = it.gameData?.gameId
                    notifyItemChanged(indexOfGameCode(GameConfigManager.getGameCodeByGameId(gameId)), timeMap[gameId?.toInt()])
                }
            }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Replaces the tabs and rebuilds itemKeys and lastGroupSize before any notify call, so rebinds
     * triggered here already see the new data. With updateData, each group index is notified in
     * turn rather than the whole data set.
     */
    fun setTabs(list: List<HomeTabPageData>?, updateData : Boolean) {
        tabs.clear()
        tabs.addAll(list ?: emptyList())
        itemKeys.clear()
        tabs.forEachIndexed { index, item ->
            itemKeys.add("${item.miniGame?.name}_title")
            item.gameList?.forEach {
                itemKeys.add(it.gameData?.name)
            }
        }
        lastGroupSize = tabs.lastOrNull()?.gameList?.size ?: 0
        if(updateData) {
            for (index in tabs.indices) {
                notifyGroupChanged(index)
            }
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * Only the last child holds the spacer whose height depends on itemWidth, so only it is
     * rebound. With no tabs there is no row to rebind.
     */
    fun setItemWidth(width : Int) {
        itemWidth = width
        if (tabs.isNotEmpty()) notifyChildChanged(tabs.lastIndex , tabs.last().gameList?.lastIndex ?: 0)
    }

    fun setTimeMap(times: Map<Int?, GameTimeAllOutputData>?) {
        timeMap.clear()
        timeMap.putAll(times ?: emptyMap())
    }

    override fun getGroupCount(): Int = tabs.size

    /**
     * An index past the end falls back to the last tab's count.
     */
    override fun getChildCount(groupIndex: Int): Int {
        if (groupIndex >= tabs.size) {
            return tabs.last().gameList?.size ?: 0
        }
        return tabs[groupIndex].gameList?.size
            ?: 0
    }

    /**
     * All game cards share one view type.
     */
    override fun getChildType(groupIndex: Int, childIndex: Int): Int = 0

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): GroupedAdapter.GroupViewHolder {
        val binding = TabHeaderBinding.inflate(
            LayoutInflater.from(parent?.context),
            parent,
            false
        )
        return TabHeaderViewHolder(binding)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): GroupedAdapter.ChildViewHolder {
        val binding = GameItemBinding.inflate(
            LayoutInflater.from(parent?.context),
            parent,
            false
        )
        return GameItemViewHolder(binding)
    }

    override fun onBindGroupViewHolder(holder: GroupedAdapter.GroupViewHolder?, groupIndex: Int) {
        if (holder is TabHeaderViewHolder) {
            holder.bind(groupIndex)
        }
    }

    override fun onBindChildViewHolder(
        holder: GroupedAdapter.ChildViewHolder?,
        groupIndex: Int,
        childIndex: Int
    ) {
        if (holder is GameItemViewHolder) {
            holder.bindGameItem(groupIndex, childIndex)
        }
    }

    /**
     * Header row that shows its tab's name.
     */
    inner class TabHeaderViewHolder(
        private val binding: TabHeaderBinding
    ) : GroupedAdapter.GroupViewHolder(binding.root) {

        fun bind(position: Int) {
            // A stale position after tabs shrank leaves the header as it was.
            if (position >= tabs.size) return

            with(binding) {
                tabs[position].let { item ->
                    tvTitle.text = item.miniGame?.name
                }
            }
        }
    }

    /**
     * Game card row. Each holder owns at most one CountdownTimer at a time, and it updates only
     * this holder's views.
     */
    inner class GameItemViewHolder(
        private val binding: GameItemBinding
    ) : GroupedAdapter.ChildViewHolder(binding.root) {

        /**
         * The running timer for this row, or null before the first bind.
         */
        private var countdown: CountdownTimer? = null
        /**
         * The item whose isTimerRunning flag this row set, so stopCountdown can clear it even
         * after the row is rebound to a different item.
         */
        private var countdownItem: HomeGameItemData? = null

        init {
            // The timer ticks only while the row is in a window: a row taken off (scrolled away,
            // recycled or discarded, its screen closed) stops it, and one put back starts it again.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The callback is removed before posting, so reattaching never leaves two
                    // copies ticking at once.
                    countdown?.let { mainHandler.removeCallbacks(it); mainHandler.post(it) }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    countdown?.let { mainHandler.removeCallbacks(it) }
                }
            })
        }

        fun bindGameItem(groupIndex: Int, childIndex: Int) {
            // The three guards skip binding when the indices no longer fit tabs, and the row keeps
            // its previous content.
            if (groupIndex >= tabs.size) return

            if (tabs[groupIndex].gameList?.isEmpty() == true) return

            if (childIndex >= (tabs[groupIndex].gameList?.size ?: 0)) return

            with(binding) {
                val gameList = tabs[groupIndex].gameList ?: return
                val item = gameList[childIndex]
                val gameInfo = item.gameData ?: return
                com.bumptech.glide.Glide.with(ivIcon.context)
                    .load(
                        GameConfigManager.getGameLobbyContentIcon(
                            gameInfo.code,
                            gameInfo.selfOpen
                        )
                    )
                    .thumbnail(0.1f).apply(requestOptions).into(ivIcon)
                tvName.text = gameInfo.name
                ivHot.visibility = if (gameInfo.hot == 1) View.VISIBLE else View.GONE

                // A banned game shows the banned hint right away, before the timer's first tick
                // decides the final state.
                if (gameInfo.sysBan == 1) {
                    tvHint.visibility = View.VISIBLE
                    tvHint.text = root.context.getString(StringRes.gameBanned)
                }

                val gameId = gameInfo.gameId
                bindTurnInfo(this, gameInfo, timeMap[gameId?.toInt()])
                val lastGameList = tabs[tabs.lastIndex].gameList
                // Only the last card of the last tab gets the resized numbers strip and the
                // visible spacer. Every other card hides the spacer, because recycled rows may
                // still carry it.
                if (groupIndex == tabs.lastIndex && lastGameList != null && childIndex == lastGameList.lastIndex) {
                    rvOpenNums.apply {
                        val params = this.layoutParams as ConstraintLayout.LayoutParams
                        var isFastGame = ExtensionUtil.isFastGame(gameInfo.gameId)
                        val designDp = 104
                        // At density 2, cardSize = 208 px. The clamp turns a positive size below 1
                        // into 1 px.
                        var cardSize = designDp * DensityUtils.getDensity()
                        if(cardSize > 0 && cardSize < 1) {
                            cardSize = 1f
                        }
                        var cardHeight = cardSize.roundToInt().toFloat()
                        val ratio = if (isFastGame) 0.2917f else 0.25f
                        // With cardHeight 208, a fast game gets 208 * 0.2917 = 60.67, truncated to
                        // 60 px, and any other game gets 52 px.
                        params.height = (cardHeight * ratio).toInt()
                        layoutParams = params
                    }
                    spaceBottom.apply {
                        // Stretch the spacer over the height the last group's cards leave unused
                        val designCardDp = 104
                        val designSpaceSideDp = 36
                        var cardSize = designCardDp * DensityUtils.getDensity()
                        if(cardSize > 0 && cardSize < 1) {
                            cardSize = 1f
                        }
                        val oldCardWidth = cardSize.roundToInt()
                        val oldSpaceSideWidth = DisplayUtil.dpToPx(designSpaceSideDp)
                        val totalCardWidth = lastGroupSize * oldCardWidth
                        val totalSpaceSideWidth = oldSpaceSideWidth
                        // Example: cardSize 312, a dpToPx(36) result of 108, lastGroupSize 2 and
                        // itemWidth 1000 give 1000 - (624 + 108) = 268 px. When the result is 0 or
                        // less, the spacer keeps whatever height it already had.
                        val lastSpaceSideWidth = itemWidth - (totalCardWidth + totalSpaceSideWidth)
                        if(lastSpaceSideWidth > 0) {
                            val params = layoutParams as ConstraintLayout.LayoutParams
                            params.height = lastSpaceSideWidth
                            layoutParams = params
                        }
                        visibility = View.VISIBLE
                    }
                } else {
                    spaceBottom.visibility = View.GONE
                }


                root.setOnClickListener { view ->
                    handleGameClick(this@GameGroupAdapter, gameInfo, view)
                }

                // The previous timer is stopped before a new one starts, so one holder never runs
                // two timers and the old item's isTimerRunning flag is cleared.
                stopCountdown(tabs[groupIndex].gameList?.get(childIndex))

                startCountdown(this, tabs[groupIndex].gameList?.get(childIndex), timeMap[gameId?.toInt()])
            }
        }

        /**
         * Records the click with ClickTracker, then calls the adapter's listener. That listener
         * defaults to a no-op, so no null check is needed.
         */
        private fun handleGameClick(
            adapter: GameGroupAdapter,
            gameInfo: NavGameInfoOutput.Game,
            view: View
        ) {
            ClickTracker.trackClick(view)
            adapter.clickListener.onGameClick(gameInfo)
        }

        /**
         * Builds a new horizontal LinearLayoutManager and SubCategoryAdapter on every bind. The
         * adapter gets the game's cateCode and the last drawn numbers. The strip's W ratio follows
         * the same fast-game split as the height set in bindGameItem.
         */
        private fun bindTurnInfo(
            binding: GameItemBinding,
            gameInfo: NavGameInfoOutput.Game,
            timeData: GameTimeAllOutputData?
        ) {
            with(binding) {
                tvTurnNum.text = timeData?.lastTurnNum
                rvOpenNums.apply {
                    layoutManager =
                        LinearLayoutManager(root.context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = SubCategoryAdapter().apply {
                        setData(gameInfo.cateCode, timeData?.lastOpenNum)
                    }
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    val ratio = if (ExtensionUtil.isFastGame(gameInfo.gameId)) 0.2917f else 0.25f
                    params.W = ratio
                    layoutParams = params
                }
            }
        }

        private fun startCountdown(
            binding: GameItemBinding,
            item: HomeGameItemData?,
            timeData: GameTimeAllOutputData?
        ) {
            // Stays null when the row has no game data. The timer then queries the ban state for
            // the string "null" and still runs.
            val gameId = item?.gameData?.gameId?.toInt()
            countdown =
                CountdownTimer(
                    handler = mainHandler,
                    gameId = gameId,
                    timeData = timeData,
                    onTimeCallback = { time, isWarning ->
                        showResultState(binding, time, isWarning)
                    },
                    onHintCallback = { hit, isBan ->
                        showHintState(binding, gameId, hit, isBan)
                    }
                )
            // A delay of 0 shows the first value on the next loop pass instead of a second later.
            // Posting needs a non-null timer, and the assignment just above guarantees it.
            mainHandler.postDelayed(countdown!!, 0L)
            countdownItem = item
            // This flag is what makes refreshTimersForDaily pick this game.
            item?.gameData?.isTimerRunning = true
        }

        /**
         * Countdown state: shows the turn number, the drawn numbers and the clock icon, and uses
         * the shorter name ratio of 0.1579. A warning switches both the clock icon and the text
         * colour.
         */
        private fun showResultState(
            binding: GameItemBinding,
            result: String,
            isWarning: Boolean
        ) {
            with(binding) {
                val params = tvName.layoutParams as ConstraintLayout.LayoutParams
                params.H = 0.1579f
                tvName.layoutParams = params
                tvHint.visibility = View.GONE
                tvTurnNum.visibility = View.VISIBLE
                rvOpenNums.visibility = View.VISIBLE
                ivClock.apply {
                    visibility = View.VISIBLE
                    setImageResource(if (isWarning) NavResIds.clockWarning else NavResIds.clockNormal)
                }
                tvCountdown.apply {
                    visibility = View.VISIBLE
                    text = result
                    setTextColor(
                        ContextCompat.getColor(
                            root.context,
                            if (isWarning) ColorRes.countdownHighlight else ColorRes.countdownNormal
                        )
                    )
                }
            }
        }

        /**
         * Hint state: banned and instant games hide the numbers, turn and countdown, use the
         * taller name ratio of 0.3947, and show the text in tvHint. Other games show the text in
         * the countdown field in the highlight colour, for example the closed-betting message.
         */
        private fun showHintState(
            binding: GameItemBinding,
            gameId: Int?,
            hit: String,
            isBan: Boolean
        ) {
            with(binding) {
                ivClock.visibility = View.GONE
                val params = tvName.layoutParams as ConstraintLayout.LayoutParams
                params.H =
                    if (isBan || GameConfigManager.isInstantGame(gameId)) 0.3947f else 0.1579f
                tvName.layoutParams = params
                if (isBan || GameConfigManager.isInstantGame(gameId)) {
                    rvOpenNums.visibility = View.GONE
                    tvTurnNum.visibility = View.GONE
                    tvCountdown.visibility = View.GONE
                    tvHint.apply {
                        visibility = View.VISIBLE
                        text = hit
                    }
                } else {
                    rvOpenNums.visibility = View.VISIBLE
                    tvTurnNum.visibility = View.VISIBLE
                    tvHint.visibility = View.GONE
                    tvCountdown.apply {
                        visibility = View.VISIBLE
                        text = hit
                        setTextColor(
                            ContextCompat.getColor(
                                root.context,
                                ColorRes.countdownHighlight
                            )
                        )
                    }
                }
            }
        }

        /**
         * Does nothing when no timer is set. The item argument is not read; the flag is cleared on
         * countdownItem instead.
         */
        private fun stopCountdown(item: HomeGameItemData?) {
            countdown?.let {
                mainHandler.removeCallbacks(it)
                countdownItem?.gameData?.isTimerRunning = false
                countdownItem = null
                countdown = null
            }
        }

        /**
         * Runnable that recomputes one row's state from the timing data captured at bind time. New
         * timing data reaches the row only when it is rebound.
         */
        private inner class CountdownTimer(
            private val handler: Handler,
            private val gameId: Int?,
            private val timeData: GameTimeAllOutputData?,
            private val onTimeCallback: (String, Boolean) -> Unit,
            private val onHintCallback: (String, Boolean) -> Unit
        ) : Runnable {

            override fun run() {
                updateCountdown()
                // Always reposts, even after a ban, closed betting or a caught exception, so the
                // timer ticks every second until stopCountdown or the row's detach removes it.
                handler.postDelayed(this, 1000)
            }

            private fun updateCountdown() {
                try {
                    val responseServerTime = timeData?.serverTime
                    val betStartTime = timeData?.betStartTime
                    // Adjusts local time by UserDataManager's diff time to estimate the server
                    // clock. A missing betEndTime counts as 0, so the remaining time is negative
                    // and betting shows as closed.
                    val serverTime = System.currentTimeMillis() - UserDataManager.getDiffTime()
                    val endTime = timeData?.betEndTime ?: 0L
                    val remainingTime = endTime - serverTime
                    // A ban is checked first and returns early, so a banned game never shows a
                    // countdown or the closed-betting hint.
                    GameConfigManager.getPlayDataGameIsBaned(gameId.toString())?.let { isBan ->
                        isBan.ban?.let { ban ->
                            if(ban == 1) {
                                val text = AppGlobals.instance.context.getString(StringRes.gameBanned)
                                onHintCallback(text, true)
                                return
                            }
                        }
                    }

                    if(remainingTime <= 0) {
                        val text = AppGlobals.instance.context.getString(StringRes.betClosed)
                        onHintCallback(text, false)
                    } else {
                        // One second is added before formatting. With 9500 ms left the value is
                        // 10500, below 11000, so the warning state shows; with 10500 ms left the
                        // value is 11500, and no warning shows.
                        val offsetTime = remainingTime + 1000
                        // Under 11 seconds left is shown as a warning
                        onTimeCallback(
                            TimeUtil.formatCountdown(offsetTime), offsetTime < 11000
                        )
                    }
                } catch (e: Exception) {
                    // Any exception in this tick shows "--:--" in the normal style, and the next
                    // tick tries again.
                    onTimeCallback("--:--", false)
                }
            }
        }
    }

    /**
     * Starts as a no-op, so taps before a listener is assigned are ignored.
     */
    var clickListener: OnGameClickListener = NoOpGameClickListener()

    class NoOpGameClickListener : OnGameClickListener {
        override fun onGameClick(gameInfo: NavGameInfoOutput.Game) {}
    }

    interface OnGameClickListener {
        fun onGameClick(game: NavGameInfoOutput.Game)
    }
}
