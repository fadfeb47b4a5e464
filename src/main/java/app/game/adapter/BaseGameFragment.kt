/*
 * Base fragment for game screens: it routes a chosen game to its destination, reads the screen's
 * category from the fragment arguments, and starts a game-time service for some categories. The
 * three view models come from the nested function objects below. Each one resolves against the
 * host activity, so every fragment in one activity shares the same instances. openGame dispatches
 * on the concrete BaseGame subtype, and for third-party firms also on the category parsed from the
 * firm's code. The result is a direct launch, a second-level menu opened through the shared menu
 * view model, or navigation in the main screen.
 */
package app.game.adapter

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.launchZenvoDex
import app.util.navigateToMain
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FavoriteViewModel
import app.viewmodel.GameViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import androidx.viewbinding.ViewBinding
import delegate.LazyValue
import flow.toLifecycleFlow
import fragment.BaseBindingFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.AllGameTimeService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

abstract class BaseGameFragment<VB : ViewBinding> : BaseBindingFragment<VB>() {

    // 获取分类数据
    val homeMenuViewModel by LazyValue(
        HomeMenuViewModelProvider(
            this,
            AppViewModelFactory.getInstance()
        )
    )

    // 加载游戏数据
    val gameViewModel by LazyValue(
        GameViewModelProvider(this, AppViewModelFactory.getInstance())
    )

    // 收藏管理
    private val favoriteViewModel by LazyValue(
        FavoriteViewModelProvider(
            this,
            AppViewModelFactory.getInstance()
        )
    )

    /**
     * Computed once on first access. When there are no arguments or no parcelable under this key,
     * the category falls back to HOT, which also lets startGameTimeService start the service.
     */
    val homeCategory by lazy { resolveCategory(this) }
    /**
     * Created on first access from the service's shared flow and tied to this fragment's lifecycle
     * through toLifecycleFlow.
     */
    val allGameTimeFlow by lazy { createGameTimeFlow(this) }

    /**
     * 打开一个游戏
     */
    fun openGame(data: BaseGame) {
        // Dispatch is on the runtime subtype, and any other BaseGame subtype matches no branch and
        // does nothing. ThirdDict passes gameCode in the third slot, where the LIVE branch passes
        // tableNo.
        when (data) {

            // -- 1. 彩票游戏
            is NavGameInfoOutput.Game -> {
                // The code is stored in GameConfigManager first, then the lottery page is opened
                // in the main screen; the page object itself carries no game code.
                GameConfigManager.setLastGameCode(data.code)
                navigateToMain(context, NavPage.Main.LotteryGame())
            }

            // -- 2. 三方游戏
            is ZenvoDexOutput.GameFirm -> {
                // Categories not listed below reach the else branch, and nothing opens.
                val category = HomeFirstLevelMenuCategory.valueOf(data.gameCateCode)
                when (category) {

                    // 这些类别可以直接游戏
                    HomeFirstLevelMenuCategory.GameMenu.SP, HomeFirstLevelMenuCategory.GameMenu.DJ,
                    HomeFirstLevelMenuCategory.GameMenu.QP, HomeFirstLevelMenuCategory.GameMenu.ESPORT,
                    -> {
                        // context?.let skips the launch when the fragment has no context instead
                        // of throwing.
                        context?.let {
                            it.launchZenvoDex(data)
                        }
                    }

                    // 电子、捕鱼需要选二级分类
                    HomeFirstLevelMenuCategory.GameMenu.DZ -> {
                        // A null firmCode is passed as an empty string, and the shared menu view
                        // model opens the second-level menu for this firm.
                        homeMenuViewModel.openZenvoDexSecondMenu(
                            HomeFirstLevelMenuCategory.GameMenu.DZ,
                            data.firmCode ?: ""
                        )
                    }

                    // Same as the DZ branch, with BY as the category.
                    HomeFirstLevelMenuCategory.GameMenu.BY -> {
                        homeMenuViewModel.openZenvoDexSecondMenu(
                            HomeFirstLevelMenuCategory.GameMenu.BY,
                            data.firmCode ?: ""
                        )
                    }

                    // 真人：桌号为空时直接启动游戏，不为空时跳转到指定桌号
                    HomeFirstLevelMenuCategory.GameMenu.LIVE -> {
                        // Example: a tableNo of null or "" launches the game directly; a tableNo
                        // of "8" navigates to ZenvoDex with firmType, firmCode and "8".
                        if (data.tableNo.isNullOrEmpty()) {
                            context?.let {
                                it.launchZenvoDex(data)
                            }
                        } else {
                            context?.let {
                                navigateToMain(
                                    it,
                                    NavPage.Others.ZenvoDex(data.firmType, data.firmCode, data.tableNo)
                                )
                            }
                        }
                    }

                    else -> {
                        // do nothing
                    }
                }
            }

            // -- 3. 三方字典游戏
            is ZenvoDexOutput.ThirdDict ->
                navigateToMain(
                    context,
                    NavPage.Others.ZenvoDex(data.firmType, data.firmCode, data.gameCode)
                )
        }
    }

    // 重写这个方法即可
    open fun onViewReady() {

    }

    companion object {
        @JvmStatic
        private fun resolveCategory(fragment: BaseGameFragment<*>): HomeFirstLevelMenuCategory {
            // getParcelable yields null when arguments are absent or the key is missing, so the
            // elvis operator returns HOT.
            return fragment.arguments?.getParcelable("home_detail_category")
                ?: HomeFirstLevelMenuCategory.GameMenu.HOT
        }

        @JvmStatic
        private fun createGameTimeFlow(fragment: BaseGameFragment<*>) =
            AllGameTimeService.allGameTimeFlow.toLifecycleFlow(fragment.lifecycle, 1000L)
    }

    /**
     * Open for subclasses. requireContext throws if the fragment is not attached, but it is
     * reached only when the category check passes.
     */
    open fun startGameTimeService() {
        // 只有热门和彩票分类才启动游戏时间服务
        val category = homeCategory
        // Example: CP or HOT starts the service; any other category, such as DZ, leaves it
        // unstarted.
        if (category == HomeFirstLevelMenuCategory.GameMenu.HOT || category == HomeFirstLevelMenuCategory.GameMenu.CP) {
            requireContext().startService(
                Intent(
                    requireContext(),
                    AllGameTimeService::class.java
                )
            )
        }
    }

    /**
     *  以下为 ViewModel 的创建
     *  均取自 Activity 作用域，多个 Fragment 共享同一个实例
     */

    // 分类菜单
    class HomeMenuViewModelProvider(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> HomeMenuViewModelV2 {

        /**
         * The parameter it is ignored, and the lookup uses the stored fragment's activity as
         * owner. requireActivity therefore throws if this runs while that fragment is not
         * attached.
         */
        override fun invoke(it: Fragment): HomeMenuViewModelV2 {
            return ViewModelProvider(
                fragment.requireActivity(),
                factory
            ).get(HomeMenuViewModelV2::class.java)
        }
    }

    // 游戏数据
    class GameViewModelProvider(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> GameViewModel {

        /**
         * Here too the argument is ignored, and repeated calls within one activity return the same
         * GameViewModel.
         */
        override fun invoke(it: Fragment): GameViewModel {
            // 取 Fragment 的 Activity 的实例，这样多个 Fragment 可以共享一个 ViewModel
            return ViewModelProvider(
                fragment.requireActivity(),
                factory
            ).get(GameViewModel::class.java)
        }
    }

    // 收藏
    class FavoriteViewModelProvider(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> FavoriteViewModel {

        /**
         * Same activity-scoped lookup; the property holding it is private, so subclasses cannot
         * reach this view model.
         */
        override fun invoke(it: Fragment): FavoriteViewModel {
            return ViewModelProvider(
                fragment.requireActivity(),
                factory
            ).get(FavoriteViewModel::class.java)
        }

    }


}
