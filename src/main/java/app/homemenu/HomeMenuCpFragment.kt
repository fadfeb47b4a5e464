/*
 * Shows a horizontal strip of today's open lottery games on the home menu. HomeMenuViewModel's
 * lastLotteries flow feeds applyOpenGames, which filters the games by GameConfigManager flags and
 * passes them to TabBannerAdapter. MainViewModel's visibleStateFlow drives onHiddenChanged. That
 * method cancels pending work and, when the fragment is shown, starts refreshGameCp, which
 * refreshes the view model and schedules itself again every minute. Tapping a game records its
 * code and opens the lottery page. Tapping the entry row selects the CP category.
 */
package app.homemenu

import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import snap.OffsetSnapHelper
import app.base.SkinAwareFragment
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.AppGlobals
import app.livegame.HomeMenuViewModel
import n10.LogUtil
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.TodayOpenGameData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.coroutine.collect
import app.coroutine.coroutineErrorHandler
import app.coroutine.getColorResource
import app.coroutine.setDrawableResource
import app.coroutine.setStringResource
import px.FragmentProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.home.tabbanner.TabBannerAdapter
import vx.DividerItemDecoration
import app.chat.DensityUtils
import app.util.navigateToMain
import app.binding2.ViewHomeMenuCpBinding
import java.util.Locale

class HomeMenuCpFragment : SkinAwareFragment<ViewHomeMenuCpBinding>() {


    /**
     * Set by startInitialLoad and cleared two seconds after a lastLotteries emission. Adapter
     * refresh requests made while it is true are ignored; refreshGameCp neither reads nor sets it.
     */
    private var isLoading = false
    private val adapter by lazy { createAdapter() }

    private val mainViewModel: MainViewModel by FragmentProperty {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    private val homeMenuViewModel: HomeMenuViewModel by AppViewModelFactory.getInstance().let { factory ->
        FragmentProperty {
            ViewModelProvider(requireActivity(), factory).get(HomeMenuViewModel::class.java)
        }
    }


    override fun switchSkin(skinStyle: String) {
        super.switchSkin(skinStyle)
        val skinPrimary = context?.getColorResource("skinPrimary$skinStyle") ?: 0
        binding.ivArrow.setColorFilter(skinPrimary, PorterDuff.Mode.SRC_IN)
    }

    private var refreshJob: Job? = null
    /**
     * Called on every hidden change before any new refresh, so at most one minute-long refresh
     * loop is pending at a time.
     */
    fun cancelRequests() {
        refreshJob?.cancel()
        refreshJob = null
        adapter.cancel()
    }


    override val binding: ViewHomeMenuCpBinding by FragmentProperty {
        ViewBindingHelper.create(this, ViewHomeMenuCpBinding::class.java, null, false, BindingMode.INFLATE)
    }

    private fun ViewHomeMenuCpBinding.setupRecyclerView() {
        val rv = rvGames
        adapter.onRefresh = {
            startInitialLoad()
        }
        adapter.onItemClick = {
           openLotteryGame(rv,it)
        }
        if (rv.itemDecorationCount != 0) {
            for (i in 0 until rv.itemDecorationCount) {
                rv.removeItemDecorationAt(i)
            }
        }
        val itemDecoration = DividerItemDecoration(
            rv.context,
            LinearLayoutManager.HORIZONTAL
        )
        // The divider is a rectangle with only a 10dp right inset, so its intrinsic width, and the
        // gap between items in this horizontal list, comes from that inset.
        itemDecoration.setDrawable(
            InsetDrawable(
                ShapeDrawable(
                    RectShape()
                ),
                0,
                0,
                DensityUtils.dip2px(10),
                0
            )
        )
        rv.addItemDecoration(itemDecoration)
        rv.adapter = adapter
        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
        // Snapping to the first and last items too keeps the strip's ends aligned rather than
        // stopping part-way.
        val snapHelper = OffsetSnapHelper()
        snapHelper.setSnapToLast(true)
        snapHelper.setSnapToFirst(true)
        snapHelper.attachToRecyclerView(rvGames)
    }

    /**
     * Resource names are built from the lowercased theme; for example, theme "Dark" gives icon
     * "ic_nav_home_cp_dark" and title "vn_home_start_page_game_name_dark".
     */
    override fun ViewHomeMenuCpBinding.onBindingReady() {
        AppGlobals.instance.appearanceStyle.theme.lowercase(Locale.ROOT).let { skin ->
            ivIcon.setDrawableResource("ic_nav_home_cp_$skin")
        }
        AppGlobals.instance.appearanceStyle.theme.lowercase(Locale.ROOT).let { skin ->
            tvTitle.setStringResource("vn_home_start_page_game_name_$skin")
        }
        setupRecyclerView()

        binding.llCpEntry.setOnClickListener { onCpClick(it) }

        // view model 关联数据
        homeMenuViewModel.lastLotteries.collect(owner = this@HomeMenuCpFragment) {
            LogUtil.i("篩選遊戲配置 成功!!!")
            applyOpenGames(it?.rows)
            // Holds isLoading true for two more seconds after the list is applied, which throttles
            // repeated adapter refreshes.
            delay(2000)
            isLoading = false
        }
        // 收到通知時捲回最左邊
        scrollToTop()
        // 監聽hidden狀態
        observeHiddenChanges()
    }

    // 收到通知時捲回最左邊
    fun scrollToTop() {
        // The emitted value is ignored; every openGames emission scrolls the list back to position
        // 0, offset by 7dp.
        homeMenuViewModel.openGames.collect(owner = this) {
            (binding.rvGames.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(0, DensityUtils.dip2px(7))
        }
    }

    /**
     * Each call refreshes now and launches a job that calls this method again after 60 seconds.
     * refreshJob is overwritten, not cancelled, here, so callers must run cancelRequests first, as
     * onHiddenChanged does. Later refreshes are started from the IO dispatcher.
     */
    fun refreshGameCp() {
        LogUtil.d("refreshGameCP: ")
        homeMenuViewModel.refresh()

        // 每分鐘重新刷新一次
        refreshJob = lifecycleScope.launch(Dispatchers.IO + coroutineErrorHandler()) {
            delay(60 * 1000)
            refreshGameCp()
        }
    }


    /**
     * Content is made visible only for a non-empty list; an empty or null list leaves visibility
     * unchanged but still reaches setData.
     */
    private fun applyOpenGames(list: List<TodayOpenGameData>?) {
        if (!list.isNullOrEmpty()) {
            binding.llContent.visibility = View.VISIBLE
            binding.rvGames.visibility = View.VISIBLE
        }

        val allowedList = list?.filter { game: TodayOpenGameData ->
            val lottery = game.lastLottery
            val gameInfo = GameConfigManager.getGameDataByCode(GameConfigManager.getGameCodeByGameId(lottery?.gameId?.toLong()))

            // A game is kept only if its config is found, open equals 1 and sysOpen is not 0; a
            // missing lastLottery or unknown game id gives null config and drops the game.
            gameInfo?.open == 1 && gameInfo.sysOpen != 0
        }

        adapter.setData(allowedList)
    }

    /**
     * The lottery page is opened without arguments, so the chosen game reaches it only through
     * setLastGameCode, which must run before navigation.
     */
    private fun openLotteryGame(
        view: View,
        data: LastLotteryOutputData?
    ) {
        val gameCode = GameConfigManager.getGameCodeByGameId(data?.gameId?.toLong())
        GameConfigManager.setLastGameCode(gameCode)

        view.context.navigateToMain(NavPage.Main.LotteryGame())
    }

    private fun onCpClick(view: View) {
        homeMenuViewModel.selectCategory(HomeFirstLevelMenuCategory.GameMenu.CP)
    }

    private fun createAdapter(): TabBannerAdapter {
        return TabBannerAdapter()
    }

    private fun observeHiddenChanges() {
        // This collection uses viewLifecycleOwner, while the flow collections above use the
        // fragment itself as owner.
        mainViewModel.visibleStateFlow.collect(owner = viewLifecycleOwner) { visible ->
            // 同步更新 Fragment 状态
            onHiddenChanged(!visible)
        }
    }

    /**
     * Unlike refreshGameCp, this does not schedule further refreshes.
     */
    private fun startInitialLoad() {
        if (isLoading) {
            return
        }
        isLoading = true
        homeMenuViewModel.refresh()
    }

    /**
     * Cancelling before refreshing prevents a second minute loop from stacking when the fragment
     * is shown repeatedly.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        cancelRequests()
        // 切換到自己(HomeMenuCPFragment)就刷新資料
        if (!hidden) {
            refreshGameCp()
        }
    }

    companion object {
    }


}
