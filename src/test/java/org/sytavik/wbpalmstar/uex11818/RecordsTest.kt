package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.coroutine.md5
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.not_settle_up_yet.GameUnsettleUpActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.settled_up_today.GameTodayWinActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import server.Bet
import server.State
import start.AppRun
import start.texts
import start.logOut

/** Bet records, the unsettled and today's settled bets, reached by a logged-in user from the app's start. */
@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    @After
    fun tearDown() {
        logOut()
    }

    private fun shown(activity: Activity) = texts(activity.window.decorView)

    /** From the start, logged in with the home bar's login screen; back on the main screen. */
    private fun AppRun.loggedIn(user: String): Activity {
        val main = launch { it is MainActivity }
        main.findViewById<View>(R.id.btn_login).performClick()
        val login = follow { it is LoginActivity }
        login.findViewById<EditText>(R.id.et_account).setText(user)
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        return follow { it is MainActivity && LoginManager.isLogin() }
    }

    /** A bet of [user] on game 1 that the stand-in holds. */
    private fun State.bet(user: String, orderNo: String, money: Double, at: Long = System.currentTimeMillis()): Bet {
        val account = accounts.values.first { it.userName == user }
        return Bet(nextId(), orderNo, account.userId, "1", "1-minute lottery", "202612161100", "DWD", "Position",
            "3", 1.98, money, at).also { bets.add(it) }
    }

    @Test
    fun theUnsettledScreenShowsTheUsersOpenBet() = AppRun().use { app ->
        app.server.state.register("rec01", "secret1".md5())
        app.server.state.bet("rec01", "O7001", 120.0)
        val main = app.loggedIn("rec01")

        // As the side menu's unsettled row opens it (MenuFragment.openUnsettleActivity).
        main.startActivity(Intent(main, GameUnsettleUpActivity::class.java))
        val screen = app.follow { it is GameUnsettleUpActivity && "O7001" in shown(it) }

        assertTrue(screen is GameUnsettleUpActivity)
        val texts = shown(screen)
        assertTrue(texts.toString(), "1-minute lottery" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("120") })
    }

    @Test
    fun todaysWinShowsTheSettledBetAndTheDaysTotal() = AppRun().use { app ->
        app.server.state.register("rec03", "secret1".md5())
        // Placed two minutes ago: its draw is open, so the stand-in settles it when asked.
        app.server.state.bet("rec03", "O7003", 50.0, System.currentTimeMillis() - 120_000)
        val main = app.loggedIn("rec03")

        // As the side menu's today's-win row opens it (MenuFragment.openHomeActivity).
        main.startActivity(Intent(main, NavRoutes.gameTodayWinActivity))
        val screen = app.follow { it is GameTodayWinActivity && "202612161100" in shown(it) }

        assertTrue(screen is GameTodayWinActivity)
        val texts = shown(screen)
        assertTrue(texts.toString(), "1-minute lottery" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("50") })
    }
}
