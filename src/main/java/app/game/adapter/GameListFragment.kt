/*
 * Fills a home screen with four lists (lottery games, live gaming tables, one firm each for the
 * live and sport categories, and a four-column grid of hot dictionary entries), plus three social
 * link icons and an expandable intro text. initView sizes the views by screen density, attaches
 * the adapters, then calls observeViewModel, whose flows trigger refreshAdapterState and
 * loadAdapterData. Lists are built on a background dispatcher and handed back to the main thread
 * for submitList. onHiddenChanged, onPause and onResume share updateJob, cancelling the old job
 * before launching a new 60-second open-game polling flow.
 */
package app.game.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.CreateMethod
import px.viewBinding
import app.chat.DensityUtils
import app.coroutine.collectWithLifecycle
import app.coroutine.coroutineExceptionHandler
import app.coroutine.setViewHeight
import app.coroutine.setViewMargins
import app.coroutine.setViewSize
import app.coroutine.setViewWidth
import app.game.status.getFirmSwitchStatus
import app.game.status.isDictSysClosed
import app.game.status.isFirmFeatured
import app.recycler.setRoundedPadding
import app.midedex.ZenvoDexAdapter
import app.util.ClickTracker
import app.util.JumpUtil
import app.widget.ItemSnapHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.open_game.OpenGameListOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory.GameMenu
import org.sytavik.wbpalmstar.uex11818.ui.home.startPage.homemenu.video.LiveGamingTableService
import org.sytavik.wbpalmstar.uex11818.vndf2.R
import org.sytavik.wbpalmstar.uex11818.vndf2.databinding.FragmentHomeDetailHotBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class GameListFragment : BaseGameFragment<FragmentHomeDetailHotBinding>() {
    override val binding: FragmentHomeDetailHotBinding by viewBinding(CreateMethod.INFLATE)

    /**
     * Set by onFirstVisible so collectOpenGameList runs once per fragment instance, even if the
     * lottery adapter reports onLoad many times.
     */
    private var dataLoaded = false

    // dp to px; results between 0 and 1 are raised to 1 before rounding
    private fun dp(value: Float): Int {
        // Multiplies by the screen density and rounds. For example, density 2.75 with 12 dp gives
        // 33.0, which rounds to 33. Density 0.5 with 1 dp gives 0.5, which is raised to 1 so a
        // thin divider does not vanish. Zero and negative inputs are not raised.
        val px = DensityUtils.getDensity() * value
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Builds the items for one adapter mode. Live-table mode gives at most three entries.
     * Game-firm mode always gives exactly two, live first and then sport. Every other mode gives
     * an empty list.
     */
    private fun mapTablesToList(type: GameListAdapter.AdapterMode): List<ZenvoDexOutput.GameFirm> {
        val homeGameViewModel = homeMenuViewModel

        fun List<ConfigOutput.CasinoLiveGamingTable>?.convert(): List<ZenvoDexOutput.GameFirm> {
            return this?.map { item ->
                val gameFirm = GameMenu.ON_LIVE.gameFirm ?: return emptyList()
                gameFirm.apply {
                    tableNo = item.tableNo
                }
            } ?: emptyList()
        }
        return when (type) {
            GameListAdapter.AdapterMode.INDEX_LIVE_GAMING_TABLE -> {
                GameMenu.ON_LIVE.liveGamingTableList.take(3).convert()
            }

            GameListAdapter.AdapterMode.INDEX_GAME_FIRM -> {
                buildList {
                    // 1. 先添加现场（LIVE）
                    val firms = homeGameViewModel.liveFlow.value.orEmpty().filterIsInstance<ZenvoDexOutput.GameFirm>()
                    // compareBy puts false before true, so firms are ordered featured first, then
                    // hot == 1, then by ascending sort. For example, a featured firm with sort 9
                    // comes before a non-featured hot firm with sort 1. Only firms whose switch
                    // status is OPEN are considered.
                    val liveFirm: ZenvoDexOutput.GameFirm? = firms
                        .filter { it.getFirmSwitchStatus() == SwitchStatus.OPEN }
                        .sortedWith(
                            compareBy(
                                { !it.isFirmFeatured() },
                                // hot == 1 的排在前面
                                { !(it.hot == 1) },
                                // sort 从小到大
                                { it.sort }
                            )
                        )
                        .take(1)
                        .firstOrNull()
                    // When no live firm is open, a blank GameFirm tagged with the LIVE category
                    // code keeps the slot, so the adapter still receives two items.
                    add(liveFirm ?: ZenvoDexOutput.GameFirm().apply { gameCateCode = GameMenu.LIVE.name })

                    // 2. 再添加体育（SP）
                    val spFirm: ZenvoDexOutput.GameFirm? = homeGameViewModel.spFlow.value.orEmpty().filterIsInstance<ZenvoDexOutput.GameFirm>()
                        .filter { it.getFirmSwitchStatus() == SwitchStatus.OPEN }
                        .sortedWith(
                            compareBy(
                                { !it.isFirmFeatured() },
                                { it.hot != 1 },
                                { it.sort }
                            )
                        )
                        .take(1)
                        .firstOrNull()
                    // The same fallback applies to the sport slot, using the SP category code.
                    add(spFirm ?: ZenvoDexOutput.GameFirm().apply { gameCateCode = GameMenu.SP.name })
                }
            }

            else -> {
                null
            }
        }.orEmpty()
    }

    /**
     * Collectors are tied to viewLifecycleOwner, so they stop when the view is destroyed and do
     * not touch a stale binding.
     */
    private fun observeViewModel() {
        val homeGameViewModel = homeMenuViewModel
        homeGameViewModel.firmEventsFlow.collectWithLifecycle(viewLifecycleOwner) {
            // Firm events only rebind the items already shown; the list is not rebuilt.
            binding.rvGameFirm.adapter?.notifyDataSetChanged()
        }
        homeGameViewModel.spFlow.collectWithLifecycle(viewLifecycleOwner) {
            // A new sport value rebuilds the live-table, game-firm and dictionary lists together.
            refreshAdapterState()
        }
        homeGameViewModel.menuFlow.collectWithLifecycle(viewLifecycleOwner) {
            binding.scrollView.run {
                // fling(0) stops any scroll still in motion; otherwise scrollTo could be undone by
                // the running fling. Together they reset the page to the top on each menu change.
                fling(0)
                scrollTo(0, 0)
            }
        }
        gameViewModel.openGameFlow.collectWithLifecycle(viewLifecycleOwner) { output: OpenGameListOutput ->
            lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                (binding.rvLottery.adapter as? GameListAdapter)?.updateOpenGames(output)
            }
        }
        // Live-table events reload only that one list, without touching the firm or dictionary
        // lists.
        LiveGamingTableService.events.collectWithLifecycle(viewLifecycleOwner) {
            (binding.rvLiveTable.adapter as? GameListAdapter)?.let {
                loadAdapterData(it, GameListAdapter.AdapterMode.INDEX_LIVE_GAMING_TABLE)
            }
        }
    }

    private fun onFirstVisible() {
        // Fragment.isVisible is false while the fragment is hidden or detached, so a hidden page
        // does not start the open-game collection early.
        if (dataLoaded || !isVisible) return
        dataLoaded = true
        gameViewModel.collectOpenGameList()
    }

    private fun openTelegram(view: View) {
        // Each of the three link handlers records the click before opening its fixed link with the
        // binding's context.
        ClickTracker.trackClick(view)
        JumpUtil.openUrl(binding.root.context, "https://t.me/example_channel")
    }

    private fun openYoutube(view: View) {
        ClickTracker.trackClick(view)
        JumpUtil.openUrl(binding.root.context, "https://www.youtube.com/@example_channel")
    }

    private fun openFacebook(view: View) {
        ClickTracker.trackClick(view)
        JumpUtil.openUrl(binding.root.context, "https://www.facebook.com/example.page")
    }

    /**
     * The current state is read from the label text. If it equals the "expand" string, the full
     * intro is shown and the label becomes "collapse"; otherwise the short intro and the "expand"
     * label come back. Both labels are underlined across their whole length.
     */
    private fun toggleTextExpansion(d: FragmentHomeDetailHotBinding, view: View) {
        ClickTracker.trackClick(view)
        val expandedText = getString(R.string.home_hot_expand)
        if (d.tvExpand.text.toString() == expandedText) {
            d.tvContent.text = getString(R.string.home_hot_intro_full)
            d.tvExpand.text = SpannableString(getString(R.string.home_hot_collapse)).apply {
                setSpan(
                    UnderlineSpan(),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            d.tvContent.text = getString(R.string.home_hot_intro_short)
            d.tvExpand.text = SpannableString(expandedText).apply {
                setSpan(
                    UnderlineSpan(),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Sizes come from dp at run time instead of from layout dimensions. Text sizes use raw pixels
     * equal to density times the value, so a 14 value on density 3 gives 42 px.
     */
    private fun applyDimensions(d: FragmentHomeDetailHotBinding) {
        d.vDivider1.setViewHeight(dp(4f))
        d.rvLottery.setViewMargins(left = dp(12f), right = dp(12f))
        d.rvLottery.setPadding(0, dp(8f), 0, dp(8f))

        d.vDivider2.setViewHeight(dp(4f))
        d.ivGameTitle.setViewSize(dp(30f), dp(30f))
        d.ivGameTitle.setViewMargins(left = dp(12f))
        d.tvGameTitle.setViewMargins(left = dp(4f))
        d.tvGameTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.getDensity() * 14f)
        d.rvLiveTable.setViewMargins(left = dp(12f), right = dp(12f))
        d.rvLiveTable.setPadding(0, 0, 0, dp(8f))
        d.rvGameFirm.setViewMargins(left = dp(12f), right = dp(12f))
        d.rvGameFirm.setPadding(0, 0, 0, dp(8f))

        d.vDivider3.setViewHeight(dp(4f))
        d.ivZenvoDexTitle.setViewSize(dp(24f), dp(24f))
        d.ivZenvoDexTitle.setViewMargins(left = dp(16f), top = dp(4f))
        d.tvZenvoDexTitle.setViewMargins(left = dp(8f))
        d.tvZenvoDexTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.getDensity() * 14f)
        d.rvZenvoDex.setViewMargins(left = dp(12f), top = dp(4f), right = dp(12f))

        d.vDivider4.setViewHeight(dp(4f))
        d.ivTelegram.setViewSize(dp(32f), dp(32f))
        d.ivTelegram.setViewMargins(left = dp(38f))
        d.ivYoutube.setViewSize(dp(32f), dp(32f))
        d.ivYoutube.setViewMargins(left = dp(14f))
        d.ivFacebook.setViewSize(dp(32f), dp(32f))
        d.ivFacebook.setViewMargins(left = dp(14f))

        // The click listener is set on the whole expand row but passes this binding, so the toggle
        // always changes tvContent and tvExpand of this binding.
        d.layoutExpand.setOnClickListener {
            toggleTextExpansion(d, it)
        }

        d.ivIntroTitle.setViewHeight(dp(30f))
        d.ivIntroTitle.setViewMargins(left = dp(24f))

        d.tvContent.apply {
            setPadding(0, dp(30f), dp(4f), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (DensityUtils.getDensity() * 12.5).toFloat())
            // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the extra line
            // spacing is density × 2 px, with a multiplier of 1.
            setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.getDensity() * 2f,
                    resources.displayMetrics
                ),
                1f
            )
        }
        d.ivIntroImage.setViewWidth(dp(124f))
        d.ivIntroImage.setViewMargins(top = dp(10f), right = dp(24f))

        d.tvExpand.setPadding(0, dp(2f), 0, dp(16f))
        d.tvExpand.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.getDensity() * 12f)
        // This starts the label as the underlined "expand" text, which toggleTextExpansion then
        // compares against.
        d.tvExpand.text = SpannableString(getString(R.string.home_hot_expand)).apply {
            setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun FragmentHomeDetailHotBinding.initView() {
        applyDimensions(this)

        rvLottery.apply {
            isNestedScrollingEnabled = false
            itemAnimator = null
            // This adapter's onLoad is the only trigger for onFirstVisible, so open-game
            // collection starts after the lottery list reports loading.
            adapter = GameListAdapter(GameListAdapter.AdapterMode.INDEX_LOTTERY, homeCategory).apply {
                setDisplayConfig(lotteryDisplayConfig)
                onGameClick = {
                    openGame(it)
                }
                onLoad = {
                    onFirstVisible()
                }
            }
            // The count check stops a repeated initView on the same RecyclerView from stacking a
            // second decoration and doubling the spacing. The same guard is used on the other
            // three lists.
            if(itemDecorationCount == 0){
                addItemDecoration(ThreeDpEdgeDecoration(this))
            }

            setRoundedPadding(1)

            val snapHelper = ItemSnapHelper()
            // Snapping to the start aligns the first visible lottery item with the list's leading
            // edge after a scroll.
            snapHelper.setSnapToStart(true)
            snapHelper.attachToRecyclerView(this)
        }

        rvLiveTable.apply {
            isNestedScrollingEnabled = false
            itemAnimator = null
            adapter = GameListAdapter(GameListAdapter.AdapterMode.INDEX_LIVE_GAMING_TABLE, homeCategory).apply {
                onGameClick = {
                    openGame(it)
                }
            }
            if(itemDecorationCount == 0){
                addItemDecoration(SixDpEdgeDecoration(this))
            }
        }

        rvGameFirm.apply {
            isNestedScrollingEnabled = false
            itemAnimator = null
            adapter = GameListAdapter(GameListAdapter.AdapterMode.INDEX_GAME_FIRM, homeCategory).apply {
                onGameClick = {
                    openGame(it)
                }
            }
            if(itemDecorationCount == 0) {
                addItemDecoration(SixDpSpacingDecoration(this))
            }

        }

        rvZenvoDex.apply {
            isNestedScrollingEnabled = false
            itemAnimator = null
            // 4 columns fit the at most 28 entries from refreshAdapterState into at most 7 rows.
            layoutManager = GridLayoutManager(context, 4)
            adapter = ZenvoDexAdapter { dict: ZenvoDexOutput.ThirdDict ->
                openGame(dict)
            }
            if(itemDecorationCount == 0) {
                addItemDecoration(GridSpacingDecoration())

            }

        }

        ivTelegram.setOnClickListener {
            openTelegram(it)
        }
        ivYoutube.setOnClickListener {
            openYoutube(it)
        }
        ivFacebook.setOnClickListener {
            openFacebook(it)
        }

        /// 监听相关flow
        observeViewModel()
    }

    /**
     * The list is computed on Dispatchers.Default and then submitted on Main, because adapter
     * updates must happen on the UI thread.
     */
    private fun loadAdapterData(d: GameListAdapter, c: GameListAdapter.AdapterMode) {
        lifecycleScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            val list = mapTablesToList(c)
            lifecycleScope.launch(Dispatchers.Main) {
                d.submitList(list)
            }
        }
    }

    private fun refreshAdapterState() {
        val d = binding
        (d.rvLiveTable.adapter as? GameListAdapter)?.let {
            loadAdapterData(it, GameListAdapter.AdapterMode.INDEX_LIVE_GAMING_TABLE)
        }

        (d.rvGameFirm.adapter as? GameListAdapter)?.let {
            loadAdapterData(it, GameListAdapter.AdapterMode.INDEX_GAME_FIRM)
        }

        // Keeps entries with type 3, a game category matching DZ or BY in any letter case, and no
        // closed dictionary status, then takes at most 28. A null hotGameData gives an empty list.
        val list = GameConfigManager.getZenvoDexData()?.hotGameData
            ?.filter {it.type == 3 && (it.gameCategory?.uppercase() == GameMenu.DZ.name.uppercase() || it.gameCategory?.uppercase() == GameMenu.BY.name.uppercase()) && !it.isDictSysClosed() }?.take(28).orEmpty()
        // The whole dictionary section is hidden when nothing passes the filter.
        d.groupZenvoDex.isVisible = list.isNotEmpty()
        (d.rvZenvoDex.adapter as? ZenvoDexAdapter)?.setData(list)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val d = binding
        if (hidden) onViewReady() else startGameTimeService()
        // The old polling job is cancelled first on every call, so repeated show events do not
        // leave several loops running.
        updateJob?.cancel()
        updateJob = null
        if (!hidden) {
            // Polling runs every 60000 ms (60 s) and only while the fragment is shown. Launched in
            // lifecycleScope, it also ends when the fragment is destroyed.
            updateJob = gameViewModel.getOpenGameLoopFlow(60000L).launchIn(lifecycleScope)
        }
    }

    /**
     * Holds the current open-game polling job, or null when none is running. It is written only by
     * onHiddenChanged.
     */
    private var updateJob: Job? = null

    override fun onPause() {
        super.onPause()
        // Treating a pause as hidden cancels polling while the screen is in the background.
        onHiddenChanged(true)
    }

    override fun onResume() {
        super.onResume()
        // The lists are rebuilt on each resume, then polling restarts only if the fragment is
        // currently visible.
        refreshAdapterState()
        onHiddenChanged(!isVisible)
    }

    companion object
}
