package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import api.AccountService
import app.core.NavRoutes
import app.coroutine.JsonUtils
import app.coroutine.md5
import app.home2.HomeFragment
import app.mine.MineFragment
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
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import server.State
import start.AppRun
import start.logOut

@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    private fun mine(activity: Activity) = (activity as FragmentActivity).supportFragmentManager.fragments
        .firstOrNull { it.isVisible && it is MineFragment }?.view

    private fun texts(activity: Activity): List<String> = mine(activity)?.let { start.texts(it) }.orEmpty()

    /** As the login screen does: the account's login, its data kept with the session token. */
    private fun logIn(userName: String, password: String) = runBlocking {
        val output = AccountRepository(ApiClient.createService(AccountService::class.java)).login(
            LoginInput().setAccount(userName).setPassword(password.md5()).setLoginSrc(2).setDeviceSn("")
        ).body()!!
        val loginData = JsonUtils.fromJson(output.t!!, NavRoutes.moshi, LoginOutput.Data::class.java)!!
        UserDataManager.loginData = loginData
        LoginManager.saveToken(loginData.token)
    }

    @After
    fun tearDown() {
        logOut()
    }

    @Test
    fun aLoggedInUserTappingMineSeesTheirNameAndBalance() = AppRun().use { app ->
        val account = app.server.state.register("minnie01", "secret1".md5())
        app.server.state.post(account, 2500.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.launch { it is MainActivity && (it as FragmentActivity).supportFragmentManager.fragments.any { f -> f is HomeFragment && f.isVisible } }
        logIn("minnie01", "secret1")

        main.window.decorView.findViewWithTag<ViewGroup>("MINE").getChildAt(0).performClick()
        app.follow { texts(it).any { t -> t.contains("2,500") } && texts(it).contains("V3 ") }

        assertTrue(mine(main) != null)
        assertTrue(texts(main).contains("minnie01"))
        assertTrue(texts(main).toString(), texts(main).any { it.contains("2,500") })
        // 2500 deposited: VIP 3 (from 2000) on the way to VIP 4.
        assertTrue(texts(main).containsAll(listOf("V3 ", "V4 ")))
    }
}
