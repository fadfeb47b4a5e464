/*
 * Drives the red-envelope rain, timing red envelope, quest and free-spin flows under Robolectric.
 * Each test registers a member on the server state held by AppRun, logs in, and polls with follow
 * until the expected screen, dialog or server record appears. Rain and timing tests run
 * UserMessageService by hand inside withUserMessageService and wait there for the data it
 * delivers. Dialogs are found through ShadowDialog's latest dialog, or by walking fragment
 * managers with shown and shownIn. tearDown logs out and resets RedEnpRainManager, so one test's
 * rain state does not carry into the next.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.FloatingRainTimerView
import app.coroutine.md5
import app.redpacket.GrabSuccessDialog
import app.redpacket.ui.RedEnvelopeRainDialog
import app.redpacket.ui.RedEnvelopeRainTimerView
import app.redpacket.ui.RedPacketRainTimerView
import app.redpacket.ui.TimingRedEnpDialog
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.VipActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.SplashActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog.MissionPopUpDialog
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.RaldaTroActivity
import app.discover.DiscoverFragment
import org.sytavik.wbpalmstar.uex11818.ui.free_spin.GarreLinActivity
import app.garrelin.GarreLinGameDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import garrelin.GarreLinGameDialogFragment
import server.Bet
import server.RoutesEvents
import server.RoutesPromo
import start.loggedIn
import start.shows
import server.State
import server.extra
import start.AppRun
import start.logIn
import start.logInFromTheHomeBar
import start.logOut
import start.shownTexts
import start.tapText

/** The events (red-envelope rain, ...), reached from the app's start by a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class EventsTest {

    @After
    fun tearDown() {
        // Logging out comes first. The reset then clears RedEnpRainManager, which is reached
        // statically and so outlives each AppRun.
        logOut()
        // The app forgets the rain at a logout (UserMessageService's LogoutEvent).
        RedEnpRainManager.resetState()
    }

    /** The floating rain timer of type [type] laid over [activity], when it shows. */
    private fun <T : FloatingRainTimerView> rainTimer(activity: Activity, type: Class<T>): T? {
        // Depth-first search from a view. A view of the wanted type ends its branch and is
        // returned only if isShown. A hidden match yields null, so firstNotNullOfOrNull moves on
        // to its later siblings, and a match's own children are never searched.
        fun find(view: View): T? = when {
            type.isInstance(view) -> type.cast(view).takeIf { it!!.isShown }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // Starting at the decor view covers views laid over the activity's content as well as the
        // content itself.
        return find(activity.window.decorView)
    }

    /**
     * Runs the user-message service [activity] started, as Android does (Robolectric only records the
     * start), until [block] is done.
     */
    private fun <R> withUserMessageService(activity: Activity, block: () -> R): R {
        // Each call takes one entry off the shadow's started-service queue, so non-matching
        // intents are consumed. If the service was never started, the sequence ends at null and
        // first throws NoSuchElementException.
        val intent = generateSequence { shadowOf(activity).nextStartedService }
            .first { it.component?.className == UserMessageService::class.java.name }
        // Creates the service with the recorded intent and delivers one start command (flags 0,
        // startId 1), so its start-up work runs as after a real startService.
        val service = Robolectric.buildService(UserMessageService::class.java, intent).create().startCommand(0, 1)
        // block runs while the service is alive, so assertions inside it see what the service
        // delivers.
        try {
            return block()
        } finally {
            // destroy sits in finally, so the service stops even when block throws or an assertion
            // fails.
            service.destroy()
        }
    }

    @Test
    fun aRedEnvelopeIsGrabbedInTheRain() = AppRun().use { app ->
        val account = app.server.state.register("rain01", "secret1".md5())
        val main = app.logInFromTheHomeBar("rain01")
        // The rain begins two seconds ahead and runs 600 000 ms. The countdown timer therefore
        // shows first, and grabInTheRain must wait out those two seconds.
        val start = System.currentTimeMillis() + 2_000
        RoutesEvents.scheduleRain(app.server.state, start, start + 600_000)

        // The main screen counts down to the rain that the user's timeline announces.
        withUserMessageService(main) { grabInTheRain(app, main, account, start) }
    }

    private fun grabInTheRain(app: AppRun, main: Activity, account: server.Account, start: Long) {
        // follow returns the first activity that satisfies the check; the assertion then repeats
        // the check on main itself.
        app.follow { rainTimer(it, RedEnvelopeRainTimerView::class.java) != null }
        assertTrue(rainTimer(main, RedEnvelopeRainTimerView::class.java) != null)

        // The countdown runs out once the rain has begun: the grab timer takes its place.
        Thread.sleep((start - System.currentTimeMillis()).coerceAtLeast(0))
        // The real clock is slept until the start, with coerceAtLeast keeping the wait at zero if
        // it already passed. Then three seconds of the main looper's simulated time run the
        // countdown's pending callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        grabFromTheTimer(app, account, start)
    }

    /** The grab timer shows; a tap grabs the rain that started at [start], which the stand-in pays. */
    private fun grabFromTheTimer(app: AppRun, account: server.Account, start: Long) {
        // The timer is looked up again on the activity follow returned, relying on the condition
        // follow just saw true.
        val grab = app.follow { rainTimer(it, RedPacketRainTimerView::class.java) != null }.let { rainTimer(it, RedPacketRainTimerView::class.java)!! }
        // A down event then an up event at (1,1), both with zero times, form one tap on the inner
        // view from getRedEnpRainTimer.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            grab.getRedEnpRainTimer().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        app.follow { ShadowDialog.getLatestDialog() is GrabSuccessDialog }

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is GrabSuccessDialog)
        // Neither caller posts a deposit before this, so the balance is taken as the grab's
        // payout.
        val grabbed = account.balance
        assertTrue(grabbed > 0)
        // The grab is recorded under the rain's start in whole seconds. For example, a start of
        // 5_250 ms is stored as 5.
        assertEquals(setOf(start / 1000), app.server.state.extra.grabbed[account.userId])
        val amount = dialog.findViewById<TextView>(R.id.tv_amount).text.toString()
        // The dialog must show the balance with two decimals in US format, so a balance of 3.5
        // must read 3.50.
        assertEquals(String.format(java.util.Locale.US, "%.2f", grabbed), amount)
    }

    /** A rain that began at [start] falls when [name] logs in: its dialog asks him to join ([block]). */
    private fun inTheRainDialog(app: AppRun, name: String, start: Long, block: (Activity, android.app.Dialog) -> Unit) {
        // Callers pass a start a minute in the past, so the rain is already under way at login.
        // The join dialog is awaited instead of a countdown timer.
        RoutesEvents.scheduleRain(app.server.state, start, start + 600_000)
        val main = app.logInFromTheHomeBar(name)
        withUserMessageService(main) {
            app.follow { ShadowDialog.getLatestDialog() is RedEnvelopeRainDialog }
            assertTrue(ShadowDialog.getLatestDialog() is RedEnvelopeRainDialog)
            // block runs inside the service scope, so the join and close paths act while the
            // service still runs.
            block(main, ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun aRainAlreadyFallingIsJoinedFromItsDialog() = AppRun().use { app ->
        val account = app.server.state.register("rain02", "secret1".md5())
        // The rain started 60 000 ms ago and has 600 000 ms to run, so about nine minutes remain.
        // The same start is passed on so that the grabbed-set check matches.
        val start = System.currentTimeMillis() - 60_000
        inTheRainDialog(app, "rain02", start) { _, dialog ->
            dialog.findViewById<View>(R.id.tv_join).performClick()
            grabFromTheTimer(app, account, start)
        }
    }

    @Test
    fun aRainAlreadyFallingIsClosedFromItsDialog() = AppRun().use { app ->
        app.server.state.register("rain03", "secret1".md5())
        inTheRainDialog(app, "rain03", System.currentTimeMillis() - 60_000) { main, dialog ->
            dialog.findViewById<View>(R.id.tv_close).performClick()
            app.follow { !dialog.isShowing }
            // Closing must both hide the dialog and leave no grab timer on main.
            assertTrue(!dialog.isShowing && rainTimer(main, RedPacketRainTimerView::class.java) == null)
        }
    }

    @Test
    fun theTimingRedEnvelopeShowsOnTheNextScreen() = AppRun().use { app ->
        val account = app.server.state.register("timing01", "secret1".md5())
        // The 1000 deposit is what the amount check below relies on: the text must begin with 10.
        app.server.state.post(account, 1000.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.logInFromTheHomeBar("timing01")

        // The timeline hands out today's red envelope; the next screen the user opens shows it.
        withUserMessageService(main) { app.follow { RedEnpRainManager.timingRedEnpData != null } }
        // The wait below holds for a VipActivity with a showing TimingRedEnpDialog, so the
        // envelope must appear on the screen this click opens.
        main.findViewById<View>(R.id.m).performClick()
        val vip = app.follow { it is VipActivity && timingDialog(it) != null }

        // The dialog window's decor view is the root for text lookups. Each !! assumes the
        // fragment still shows its window.
        val dialog = timingDialog(vip)!!.dialog!!.window!!.decorView
        assertTrue(shownTexts(dialog).toString(), shownTexts(dialog).contains("Timing red envelope"))
        // startsWith accepts 10, 10.0 or 10.00, whatever format the dialog uses.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_amount).text.startsWith("10"))
    }

    @Test
    fun aScheduledRedEnvelopeIsOpenedFromItsDialog() = AppRun().use { app ->
        val account = app.server.state.register("timing02", "secret1".md5())
        app.server.state.post(account, 1000.0, State.BILL_DEPOSIT, "Deposit")
        // Clearing the static data first means the follow below can only succeed on data the
        // service delivers in this test.
        RedEnpRainManager.timingRedEnpData = null
        val main = app.logInFromTheHomeBar("timing02")
        withUserMessageService(main) { app.follow { RedEnpRainManager.timingRedEnpData != null } }
        main.findViewById<View>(R.id.m).performClick()
        val vip = app.follow { it is VipActivity && timingDialog(it) != null }

        // Open waits for the treasure's sprite art; a tap collects today's red envelope (1% of the deposits).
        val dialog = timingDialog(vip)!!.dialog!!.window!!.decorView
        val open = dialog.findViewById<View>(R.id.tv_confirm)
        // A click on a disabled view does not fire, so the test waits for the button to enable
        // before tapping.
        app.follow { open.isEnabled }
        assertTrue(open.isEnabled)
        open.performClick()
        // Both the credited balance and the already-opened hint are awaited. Then three simulated
        // seconds let the dialog's delayed steps run before the amount is looked for.
        app.follow { account.balance > 1000.0 && dialog.findViewById<View>(R.id.tv_already_opend_hint).isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        app.follow { dialog.findViewById<View>(R.id.tv_amount).isShown }

        // A deposit of 1000 plus its 1% gives 1010.0, compared within 0.001 to absorb floating
        // rounding.
        assertEquals(1010.0, account.balance, 0.001)
        assertEquals(View.GONE, open.visibility)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_amount).let { it.isShown && it.text.startsWith("10") })
    }

    /**
     * Only the activity's own fragment manager is searched, unlike shownIn, which also walks
     * nested fragments. A non-FragmentActivity throws ClassCastException.
     */
    private fun timingDialog(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<TimingRedEnpDialog>().firstOrNull { it.dialog?.isShowing == true }

    @Test
    fun aJoinedQuestShowsItsProgress() = AppRun().use { app ->
        val account = app.server.state.register("mission02", "secret1".md5())
        val state = app.server.state
        // This single bet exists before the quest is joined. The progress expected after joining,
        // 500.0/1000.0, can only come from it.
        state.bets.add(Bet(state.nextId(), "O${state.nextId()}", account.userId, "1", "Lottery", "1", "1", "Big", "Big", 2.0, 500.0, System.currentTimeMillis()))
        val main = app.loggedIn("mission02")
        // Clicking the first child of the view tagged DISCOVER switches to the Discover tab.
        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        app.follow { shows<DiscoverFragment>(it) }.findViewById<View>(R.id.quest_item).performClick()

        // The daily bet quest is not taken yet: no progress counts until the user joins it.
        val quests = app.follow { it is RaldaTroActivity && shownTexts(it.window.decorView).contains("0.0/1000.0") }
        quests.findViewById<View>(R.id.tv_quest_join).performClick()
        app.follow { shownTexts(it.window.decorView).contains("500.0/1000.0") }

        assertTrue(shownTexts(quests.window.decorView).toString(), shownTexts(quests.window.decorView).contains("500.0/1000.0"))
        // After joining, the member's joined set must hold exactly BET_QUEST, and the join button
        // must be gone.
        assertEquals(setOf(RoutesPromo.BET_QUEST), state.extra.questJoined[account.userId])
        assertEquals(View.GONE, quests.findViewById<View>(R.id.tv_quest_join).visibility)
    }

    @Test
    fun anUnclaimedQuestPopsUpAtTheStart() = AppRun().use { app ->
        val state = app.server.state
        val account = state.register("mission03", "secret1".md5())
        // The deposit is what lets the popup offer the first-deposit quest's reward.
        state.post(account, 100.0, State.BILL_DEPOSIT, "Deposit")

        // The member's session is open (the splash has wiped the last one) when the home data loads:
        // the start-up chain offers the first-deposit quest, whose reward is not claimed yet.
        app.launch { it is SplashActivity && HostManager.loadHostUrl().isNotBlank() }
        logIn("mission03")
        // shown searches nested fragment managers too, so the popup is found even if a child
        // fragment opened it.
        val main = app.follow { it is MainActivity && shown<MissionPopUpDialog>(it) != null }
        assertTrue(shown<MissionPopUpDialog>(main) != null)
        val texts = shownTexts(shown<MissionPopUpDialog>(main)!!.dialog!!.window!!.decorView)
        assertTrue(texts.toString(), texts.contains("First deposit: reward 10.00"))
    }

    @Test
    fun aTokenFreeSpinIsUsedFromTheList() = AppRun().use { app ->
        val state = app.server.state
        val account = state.register("spin01", "secret1".md5())
        // grantTokenSpin returns the spin's id, which picks its record out of freeSpins below.
        val spin = RoutesPromo.grantTokenSpin(state, account)
        val main = app.loggedIn("spin01")
        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        app.follow { shows<DiscoverFragment>(it) }.findViewById<View>(R.id.garre_lin_item).performClick()

        // The free spins list shows the unused token spin with its count.
        val spins = app.follow { it is GarreLinActivity && shownTexts(it.window.decorView).contains("x5") }
        assertTrue(shownTexts(spins.window.decorView).toString(), spins is GarreLinActivity && shownTexts(spins.window.decorView).contains("x5"))
        // Clicking the status view uses the spin straight away; no game dialog is expected for a
        // token spin.
        spins.findViewById<View>(R.id.tv_status).performClick()

        // A token spin is used at once: the stand-in marks it used.
        app.follow { state.extra.freeSpins.single { f -> f["id"] == spin }["status"] == 1 }
        // Status 1 means used. single throws unless exactly one record carries this id.
        assertEquals(1, state.extra.freeSpins.single { it["id"] == spin }["status"])
    }

    @Test
    fun aVoucherFreeSpinIsUsedOnOneOfItsMakersGames() = AppRun().use { app ->
        val state = app.server.state
        val account = state.register("spin02", "secret1".md5())
        // No spin is granted directly here, unlike the token test. The only spin comes from this
        // deposit.
        state.post(account, 500.0, State.BILL_DEPOSIT, "Deposit")
        val main = app.loggedIn("spin02")
        main.window.decorView.findViewWithTag<ViewGroup>("DISCOVER").getChildAt(0).performClick()
        app.follow { shows<DiscoverFragment>(it) }.findViewById<View>(R.id.garre_lin_item).performClick()
        val spins = app.follow { it is GarreLinActivity && shownTexts(it.window.decorView).contains("x5") }
        spins.findViewById<View>(R.id.tv_status).performClick()

        // The deposit's voucher spin is good for two of the slot maker's games: the user picks one.
        app.follow { shown<GarreLinGameDialog>(it) != null }
        val games = shown<GarreLinGameDialog>(spins)!!.dialog!!.window!!.decorView
        app.follow { shownTexts(games).contains("GOLDEN DRAGON") }
        assertTrue(shownTexts(games).toString(), shownTexts(games).containsAll(listOf("LUCKY FRUITS", "GOLDEN DRAGON")))
        // TREASURE REELS must be absent, which shows the game list is narrowed to the spin's
        // games.
        assertTrue(shownTexts(games).toString(), !shownTexts(games).contains("TREASURE REELS"))
        tapText(games, "GOLDEN DRAGON")
        app.follow { shown<GarreLinGameDialogFragment>(it) != null }
        // The play button lives in a second dialog, a GarreLinGameDialogFragment, that opens after
        // a game is tapped.
        shown<GarreLinGameDialogFragment>(spins)!!.dialog!!.findViewById<View>(R.id.playButton).performClick()

        // The spin is used on the picked game: the stand-in marks it used.
        val spin = state.extra.freeSpins.single { it["userId"] == account.userId }
        // The record is fetched once and its map read repeatedly, so the wait only sees a change
        // if the server updates this same map. single requires exactly one spin for the member.
        app.follow { spin["status"] == 1 }
        assertEquals(1, spin["status"])
        assertEquals("1102", spin["gameId"])
    }

    /** The dialog fragment of type [T] showing in [activity] or in one of its fragments. */
    private inline fun <reified T : androidx.fragment.app.DialogFragment> shown(activity: Activity): T? =
        shownIn((activity as FragmentActivity).supportFragmentManager, T::class.java)

    /**
     * Depth-first over fragments. A fragment of the wanted type whose dialog is showing is
     * returned; otherwise that fragment's child manager is searched. The result is null if nothing
     * shows.
     */
    private fun <T : androidx.fragment.app.DialogFragment> shownIn(fm: FragmentManager, type: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { f: Fragment ->
            (if (type.isInstance(f)) type.cast(f) else null)?.takeIf { it.dialog?.isShowing == true } ?: shownIn(f.childFragmentManager, type)
        }
}
