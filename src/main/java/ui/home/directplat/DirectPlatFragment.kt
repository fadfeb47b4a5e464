/*
 * Shows mini-game categories as a tab list beside a sticky-header grid of their games, filtered by
 * a chosen weekday. Tab pages arrive from an activity-scoped view model into tabPages. loadGames
 * filters copies of them by weekday, drops empty pages and hands the same list to both adapters,
 * so a tab position equals a game-list section. Sticky headers drive tab highlighting and tab taps
 * scroll the game list, with syncScrollEnabled and pendingScrollPosition deciding which list
 * leads. A main-thread handler restarts the time service every 10 seconds from onResume until
 * onDetach, and the service's flow pushes times into the game adapter.
 */
package ui.home.directplat

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.config.WeekNames
import app.coroutine.collectMainImmediate
import delegate.ViewBindingProperty
import app.dialog.MainDispatcherProvider
import app.home.minigame.GameGroupAdapter
import app.home.minigame.MiniGameTabAdapter
import app.viewmodel.ScopeProvider
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.AllGameTimeService
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.sytavik.wbpalmstar.uex11818.base.widget.TopLayoutManager
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentDirectPlatCpBinding
import org.sytavik.wbpalmstar.uex11818.ui.home.gamelist.direct.vm.DirectPlatCpViewModel
import app.livegame.HomeMenuViewModel

class DirectPlatFragment : BaseBindingFragment<FragmentDirectPlatCpBinding>() {
    companion object

    /**
     * Weekday value from TimeUtil.getWeekValue; loadGames keeps every game when it is 0, and the
     * time flow passes it to the adapter's time refresh.
     */
    private var weekIndex = 0
    override val binding: FragmentDirectPlatCpBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(
            this,
            FragmentDirectPlatCpBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }
    /**
     * Both view models are obtained with the activity as owner, so other fragments of the same
     * activity asking for these classes get the same instances; first access needs the fragment
     * attached.
     */
    private val homeMenuViewModel: HomeMenuViewModel by ScopeProvider.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(),
                factory
            )[HomeMenuViewModel::class.java]
        }
    }
    private val directPlatCpViewModel: DirectPlatCpViewModel by ScopeProvider.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(),
                factory
            )[DirectPlatCpViewModel::class.java]
        }
    }
    /**
     * Holds the unfiltered pages; loadGames filters copies, so switching weekday always starts
     * from the full list.
     */
    private val tabPages: ArrayList<HomeTabPageData> = ArrayList()
    private val tabAdapter = MiniGameTabAdapter()
    /**
     * Starts as a placeholder and is replaced in setupGameList by the adapter that carries the
     * click listener.
     */
    private var gameAdapter = GameGroupAdapter()
        private set

    /**
     * The selection state is reset before the adapters are built, and the adapters exist before
     * observeViewModels starts collecting flows that call into them.
     */
    override fun FragmentDirectPlatCpBinding.initView() {
        selectedGameName = ""
        selectedTabPosition = -1
        pendingScrollPosition = -1
        setupViews(this)
        bindDateButton(this)
        observeViewModels(this)
    }


    private fun setupViews(b: FragmentDirectPlatCpBinding) {
        setupTabList(b)
        setupGameList(b)
    }

    /**
     * 游戏入口选择
     */
    private fun setupGameList(b: FragmentDirectPlatCpBinding) {
        b.rvGame.apply {
            layoutManager = StickyHeaderGridLayoutManager(1).apply {
                // Acts only while sync is enabled and a header has just become sticky, and treats
                // the section index as a tab index. After a tab tap, headers passed on the way
                // also turn sticky; with pendingScrollPosition set (for example, tab 3 tapped
                // while section 2 sticks), the tapped tab stays highlighted instead.
                setHeaderStateChangeListener { section, headerView, state, pushOffset ->
                    if (!syncScrollEnabled) return@setHeaderStateChangeListener
                    if (state != StickyHeaderGridLayoutManager.HeaderState.STICKY) return@setHeaderStateChangeListener
                    selectedGameName = gameAdapter.getMiniGameName(section)
                    selectedTabPosition = section
                    val tabList = b.rvTab
                    if (pendingScrollPosition > 0 && pendingScrollPosition != section) {
                        tabAdapter.setSelectedIndex(pendingScrollPosition)
                        tabList.smoothScrollToPosition(pendingScrollPosition)
                    } else {
                        tabAdapter.setSelectedIndex(section)
                        tabList.smoothScrollToPosition(section)
                    }
                }
            }
            // Taps on a game are forwarded to the shared menu view model.
            var adapterPro = GameGroupAdapter()
            adapterPro.setClickListener(object : GameGroupAdapter.OnGameClickListener {
                override fun onGameClick(game: NavGameInfoOutput.Game) {
                    homeMenuViewModel.selectGame(game)
                }
            })

            adapter = adapterPro.also { gameAdapter = it }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A fling on the game list drops the remembered selection and pending target
                    // and hands leadership back to the game list.
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        //滑动中.置空选中的
                        selectedGameName = ""
                        selectedTabPosition = -1
                        pendingScrollPosition = -1
                        syncScrollEnabled = true
                    }
                }
            })
        }
    }
    /**
     * Updates the label, turns the chosen text into a weekday value, refilters the stored pages
     * and then scrolls to keep the current mini-game in view.
     */
    inner class WeekPickListener(private val viewBinding: FragmentDirectPlatCpBinding) :
        MainDispatcherProvider.OnWeekSelectedListener {
        override fun onWeekSelected(i: Int, week: String) {
            viewBinding.tvWeek.text = week
            weekIndex = TimeUtil.getWeekValue(viewBinding.root.context, week)
            loadGames(weekIndex, tabPages, true) { newData ->
                scrollToSelectedTab(viewBinding, newData)
            }
        }

    }
    /**
     * Each 0x0000043E message calls startTimeService, which posts the next one, so the loop
     * repeats every 10 seconds until stopTimeService clears it.
     */
    private val refreshHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 0X0000043E) {
                    //10秒更新一次时间
                    startTimeService()
                }
            }
        }

    /**
     * Name of the mini-game whose header last stuck; scrollToSelectedTab prefers it when the tabs
     * change.
     */
    private var selectedGameName: String = ""
    private var selectedTabPosition: Int = RecyclerView.NO_POSITION

    //pendingScrollPosition 表示 作用于游戏标签所在的下标
    private var pendingScrollPosition: Int = RecyclerView.NO_POSITION
    /**
     * Set by a tab tap and used by scrollToSelectedTab when selectedTabPosition is negative.
     */
    private var lastTabIndex: Int = RecyclerView.NO_POSITION
    /**
     * Cleared by a fling on the tab list and set again by a tab tap or a fling on the game list.
     */
    private var syncScrollEnabled = true //是否同步标签列表

    override fun onResume() {
        super.onResume()
        startTimeService()
    }

    private fun startTimeService() {
        requireContext().startService(Intent(requireContext(), AllGameTimeService::class.java))
        // Clearing first keeps at most one pending tick, so repeated onResume calls don't stack
        // loops.
        refreshHandler.removeMessages(0x0000043E)
        refreshHandler.sendEmptyMessageDelayed(0x0000043E, 10_000L) // 10秒
    }

    /**
     * The loop keeps running after onPause and stops only when the fragment is detached.
     */
    override fun onDetach() {
        super.onDetach()
        stopTimeService()
    }

    private fun stopTimeService() {
        refreshHandler.removeMessages(0x0000043E)
        // A null token removes every message and callback of this handler.
        refreshHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 游戏标签选择
     */
    private fun setupTabList(b: FragmentDirectPlatCpBinding) {
        b.rvTab.apply {
            layoutManager = TopLayoutManager(context, RecyclerView.VERTICAL, false)
            tabAdapter.apply {
                setListener(object : MiniGameTabAdapter.OnItemClickListener {
                    override fun onItemClick(position: Int, item: HomeTabPageData) {
                        syncScrollEnabled = true
                        val list = b.rvGame
                        val layout = list.layoutManager as StickyHeaderGridLayoutManager
                        // When the tapped item has a section, lastTabIndex ends as the tab
                        // position and the game list jumps there; otherwise lastTabIndex keeps the
                        // negative result and nothing scrolls.
                        val tabIndex = gameAdapter.indexOfTab(item)
                        lastTabIndex = tabIndex
                        if (tabIndex >= 0) {
                            pendingScrollPosition = position
                            lastTabIndex = pendingScrollPosition
                            layout.scrollToPosition(tabIndex)
                        }
                    }
                })
            }.also { adapter = it }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A fling on the tab list turns sync off, so sticky headers stop moving the
                    // tab list while it is browsed.
                    if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        //滑动中.置空选中的
                        selectedGameName = ""
                        selectedTabPosition = -1
                        pendingScrollPosition = -1
                        syncScrollEnabled = false
                    }
                }
            })
        }
    }

    /**
     * 时间选择
     */
    private fun bindDateButton(b: FragmentDirectPlatCpBinding) {
        b.btnWeek.setOnClickListener { view: View? ->
            val provide = MainDispatcherProvider(b.root.context).apply {
                setOnWeekSelectedListener(WeekPickListener(b))
                // The dialog is preselected from the current label: text to weekday value to
                // index.
                setSelectedWeek(TimeUtil.getWeekIndex(TimeUtil.getWeekValue(b.root.context, b.tvWeek.text.toString())))
            }
            provide.show()
        }
    }

    /**
     *
     * 监听viewmodel数据变动
     */
    private fun observeViewModels(b: FragmentDirectPlatCpBinding) {
        // New pages replace the stored ones and refreshGames resets the view to today's weekday.
        homeMenuViewModel.getTabPagesFlow().collectMainImmediate(this) {
            tabPages.clear()
            tabPages.addAll(it ?: arrayListOf())
            refreshGames()
        }
        directPlatCpViewModel.events.collectMainImmediate(this) {
            val list = b.rvGame
            // Finds the section holding the last played game, then that mini-game's header row;
            // position 0 is already at the top, so only later rows are scrolled to.
            pendingScrollPosition = gameAdapter.indexOfGameInTabs(GameConfigManager.lastGameCode)
            selectedGameName = gameAdapter.getMiniGameName(pendingScrollPosition)
            val gamesIndex = gameAdapter.indexOfTitle(selectedGameName)
            if (gamesIndex > 0) {
                val layout = list.layoutManager as StickyHeaderGridLayoutManager
                layout.scrollToPosition(gamesIndex)
                if (gamesIndex == gameAdapter.itemCount - 1) {
                    list.smoothScrollToPosition(gamesIndex)
                }
            }
        }
        // New times are applied for the weekday currently shown.
        AllGameTimeService.getAllGameTimeFlow().collectMainImmediate(this) {
            gameAdapter.setTimeMap(it)
            gameAdapter.refrshGameTime(weekIndex)
        }
    }

    /**
     * Runs posted from loadGames, so the root has a measured height.
     */
    private fun applyLayoutHeight(layout: ConstraintLayout) {
        val height = layout.height

        gameAdapter.setItemWidth(height)
    }

    private fun scrollToSelectedTab(b: FragmentDirectPlatCpBinding, newData: List<HomeTabPageData>) {
        // 优先保留当前选中的小游戏，否则按下标取
        val targetName = if (newData.any { it.miniGame?.name == selectedGameName }) {
            selectedGameName
        } else {
            if (selectedTabPosition < 0) {
                selectedTabPosition = lastTabIndex
            }
            if (selectedTabPosition >= 0 && selectedTabPosition < newData.size) {
                newData[selectedTabPosition].miniGame?.name ?: selectedGameName
            } else if (selectedTabPosition >= newData.size) {
                newData.lastOrNull()?.miniGame?.name ?: selectedGameName
            } else {
                selectedGameName
            }
        }
        // Builds one "<name>_title" entry per page followed by its games' names, and the title's
        // index is used as the scroll position. For pages A (2 games) and B (1 game) the list is
        // A_title, a1, a2, B_title, b1, so target B gives 3.
        val titles = ArrayList<String?>()
        newData.forEach { page ->
            titles.add("${page.miniGame?.name}_title")
            page.gameList?.forEach { item ->
                titles.add(item.gameData?.name)
            }
        }
        var tabIndex = -1
        // With duplicate names the last match wins for both the tab and the title index.
        newData.forEachIndexed { index, page ->
            if (page.miniGame?.name == targetName) {
                tabIndex = index
            }
        }
        var titleIndex = -1
        titles.forEachIndexed { index, title ->
            if (title == targetName + "_title") {
                titleIndex = index
            }
        }
        // The header listener then highlights this tab as headers settle.
        pendingScrollPosition = tabIndex
        val list = b.rvGame
        // Posted so the adapter's new rows are in place before itemCount is read.
        list.post {
            // An index at or past itemCount is clamped to the last row. A missing title, or a
            // weekday with no games, leaves the list where it is.
            titleIndex = if (titleIndex >= gameAdapter.itemCount) gameAdapter.itemCount - 1 else titleIndex
            if (titleIndex < 0) return@post
            val layout = list.layoutManager as StickyHeaderGridLayoutManager
            layout.scrollToPosition(titleIndex)
            if (titleIndex == gameAdapter.itemCount - 1) {
                list.smoothScrollToPosition(titleIndex)
            }
        }
    }

    fun refreshGames(loadMore :Boolean=false){
        //刷新为当前星期
        TimeUtil.refreshCalendar()
        val index = TimeUtil.getWeekIndex(TimeUtil.getCurrentWeek())
        val strings: Array<String>? = context?.resources?.getStringArray(WeekNames.weekNames)
        val week = strings?.get(index)
        binding.tvWeek.text = week
        weekIndex = TimeUtil.getWeekValue(binding.root.context, week ?: "")
        // Only a caller passing loadMore true gets the jump to the top; the tab-page flow passes
        // none.
        loadGames(weekIndex, tabPages, false) { newData ->
            if (loadMore) {
                pendingScrollPosition = 0
                binding.rvGame.apply {
                    val layout = layoutManager as StickyHeaderGridLayoutManager
                    layout.scrollToPosition(0)
                    smoothScrollToPosition(0)
                }
            }
        }
    }
    private fun loadGames(
        i: Int,
        data: List<HomeTabPageData>?,
        loadMore: Boolean,
        function: (newData: List<HomeTabPageData>) -> Unit
    ) {
        // Filtering keeps a game when any comma-separated lotteryDaily entry equals the weekday or
        // 0. For example "1,3" is kept on 3 and dropped on 2, and "0" is kept every day. With a
        // weekday other than 0, a missing lotteryDaily drops the game, and an entry that is not an
        // integer makes toInt throw.
        val tabs = ArrayList<HomeTabPageData>()
        tabs.clear()
        data?.forEach { page ->
            val filtered = page.gameList?.filter { game ->
                if (i==0){
                    return@filter true
                }
                val daily = game.gameData?.lotteryDaily
                var matched = false
                daily?.split(",")?.toTypedArray()?.forEach {
                    if (it.toInt() == i||it.toInt()==0) {
                        matched = true
                    }
                }
                matched
            }
            // A copy takes the filtered games; the shared page keeps all of them for the next weekday.
            val page = page.copy(gameList = filtered)

            // Pages left with no games are skipped, so both adapters only ever see non-empty
            // sections.
            if (page.gameList?.isEmpty() == true || page.gameList == null) {
                return@forEach
            }
            // Ascending by gameData.sort; sortBy puts null keys first.
            page.gameList?.sortBy {
                it.gameData?.sort
            }
            tabs.add(page)
        }
        binding.root.apply {
            post {
                applyLayoutHeight(this)
            }
        }
        // Both adapters get the same list, which keeps tab positions aligned with game-list
        // sections for the header and tap handlers.
        gameAdapter.setTabs(tabs, loadMore)
        tabAdapter.setData(tabs)
        function(tabs)
    }
}
