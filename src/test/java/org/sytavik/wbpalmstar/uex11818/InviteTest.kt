package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import agent.AgentViewModel
import api.AccountService
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.home2.HomeFragment
import app.invite.InviteFragment
import app.invite.InviteFriendDialog
import app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import start.AppRun

/** The invite-friends screen, opened from the app's start by a logged-in user as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    @After
    fun tearDown() {
        UserDataManager.setLoginData(null)
        LoginManager.removeToken()
    }

    private inline fun <reified T> shows(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.any { it.isVisible && it is T }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The app started, then the user logged in as the login screen does; the main screen. */
    private fun AppRun.loggedIn(user: String): BaseMainActivity {
        val main = launch { it is MainActivity && shows<HomeFragment>(it) }
        runBlocking {
            val output = AccountRepository(ApiClient.createService(AccountService::class.java))
                .login(LoginInput().setAccount(user).setPassword("secret1".md5()).setLoginSrc(2).setDeviceSn("")).body()!!
            val loginData = JsonUtils.fromJson(output.t!!, NavRoutes.moshi, LoginOutput.Data::class.java)!!
            UserDataManager.loginData = loginData
            LoginManager.saveToken(loginData.token)
        }
        return main as BaseMainActivity
    }

    @Test
    fun theInviteScreenSharesTheMembersOwnLink() = AppRun().use { app ->
        val account = app.server.state.register("invite01", "secret1".md5())

        // The bar's MARKETING item calls this.
        app.loggedIn("invite01").navToPage(NavPage.Others.Marketing)
        val invite = app.follow {
            it is InviteFriendsActivity && shows<InviteFragment>(it) &&
                ViewModelProvider(it)[AgentViewModel::class.java].agentOverview.value is RepoApiResult.Success
        } as FragmentActivity
        val tab = invite.supportFragmentManager.fragments.first { it is InviteFragment }
        tab.requireView().findViewById<View>(R.id.e).performClick()
        val dialog = app.follow { invite.supportFragmentManager.fragments.any { f -> f is InviteFriendDialog && f.view != null } }
            .let { invite.supportFragmentManager.fragments.first { it is InviteFriendDialog } }

        assertTrue(texts(dialog.requireView()).any { it.endsWith("/register?code=${account.inviteCode}") })
    }
}
