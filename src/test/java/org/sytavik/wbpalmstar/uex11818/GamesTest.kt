/*
 * Drives the app under Robolectric through a user's taps, against server state seeded in each
 * test, to check launching third-party games, moving money into and out of the makers' wallets,
 * and opening a mini game's page. Each test builds an AppRun and seeds app.server.state with
 * accounts, deposits, flags and wallet balances. It then uses follow to wait until the shown
 * activity meets a predicate, and asserts on both the screen and that server state. The helpers
 * find views by their exact shown text and climb to the nearest clickable ancestor, so taps land
 * where a user's would. tearDown logs out after each test so no login carries into the next.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.coroutine.md5
import app.core.NavRoutes
import app.dialog.ConfirmDialog
import app.home2.HomeBannerFragment
import app.home2.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.ZenvoDexActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.colorgame.ColorGameActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota.ConversionQuotaActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota._next.ConversionQuotaNextFragment
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import androidx.recyclerview.widget.RecyclerView
import server.Catalog
import server.State
import server.gameLaunches
import start.AppRun
import start.shownTexts
import start.shows
import start.tapText
import start.logOut

/** Third-party games: from the home tab into a maker's game, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /**
     * Runs after every test, including failed ones, so a test that starts as a guest never
     * inherits an earlier test's login.
     */
    @After
    fun tearDown() {
        logOut()
    }

    /** The page the home pager shows now (FragmentStateAdapter tags its pages "f" + item id). */
    private fun page(main: Activity): View? {
        // Walks from the activity's fragments to HomeFragment and then to its child
        // HomeBannerFragment; any missing link, such as before the home tab is attached, gives
        // null, so follow predicates simply poll again.
        val banner = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<HomeBannerFragment>()?.firstOrNull() ?: return null
        // With no items there is no current page to look up, so null is returned rather than
        // asking the adapter for an item id.
        if (banner.pagerAdapter.itemCount == 0) return null
        val pager = banner.requireView().findViewById<ViewPager2>(banner.binding.t.id)
        // Finds the current page by the tag FragmentStateAdapter gives it; for example, item id 3
        // gives tag "f3". The result is null if that page's fragment does not exist yet.
        return banner.childFragmentManager.findFragmentByTag("f" + banner.pagerAdapter.getItemId(pager.currentItem))?.view
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string exactly; hidden
     * subtrees are skipped whole, so a name that is off screen never matches.
     */
    private fun textView(view: View, text: String): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the home page's game of that name, as a user does (its tile takes the tap). */
    private fun tapGame(main: Activity, name: String) {
        // Starts at the game's label and climbs parents until one has a click listener, because
        // the tile takes the tap rather than its label.
        var view: View? = textView(page(main)!!, name)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        // If no ancestor had a listener, view is null here and the test stops with an exception.
        view!!.performClick()
    }

    /** From the start, logged in with the home bar's "Log in", back on the home page with its games. */
    private fun AppRun.loggedInOnTheHomePage(account: String): Activity {
        // Waits for MainActivity, then taps the home bar's login button, which must lead to
        // LoginActivity.
        launch { it is MainActivity }.findViewById<View>(R.id.btn_login).performClick()
        val login = follow { it is LoginActivity }
        login.findViewById<EditText>(R.id.et_account).setText(account)
        // Accounts are registered with "secret1".md5(), paired with this plain password typed into
        // the form.
        login.findViewById<EditText>(R.id.et_password).setText("secret1")
        login.findViewById<View>(R.id.btn_login).performClick()
        // Passes with a 30_000 limit instead of follow's default, once MainActivity is back with
        // LoginManager reporting a login and the current home page showing "Golden Dragon", so
        // tapGame can find that tile at once.
        return follow(30_000) { it is MainActivity && LoginManager.isLogin() && page(it)?.let { p -> "Golden Dragon" in shownTexts(p) } == true }
    }

    /**
     * A member with 800 deposited taps a maker's game. Exactly one launch must be recorded for
     * that user with firm "DZ" and game "dragon", and the game page must load that launch's URL.
     */
    @Test
    fun tappingAMakersGameLogsIntoTheMakerAndOpensItsGamePage() = AppRun().use { app ->
        val account = app.server.state.register("gina01", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.loggedInOnTheHomePage("gina01")

        tapGame(main, "Golden Dragon")
        val game = app.follow { it is ZenvoDexActivity }

        assertTrue(game is ZenvoDexActivity)
        // single() throws on zero or on more than one recorded launch, so a repeated launch
        // request fails the test as well.
        val launch = app.server.state.gameLaunches.single()
        assertEquals(listOf(account.userId, "DZ", "dragon"), listOf(launch.userId, launch.firmType, launch.gameCode))
        val web = game.findViewById<WebView>(R.id.web_view)
        // Robolectric's WebView shadow keeps the last URL passed to loadUrl, which must equal the
        // URL recorded for the launch.
        assertEquals(launch.url, shadowOf(web).lastLoadedUrl)
    }

    /**
     * Without a login, the tap must lead to LoginActivity, and the server must record no launch.
     */
    @Test
    fun aGuestTappingAMakersGameIsAskedToLogInAndNoGameOpens() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && page(it)?.let { p -> "Golden Dragon" in shownTexts(p) } == true }

        tapGame(main, "Golden Dragon")
        val shown = app.follow { it is LoginActivity }

        assertTrue(shown is LoginActivity)
        // Checks the server side too: no launch request may go out before the guest is sent to log
        // in.
        assertTrue(app.server.state.gameLaunches.isEmpty())
    }

    /**
     * With guestGames set, the game launches without an account, so the recorded launch has a null
     * userId but the same firm and game code.
     */
    @Test
    fun aGuestTappingAGuestOpenMakersGameOpensItsGamePageWithoutALogin() = AppRun().use { app ->
        app.server.state.guestGames = true
        val main = app.launch { it is MainActivity && page(it)?.let { p -> "Golden Dragon" in shownTexts(p) } == true }

        tapGame(main, "Golden Dragon")
        val game = app.follow { it is ZenvoDexActivity }

        // The activity's toString is the failure message, naming what opened instead.
        assertTrue(game.toString(), game is ZenvoDexActivity)
        val launch = app.server.state.gameLaunches.single()
        assertEquals(listOf(null, "DZ", "dragon"), listOf(launch.userId, launch.firmType, launch.gameCode))
        assertEquals(launch.url, shadowOf(game.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /**
     * With thirdTransfer set, opening the game moves the whole wallet into the maker's: 800
     * deposited leaves balance 0.0 and thirdWallets["DZ"] 800.0.
     */
    @Test
    fun withAutoTransferOnAGameLoginMovesTheWalletIntoTheMakersWallet() = AppRun().use { app ->
        app.server.state.thirdTransfer = true
        val account = app.server.state.register("gina07", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.loggedInOnTheHomePage("gina07")

        tapGame(main, "Golden Dragon")
        val game = app.follow { it is ZenvoDexActivity }

        assertTrue(game.toString(), game is ZenvoDexActivity)
        // Read straight from the account object once ZenvoDexActivity shows, so the transfer must
        // already be done by then.
        assertEquals(listOf(0.0, 800.0), listOf(account.balance, account.thirdWallets["DZ"]))
    }

    /** From the start, logged in, the transfer screen opened through its slot, showing the makers' wallets. */
    private fun AppRun.onTheTransferScreen(account: String): Activity {
        // Opens ConversionQuotaActivity by NavRoutes' class rather than through menus, then waits
        // until the "Slot World" row text is shown, as the sign the wallets have loaded.
        val main = loggedInOnTheHomePage(account)
        main.startActivity(Intent(main, NavRoutes.conversionQuotaActivityClass))
        return follow { it is ConversionQuotaActivity && "Slot World" in shownTexts(it.window.decorView) }
    }

    /** The transfer page of the wallet row showing [maker], the amount typed in and [button] tapped. */
    private fun AppRun.transfer(screen: Activity, maker: String, amount: String, button: Int) {
        // Taps the maker's row, waits for its transfer page, types the amount into et_amount and
        // presses the given button (btn_transfer_in or btn_transfer_out).
        tapRow(screen, maker)
        // Without this wait, et_amount may not be in the hierarchy yet and findViewById would
        // return null.
        follow { transferPage(screen as FragmentActivity) != null }
        screen.findViewById<EditText>(R.id.et_amount).setText(amount)
        screen.findViewById<View>(button).performClick()
    }

    /**
     * The same climb to a clickable ancestor as in tapGame, but searching the whole window.
     */
    private fun tapRow(screen: Activity, text: String) {
        var view: View? = textView(screen.window.decorView, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /**
     * Only a resumed ConversionQuotaNextFragment counts, so a page being closed after a transfer
     * no longer reads as open.
     */
    private fun transferPage(screen: FragmentActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<ConversionQuotaNextFragment>().firstOrNull { it.isResumed }

    /** The wallet row showing [maker]: its texts. */
    private fun row(screen: Activity, maker: String): List<String> {
        // Climbs from the maker label to the clickable row and returns all its shown texts; a
        // missing label gives an empty list, so follow keeps polling instead of throwing.
        var view: View? = textView(screen.window.decorView, maker)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        return view?.let { shownTexts(it) } ?: emptyList()
    }

    /**
     * Moving 300 into "Slot World" (wallet "DZ") from an 800 balance must leave 500 and 300 on the
     * server, and the screen must show both.
     */
    @Test
    fun aTransferIntoAMakersWalletMovesTheMoneyAndShowsBothBalances() = AppRun().use { app ->
        val account = app.server.state.register("gina02", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit")
        val screen = app.onTheTransferScreen("gina02")

        app.transfer(screen, "Slot World", "300", R.id.btn_transfer_in)
        // Waits for the transfer page to close and the row to refresh; startsWith accepts whatever
        // formatting follows the digits.
        app.follow { transferPage(it as FragmentActivity) == null && row(it, "Slot World").any { t -> t.startsWith("300") } }

        assertEquals(500.0, account.balance, 0.001)
        assertEquals(300.0, account.thirdWallets["DZ"]!!, 0.001)
        assertTrue(row(screen, "Slot World").toString(), row(screen, "Slot World").any { it.startsWith("300") })
        // The balance text updates apart from the row, so it gets its own wait before its
        // assertion.
        app.follow { screen.findViewById<TextView>(R.id.balance_text).text.startsWith("500") }
        assertTrue(screen.findViewById<TextView>(R.id.balance_text).text.startsWith("500"))
    }

    /**
     * The wallet holds 100 and 250 is asked out: a ConfirmDialog must say "Insufficient balance",
     * balance 800 and wallet 100 must not change, and the transfer page must stay resumed.
     */
    @Test
    fun aTransferOutOfMoreThanTheWalletHoldsIsRefusedAndMovesNothing() = AppRun().use { app ->
        val account = app.server.state.register("gina03", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit")
        account.thirdWallets["DZ"] = 100.0
        val screen = app.onTheTransferScreen("gina03")

        app.transfer(screen, "Slot World", "250", R.id.btn_transfer_out)
        // A lambda, so each call picks the latest ConfirmDialog Robolectric has seen that is still
        // showing.
        val dialog = { ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmDialog && it.isShowing } as ConfirmDialog? }
        app.follow { dialog() != null }

        assertTrue(shownTexts(dialog()!!.window!!.decorView).toString(), "Insufficient balance" in shownTexts(dialog()!!.window!!.decorView))
        assertEquals(800.0, account.balance, 0.001)
        assertEquals(100.0, account.thirdWallets["DZ"]!!, 0.001)
        assertFalse(transferPage(screen as FragmentActivity) == null)
    }

    /**
     * btn_recycle must empty both wallets: 120 + 80 back onto 800 gives 1000, shown with a
     * grouping comma as "1,000".
     */
    @Test
    fun allBackAtOnceEmptiesTheMakersWalletsIntoTheBalance() = AppRun().use { app ->
        val account = app.server.state.register("gina04", "secret1".md5())
        app.server.state.post(account, 800.0, State.BILL_DEPOSIT, "Deposit")
        account.thirdWallets["DZ"] = 120.0
        account.thirdWallets["LIVE"] = 80.0
        val screen = app.onTheTransferScreen("gina04")

        screen.findViewById<View>(R.id.btn_recycle).performClick()
        // Waits for both the "Slot World" row and the balance text to refresh before asserting on
        // them.
        app.follow { row(it, "Slot World").any { t -> t.startsWith("0") } && screen.findViewById<TextView>(R.id.balance_text).text.startsWith("1,000") }

        assertEquals(1000.0, account.balance, 0.001)
        assertEquals(listOf(0.0, 0.0), listOf(account.thirdWallets["DZ"], account.thirdWallets["LIVE"]))
        assertTrue(row(screen, "Evo Live").toString(), row(screen, "Evo Live").any { it.startsWith("0") })
        assertTrue(screen.findViewById<TextView>(R.id.balance_text).text.toString(), screen.findViewById<TextView>(R.id.balance_text).text.startsWith("1,000"))
    }

    /**
     * LIVE 50 must show in the "Evo Live" row and DZ 120 in "Slot World"; "SB Sports", with no
     * seeded wallet, must show 0.
     */
    @Test
    fun theTransferScreenShowsEveryMakersWalletWithItsBalance() = AppRun().use { app ->
        val account = app.server.state.register("gina05", "secret1".md5())
        account.thirdWallets["LIVE"] = 50.0
        account.thirdWallets["DZ"] = 120.0
        val screen = app.onTheTransferScreen("gina05")
        app.follow { row(it, "Evo Live").any { t -> t.startsWith("50") } }

        assertTrue(row(screen, "Evo Live").toString(), row(screen, "Evo Live").any { it.startsWith("50") })
        assertTrue(row(screen, "Slot World").toString(), row(screen, "Slot World").any { it.startsWith("120") })
        assertTrue(row(screen, "SB Sports").toString(), row(screen, "SB Sports").any { it.startsWith("0") })
    }

    @Test
    fun aCocosMiniGameFromTheHomePageOpensTheMiniGamePage() = AppRun().use { app ->
        app.loggedInOnTheHomePage("gina06".also { app.server.state.register(it, "secret1".md5()) })
        // A lambda, so each call reads the list from whichever activity app.shown is at that
        // moment.
        val row = { app.shown.findViewById<RecyclerView>(R.id.rvLottery) }
        // Waits up to a 60_000 limit until rvLottery holds at least as many items as
        // Catalog.games.
        app.follow(60_000) { it is MainActivity && (row()?.adapter?.itemCount ?: 0) >= Catalog.games.size }
        // Scrolls to the game's Catalog index on every poll until its name is shown, since
        // RecyclerView only creates rows near the visible range.
        app.follow { row().scrollToPosition(Catalog.games.indexOfFirst { g -> g.name == "Color game" }); "Color game" in shownTexts(row()) }
        tapText(row(), "Color game")
        val game = app.follow { it is ColorGameActivity }

        assertTrue(game is ColorGameActivity)
        val url = shadowOf(game.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.orEmpty()
        // The loaded URL must be https, point at /minigame, and carry gameId=9 and demo=0.
        assertTrue(url, url.startsWith("https://") && "/minigame?" in url && "gameId=9" in url && "demo=0" in url)
        // An empty token parameter fails the test, so the logged-in member's token must reach the
        // URL.
        assertFalse(url, "token=&" in url)
    }
}
