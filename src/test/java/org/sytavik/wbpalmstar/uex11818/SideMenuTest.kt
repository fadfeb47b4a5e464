/*
 * Robolectric tests for the side menu's chase records, a single chase's turns, the home floating
 * button, the skin settings and the language switch. Chase tests seed a deposit and a three-turn
 * chase on the server, log in, and open the records through the Funds tab; they then check both
 * the screen and `account.balance`. Views are found by resource name through `view`, and `confirm`
 * taps the positive button of the newest showing `ConfirmDialog`. The skin tests compare
 * `SystemSettingsManager` before and after a tap. The language test traps the process exit and
 * restores VN afterwards.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.coroutine.md5
import app.dialog.ConfirmDialog
import app.home2.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import adapter.FabListAdapter
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB
import app.serviceselect.ServiceSelectDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record.ChaseRecordActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail.ChaseRecordDetailActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import server.Account
import server.Catalog
import server.RoutesChase
import start.AppRun
import start.shownTexts
import start.shows
import start.loggedIn
import start.logOut
import start.tapSideMenu
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.skinStyleColors
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.change_skin.SystemSettingsActivity
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.SplashActivity
import org.robolectric.Shadows.shadowOf
import java.security.Permission

/** The side menu and what it opens (the chase records and a chase's turns), and the home floating button. */
@RunWith(RobolectricTestRunner::class)
class SideMenuTest {

    @After
    fun tearDown() {
        // Ends the session `loggedIn` opened, so each test starts logged out.
        logOut()
    }

    /**
     * Looks the id up by resource name with `getIdentifier`, so the views can be found by their
     * layout names.
     */
    private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

    /** A chase of three turns from two minutes on, 10 a multiple, the middle turn twice. */
    private fun AppRun.chaseOf(account: Account) = RoutesChase.place(
        server.state, account, "1", "Big", "5", 10.0,
        (2..4).map { Catalog.turnOf(System.currentTimeMillis() + it * Catalog.TURN_MS) to if (it == 3) 2 else 1 }, 0,
    )

    /** The chase records, opened from the side menu of the Funds tab. */
    private fun AppRun.chaseRecords(main: Activity): Activity {
        // The Funds tab is found by its `FUNDS` tag, and the click goes to the tab's first child.
        main.window.decorView.findViewWithTag<ViewGroup>("FUNDS").getChildAt(0).performClick()
        // Waits for both the `MoneyFragment` and its `menu_chase_record` row, since the row only
        // exists once that tab's menu is built.
        follow { shows<MoneyFragment>(it) && it.findViewById<View>(it.resources.getIdentifier("menu_chase_record", "id", it.packageName)) != null }
        main.view<View>("menu_chase_record").performClick()
        // The records screen counts as ready only once the game name is drawn, which means the
        // chase list has loaded.
        return follow { it is ChaseRecordActivity && "1-minute lottery" in shownTexts(it.window.decorView) }
    }

    private fun confirm() {
        // Takes the last showing `ConfirmDialog` among all dialogs shown so far. It throws if none
        // is showing, which fails the test at once.
        val dialog = ShadowDialog.getShownDialogs().last { it is ConfirmDialog && it.isShowing } as ConfirmDialog
        dialog.binding.btnPositive.performClick()
    }

    @Test
    fun theChaseRecordsShowTheMembersChase() = AppRun().use { app ->
        val account = app.server.state.register("chase01", "secret1".md5())
        app.server.state.post(account, 100.0, server.State.BILL_DEPOSIT, "Deposit")
        app.chaseOf(account)

        val records = app.chaseRecords(app.loggedIn("chase01"))

        val shown = shownTexts(records.window.decorView)
        // `shown.toString()` is the failure message, so a failed check prints every text that was
        // on screen.
        assertTrue(shown.toString(), "1-minute lottery" in shown)
        // `chase_turns` formatted with 3 matches the three turns placed by `chaseOf`.
        assertTrue(shown.toString(), records.getString(R.string.chase_turns, 3) in shown)
        assertTrue(shown.toString(), records.getString(R.string.chase_status_chasing) in shown)
    }

    @Test
    fun stoppingAChaseRefundsItsOpenTurns() = AppRun().use { app ->
        val account = app.server.state.register("chase02", "secret1".md5())
        app.server.state.post(account, 100.0, server.State.BILL_DEPOSIT, "Deposit")
        app.chaseOf(account)
        val records = app.chaseRecords(app.loggedIn("chase02"))

        records.view<View>("btn_stop").performClick()
        confirm()
        app.follow { records.getString(R.string.chase_status_stopped) in shownTexts(it.window.decorView) }

        // Back to 100 after the 40 staked shows that stopping refunded all three open turns.
        assertEquals(100.0, account.balance, 0.001)
        assertTrue(shownTexts(records.window.decorView).toString(), records.getString(R.string.chase_status_stopped) in shownTexts(records.window.decorView))
    }

    @Test
    fun aChaseOpensItsTurnsAndATurnCanBeCancelled() = AppRun().use { app ->
        val account = app.server.state.register("chase03", "secret1".md5())
        app.server.state.post(account, 100.0, server.State.BILL_DEPOSIT, "Deposit")
        val chase = app.chaseOf(account)
        val records = app.chaseRecords(app.loggedIn("chase03"))

        // Taps the first row of the records list, which is the chase placed above.
        records.view<View>("recycler_view").let { (it as ViewGroup).getChildAt(0).performClick() }
        // Three "cancel turn" labels means the detail screen has drawn one row for each turn.
        val detail = app.follow { it is ChaseRecordDetailActivity && shownTexts(it.window.decorView).count { t -> t == it.getString(R.string.chase_cancel_turn) } == 3 }
        assertTrue(detail is ChaseRecordDetailActivity)
        assertEquals("1-minute lottery", detail.view<TextView>("tv_game_name").text.toString())

        // The second turn (twice the stake) is cancelled.
        val second = detail.view<ViewGroup>("recycler_view").getChildAt(1)
        second.findViewById<View>(detail.resources.getIdentifier("chip_cancel", "id", detail.packageName)).performClick()
        confirm()
        // One label fewer is the sign that the cancel went through and the list was redrawn.
        app.follow { shownTexts(it.window.decorView).count { t -> t == it.getString(R.string.chase_cancel_turn) } == 2 }

        // `chase.turns[1].first` is the bet id of the second turn, the one cancelled above.
        val secondBet = app.server.state.bets.first { it.id == chase.turns[1].first }
        assertEquals(3, secondBet.status)
        // 100 deposited, 40 staked for the three turns, then 20 refunded for the middle turn's two
        // multiples of 10.
        assertEquals(100.0 - 40.0 + 20.0, account.balance, 0.001)
        assertTrue(shownTexts(detail.window.decorView).contains(detail.getString(R.string.chase_turn_cancelled)))
    }

    @Test
    fun theHomeFloatingButtonListsItsEntriesAndOpensTheServiceChoice() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }

        main.view<View>("fab_layout").performClick()
        val list = main.view<RecyclerView>("rv")
        // Waits until the list is shown with all three entries laid out, so the child index below
        // matches the adapter index.
        app.follow { list.isShown && list.childCount == 3 }
        assertEquals(3, list.childCount)

        // Customer service: the config gives two service links, so the app asks which.
        val items = FabListAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        val at = (items.get(list.adapter) as List<*>).indexOfFirst { (it as HomeCombineFAB.HomeCombineFABEntity).type == HomeCombineFAB.HomeCombineFABType.CSKH }
        list.getChildAt(at).performClick()
        // The dialog is a fragment, so the wait checks the activity's fragment manager rather than
        // the shown dialogs.
        app.follow { (it as FragmentActivity).supportFragmentManager.fragments.any { f -> f is ServiceSelectDialog } }
        val dialog = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ServiceSelectDialog>().single()
        assertTrue(dialog.isAdded)
    }

    @Test
    fun theSettingsRowOpensTheSkinsAndAPickedSkinIsKept() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        app.tapSideMenu(main, "menu_os_setting")
        val settings = app.follow { it is SystemSettingsActivity && it.view<RecyclerView>("rv_skin").childCount > 0 }
        // The settings screen opens on the default skin, which the check after the tap relies on.
        assertTrue(SystemSettingsManager.isDefaultSkin())

        // Another skin than the one showing, where the app has one (the first commit declares only Blue).
        val index = skinStyleColors.indexOfFirst { it.name != SystemSettingsManager.getSkinStyle() }.coerceAtLeast(0)
        settings.view<RecyclerView>("rv_skin").getChildAt(index).performClick()
        app.follow { !SystemSettingsManager.isDefaultSkin() }

        assertEquals(skinStyleColors[index].name, SystemSettingsManager.getSkinStyle())
        // `currentColorIndex()` must follow the row tapped as well as the skin's name.
        assertEquals(index, SystemSettingsManager.currentColorIndex())
    }

    @Test
    fun aSkinTappedTwiceBeforeTheListIsLaidOutAgainIsKept() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        app.tapSideMenu(main, "menu_os_setting")
        val settings = app.follow { it is SystemSettingsActivity && it.view<RecyclerView>("rv_skin").childCount > 0 }

        // The second tap comes while the first one's refresh has left the rows without a position.
        val index = skinStyleColors.indexOfFirst { it.name != SystemSettingsManager.getSkinStyle() }.coerceAtLeast(0)
        val row = settings.view<RecyclerView>("rv_skin").getChildAt(index)
        // Two taps in a row on the same view, with no wait between them, so the second one comes
        // before the list is redrawn.
        row.performClick()
        row.performClick()
        app.follow { !SystemSettingsManager.isDefaultSkin() }

        assertEquals(skinStyleColors[index].name, SystemSettingsManager.getSkinStyle())
        assertEquals(index, SystemSettingsManager.currentColorIndex())
    }

    @Test
    fun aLanguagePickedInTheSideMenuIsKeptAndTheAppRestartsInIt() = AppRun().use { app ->
        val main = app.launch { it is MainActivity }
        // The app ends its process to restart: the exit is stopped here and seen.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        val exit = try {
            // `runCatching` keeps the exit's `SecurityException`, and the `finally` below removes
            // the manager even if the tap throws anything else.
            runCatching { app.tapSideMenu(main, "menu_language_en") }.exceptionOrNull()
        } finally {
            System.setSecurityManager(null)
        }
        // "exit 0" shows the app asked to end with status 0 while switching language.
        assertEquals("exit 0", exit?.message)
        // The restart goes through `SplashActivity`, which is read from the next activity started
        // by the main screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        try {
            // The restarted app's activities wrap their context in the kept language.
            val restarted = app.launch { it is MainActivity }
            assertEquals(LocaleType.EN, AppConfigManager.getLocaleType(restarted))
            // Besides the kept setting, the JVM default locale has been switched to English.
            assertEquals("en", java.util.Locale.getDefault().language)
        } finally {
            // Puts the kept language back to VN so later tests don't start in English.
            AppConfigManager.setLocaleType(main, LocaleType.VN)
        }
    }
}
