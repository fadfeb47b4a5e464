package org.sytavik.wbpalmstar.uex11818.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import app.core.NavRoutes
import app.util.ConfigFileReader
import coroutine.networkSuccessHandler
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.ui.game.live.NavLiveGameActivity
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.getGoToPageTypeOrNull
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.list.GardeLixListActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import result.ActivityResultInfo

/**
 * The main screen between BaseMainActivity and the app's MainActivity: opens the game screens that
 * navToPage asks for, shows the home tab when the launch names no page, and hands the home data's
 * life cycle (ready, refreshing, loaded, logged in) to the subclass.
 */
abstract class AbstractHomeActivity : BaseMainActivity() {

    private var userReady = false

    /** The user (guest or logged in) is known and the home data can load. */
    abstract fun onUserReady()

    /** An activity result, as ActivityResultInfo. */
    abstract fun onResult(result: Any)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A logout (LogoutEvent -> userViewModel.onLogout) answers on logoutFlow once the server
        // has ended the session, or failed to: either way the app forgets it then.
        userViewModel.logoutFlow.networkSuccessHandler(this) { onLogoutDone() }
    }

    /**
     * The logout finished: the user's data and token are forgotten, the bar is rebuilt for a
     * visitor, and the home page hears of it (its top bar's login buttons come back).
     */
    fun onLogoutDone() {
        clearUserSession()
        refreshLoginState()
        syncNavigationBar()
        mainViewModel.requestPage()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The subclass has set its content and bound its navigation bar by now.
        if (!userReady) {
            userReady = true
            onUserReady()
        }
    }

    /**
     * With no page in the launch intent the home tab shows; otherwise BaseMainActivity opens that
     * page once the activity has started.
     */
    fun setupBaseViews() {
        if (getGoToPageTypeOrNull(intent) == null) {
            intent.putExtra("page_type", NavPage.Main.Home())
        }
    }

    /** Rebuilds the bottom navigation bar from the current configuration. */
    fun resetNavigation() {
        getNavigationBarManager().reset()
    }

    /** Shows or hides the loading state while the home data loads. */
    fun setRefreshing(refreshing: Boolean) {
        mainViewModel.setLoading(refreshing)
    }

    /** The home data arrived: the bar follows the page that shows. */
    open fun onHomeDataLoaded() {
        syncCurrentMainPage()
        syncNavigationBar()
    }

    /**
     * A login finished: the bar is rebuilt for the logged-in user, the home page hears of it
     * (a page event: its top bar's login buttons and balance, the quick deposit), and the home
     * data, which the login cleared (HomeViewModel.updateLoginStatus, HomeViewModelV2's
     * refreshCategories), loads again for the user (the home page's start-up dialogs wait for it).
     */
    fun onLoginSuccess() {
        refreshLoginState()
        mainViewModel.requestPage()
        onUserLoggedIn()
        onUserReady()
    }

    override fun onActivityResult(result: ActivityResult) {
        onResult(ActivityResultInfo(result.resultCode, result.data))
    }

    /** The lottery game list. */
    override fun openGameLobby() {
        activityLauncher.launch(Intent(this, GardeLixListActivity::class.java))
    }

    /**
     * The lottery game chosen in GameConfigManager.lastGameCode: a live game (one whose category
     * has a play configuration in the app, play_config/<cateCode>.json) on the live game screen,
     * any other on the lottery screen.
     */
    override fun openLotteryGame(isNoAnim: Boolean) {
        val cateCode = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode
        val isLive = cateCode != null && ConfigFileReader.readConfig(this, cateCode) != null
        activityLauncher.launch(Intent(this, if (isLive) NavLiveGameActivity::class.java else NavGardeLixActivity::class.java))
        if (isNoAnim) {
            overridePendingTransition(0, 0)
        }
    }

    override fun openObsanorLotteryGame(pr: Boolean) {
        activityLauncher.launch(Intent(this, NavRoutes.obsanorGameActivity))
        if (pr) {
            overridePendingTransition(0, 0)
        }
    }
}
