/*
 * Checks that both ways into InviteFriendDialog, the invite screen's tab and the roulette page's
 * invite bar, show the member's own link ending in "/register?code=" plus the account's
 * inviteCode. Each test registers an account, logs in, starts navigation by the call the app
 * itself makes, and waits with follow for the screen's data before opening the dialog. It then
 * searches the dialog's texts. tearDown logs out after each test.
 */
package org.sytavik.wbpalmstar.uex11818

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import agent.AgentViewModel
import app.coroutine.md5
import app.invite.InviteFragment
import app.invite.InviteFriendDialog
import app.util.openRouletteDetail
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteDetailActivity
import start.AppRun
import start.texts
import start.shows
import start.loggedIn
import start.logOut

/** The invite-friends screen, opened from the app's start by a logged-in user as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    /**
     * Logs out after each test so the next one starts without a session.
     */
    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Opened through navToPage with NavPage.Others.Marketing, the tab's dialog must show the
     * member's registration link.
     */
    @Test
    fun theInviteScreenSharesTheMembersOwnLink() = AppRun().use { app ->
        val account = app.server.state.register("invite01", "secret1".md5())

        // The bar's MARKETING item calls this.
        app.loggedIn("invite01").navToPage(NavPage.Others.Marketing)
        // Waits until InviteFragment is shown and AgentViewModel's agentOverview holds a Success,
        // so the tab has loaded data before it is tapped.
        val invite = app.follow {
            it is InviteFriendsActivity && shows<InviteFragment>(it) &&
                ViewModelProvider(it)[AgentViewModel::class.java].agentOverview.value is RepoApiResult.Success
        } as FragmentActivity
        val tab = invite.supportFragmentManager.fragments.first { it is InviteFragment }
        // Taps the tab's view with id R.id.e, which must open InviteFriendDialog.
        tab.requireView().findViewById<View>(R.id.e).performClick()
        // The follow result is dropped; once a dialog fragment has a view, the fragment itself is
        // fetched from the fragment list.
        val dialog = app.follow { invite.supportFragmentManager.fragments.any { f -> f is InviteFriendDialog && f.view != null } }
            .let { invite.supportFragmentManager.fragments.first { it is InviteFriendDialog } }

        // endsWith allows any host in front of the path and the member's code.
        assertTrue(texts(dialog.requireView()).any { it.endsWith("/register?code=${account.inviteCode}") })
    }

    /** The roulette page's invite bar (NavRoutes' invite-friend dialog) shares the member's own link too. */
    @Test
    fun theRoulettesInviteBarSharesTheMembersLink() = AppRun().use { app ->
        val account = app.server.state.register("invite02", "secret1".md5())

        // The home's roulette button calls this.
        openRouletteDetail(app.loggedIn("invite02"))
        // Waits until PromotionManager's roulette data has a promotion link ending in the member's
        // inviteCode, so the bar has data when it is tapped.
        val roulette = app.follow {
            it is RouletteDetailActivity && PromotionManager.getRouletteData()?.promotionLink?.endsWith(account.inviteCode) == true
        } as FragmentActivity
        // Tapping v_invite must add an InviteFriendDialog, which is waited for until it has a
        // view.
        roulette.findViewById<View>(R.id.v_invite).performClick()
        app.follow { roulette.supportFragmentManager.fragments.any { f -> f is InviteFriendDialog && f.view != null } }
        val dialog = roulette.supportFragmentManager.fragments.first { it is InviteFriendDialog }

        // The same check as the invite screen: one shown text must end in the member's own
        // register link.
        assertTrue(texts(dialog.requireView()).any { it.endsWith("/register?code=${account.inviteCode}") })
    }
}
