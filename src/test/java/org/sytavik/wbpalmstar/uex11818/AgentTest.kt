/*
 * Runs the agent and invite screens end to end under Robolectric. Each test opens an AppRun, seeds
 * app.server.state (accounts stored with the md5 of their password, lower members linked by
 * superId, deposits, bets and invitation codes), reaches a screen through MainActivity's navToPage
 * or by starting its activity, then taps views and waits with app.follow until a condition on the
 * app holds. Afterwards it checks what the screens show and what the server's state recorded. The
 * helpers openInviteScreen, openOverview, registerAsAgent and openMembers share the opening steps,
 * and tearDown logs out between tests.
 */
package org.sytavik.wbpalmstar.uex11818

import android.view.View
import agent.AgentOverviewGuideDialog
import agent.AgentInfoRuleDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.coroutine.md5
import app.home2.HomeFragment
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsOverviewFragment
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.join_cooperation.JoinCooperationActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterAgentRuleActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.register.RegisterAgentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.NewInvitationCodeActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.InvitationCodeActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.robolectric.util.ReflectionHelpers
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member.MemberActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member.NewMemberActivity
import server.extra
import server.RoutesAgent
import server.Catalog
import app.invite.InviteFriendsIntroFragment
import app.util.reformatMoney
import start.texts
import server.State
import start.AppRun
import start.confirmDialog
import start.logOut
import start.loggedIn
import start.shownTexts
import start.shows
import start.tapText
import android.widget.Spinner
import server.Bet
import util.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.commission.CommissionActivity
import start.textView
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member.MemberRebateModifyActivity

/** The agent plan and the agent / invite screens, opened from the app's start as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class AgentTest {

    /**
     * Logs out after every test, so a session one test opened does not carry into the next.
     */
    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Follows the AGENT path: the rules page, then its join link, which opens the contacts page in
     * its agent mode.
     */
    @Test
    fun theAgentRulesLeadToTheAgentsContacts() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) } as BaseMainActivity

        // The bar's AGENT item calls this.
        main.navToPage(NavPage.Others.RegisterAgentRule)
        // follow returns the activity that meets the condition, here the rules page.
        val rules = app.follow { it is RegisterAgentRuleActivity } as RegisterAgentRuleActivity
        assertEquals(View.VISIBLE, rules.binding.btnRegister.visibility)

        // Taps the view showing the join title, as a user would, instead of calling the page's
        // code.
        tapText(rules.window.decorView, rules.getString(R.string.join_cooperation_title))
        val join = app.follow { it is JoinCooperationActivity } as JoinCooperationActivity

        assertTrue(join.isAgent)
        val shown = shownTexts(join.window.decorView)
        // shownTexts gathers the texts on screen; the agent phone from the server's state must be
        // among them.
        assertTrue(shown.contains(app.server.state.agentPhone))
        // The agents' contacts hide the remark and the channels the config leaves empty.
        assertFalse(join.binding.remarkLayout.isShown)
        assertFalse(join.binding.rlZalo.isShown)
    }

    /** Logged in as [user], the invite screen as the bar's MARKETING item opens it. */
    private fun openInviteScreen(app: AppRun, user: String): FragmentActivity {
        // loggedIn gives back the main activity, where the navigation starts.
        app.loggedIn(user).navToPage(NavPage.Others.Marketing)
        return app.follow { it is InviteFriendsActivity } as FragmentActivity
    }

    /** A new member [user]'s invite screen's Overview page, as its overview icon opens it. */
    private fun openOverview(app: AppRun, user: String): Fragment {
        // Accounts are stored with the md5 of their password, as the registration test reads them
        // back.
        app.server.state.register(user, "secret1".md5())
        val invite = openInviteScreen(app, user)
        invite.findViewById<View>(R.id.overview_icon).performClick()
        // Waits until the Overview fragment shows, then takes it from the activity's fragment
        // manager.
        app.follow { shows<InviteFriendsOverviewFragment>(it) }
        return invite.supportFragmentManager.fragments.first { it is InviteFriendsOverviewFragment }
    }

    @Test
    fun theInviteOverviewExplainsHowTheCommissionIsEarned() = AppRun().use { app ->
        val overview = openOverview(app, "agent01")
        val invite = overview.requireActivity()

        overview.requireView().findViewById<View>(R.id.first_detail_button).performClick()
        // Waits until the guide dialog is added and has made its view, since its texts are read
        // from that view.
        app.follow { invite.supportFragmentManager.fragments.any { f -> f is AgentOverviewGuideDialog && f.view != null } }
        val guide = invite.supportFragmentManager.fragments.first { it is AgentOverviewGuideDialog } as AgentOverviewGuideDialog
        assertTrue(shownTexts(guide.requireView()).contains(invite.getString(R.string.agent_guide_commission_rule)))

        // Closes it by its text; the follow then waits for the dialog to leave the fragment
        // manager, not just to hide.
        tapText(guide.requireView(), invite.getString(R.string.agent_guide_close))
        app.follow { invite.supportFragmentManager.fragments.none { f -> f is AgentOverviewGuideDialog } }
        assertFalse(invite.supportFragmentManager.fragments.any { it is AgentOverviewGuideDialog })
    }

    @Test
    fun theInviteRulesShowThePlansLevels() = AppRun().use { app ->
        app.server.state.register("agent10", "secret1".md5())

        val invite = openInviteScreen(app, "agent10")
        invite.findViewById<View>(R.id.intro_icon).performClick()
        // A function, so each call reads the screen as it is at that moment.
        val shown = { shownTexts(invite.window.decorView) }
        val level = RoutesAgent.LEVELS.first()
        // Waits for the intro page and the first level's name; the other levels are then checked
        // without waiting.
        app.follow { shows<InviteFriendsIntroFragment>(it) && level["name"] in shown() }

        RoutesAgent.LEVELS.forEach {
            // The messages print the texts on screen, so a failure shows what was there.
            assertTrue(shown().toString(), it["name"] in shown())
            // commRate goes through reformatMoney(2, false) and gets a percent sign, the form the
            // page must show.
            assertTrue(shown().toString(), "${it["commRate"]!!.reformatMoney(2, false)}%" in shown())
        }
    }

    @Test
    fun theOverviewsRulesListTheGamesThatEarnCommission() = AppRun().use { app ->
        val overview = openOverview(app, "agent11")
        val invite = overview.requireActivity()
        overview.requireView().findViewById<View>(R.id.rule_button).performClick()
        // Empty until the rule dialog exists with a view, so polling it before then does not
        // throw.
        val shown = { invite.supportFragmentManager.fragments.firstOrNull { it is AgentInfoRuleDialog }?.view?.let(::shownTexts).orEmpty() }
        // The lottery games under their category's name, each maker under its category's row.
        val lottery = Catalog.cates.first().let { c -> listOf(c.name, Catalog.games.filter { it.cateId == c.id }.joinToString(",\n") { it.name }) }
        // Waits for the first category's name and its games' names as one text joined by comma and
        // newline.
        app.follow { shown().containsAll(lottery) }

        assertTrue(shown().toString(), shown().containsAll(lottery))
        // For the LIVE and DZ categories, the row's label and the first maker of that category
        // must both show.
        mapOf("LIVE" to R.string.hs_9web_3375_text, "DZ" to R.string.hs_toctian_5630_text).forEach { (cate, row) ->
            assertTrue(shown().toString(), shown().containsAll(listOf(invite.getString(row), Catalog.firms.first { it.cateCode == cate }.firmName)))
        }
    }

    @Test
    fun theAgentsCommissionMovesToTheBalance() = AppRun().use { app ->
        val state = app.server.state
        val agent = state.register("agent02", "secret1".md5())
        // superId makes friend02 agent02's lower member, so its deposit counts toward the agent's
        // commission.
        val friend = state.register("friend02", "secret1".md5()).apply { superId = agent.userId }
        // The stand-in pays 1% of a lower member's deposits: 10.
        state.post(friend, 1000.0, State.BILL_DEPOSIT, "Deposit")
        // The balance before claiming, compared after the transfer.
        val before = agent.balance

        val invite = openInviteScreen(app, "agent02")
        invite.findViewById<View>(R.id.overview_icon).performClick()
        // Reads the commission text from the Overview fragment afresh on each call.
        val commission = { invite.supportFragmentManager.fragments.first { it is InviteFriendsOverviewFragment }
            .requireView().findViewById<TextView>(R.id.tv_commission).text.toString() }
        // Waits for the overview and for 10 in its commission text.
        app.follow { shows<InviteFriendsOverviewFragment>(it) && commission().contains("10") }
        // The month tabs: the friend's deposit this month, nothing last month.
        val overview = invite.supportFragmentManager.fragments.first { it is InviteFriendsOverviewFragment }.requireView()
        // Last month's tab: the friend joined this month, so no new registrations there.
        overview.findViewById<View>(R.id.last_month_tab).performClick()
        assertEquals("0", overview.findViewById<TextView>(R.id.tv_new_register).text.toString())
        overview.findViewById<View>(R.id.this_month_tab).performClick()
        // This month's team recharge is the friend's 1000 deposit, with the dollar sign and the
        // app's number format.
        assertEquals("${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatNumericString("1000.0")}",
            overview.findViewById<TextView>(R.id.tv_team_recharge).text.toString())

        overview.findViewById<View>(R.id.invite_button).performClick()
        // The invite button first asks for confirmation; confirmDialog returns the dialog now
        // shown.
        val ask = confirmDialog()!!
        ask.findViewById<View>(R.id.btn_positive).performClick()
        // Waits for a different dialog, the transfer's result, so the balance is read after the
        // server answered.
        app.follow { confirmDialog().let { it != null && it !== ask } }
        assertNotSame(ask, confirmDialog())
        // The 10 of commission moved to the balance; 0.001 allows for double rounding.
        assertEquals(before + 10.0, agent.balance, 0.001)

        // After the result dialog is closed, the commission text must drop the 10 now paid out.
        confirmDialog()!!.findViewById<View>(R.id.btn_positive).performClick()
        app.follow { !commission().contains("10") }
        assertFalse(commission().contains("10"))
    }

    /** From the start through the agent rules' Register button, the form filled in and sent. */
    private fun registerAsAgent(app: AppRun, account: String): Activity {
        // Same start as the rules test: the home screen, then the rules page.
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) } as BaseMainActivity
        main.navToPage(NavPage.Others.RegisterAgentRule)
        val rules = app.follow { it is RegisterAgentRuleActivity }
        // Taps the register text on the rules page to open the agent form.
        tapText(rules.window.decorView, rules.getString(R.string.agent_register))
        val form = app.follow { it is RegisterAgentActivity }
        form.findViewById<EditText>(R.id.et_account).setText(account)
        form.findViewById<EditText>(R.id.et_password).setText("secret1")
        form.findViewById<EditText>(R.id.et_password_again).setText("secret1")
        form.findViewById<EditText>(R.id.et_name).setText("Agent Smith")
        form.findViewById<EditText>(R.id.et_phone).setText("0907654321")
        tapText(form.window.decorView, form.getString(R.string.agent_register_submit))
        // Returns as soon as the form is sent; callers wait for the outcome themselves.
        return form
    }

    @Test
    fun theAgentRulesRegisterANewAgent() = AppRun().use { app ->
        registerAsAgent(app, "agent03")

        // Success ends on the main activity with a session.
        app.follow { it is MainActivity && LoginManager.isLogin() }
        val account = app.server.state.findByName("agent03")!!
        // The server kept the md5 of the typed password and the name from the form.
        assertEquals("secret1".md5(), account.password)
        assertEquals("Agent Smith", account.fullName)
        assertTrue(LoginManager.isLogin())
    }

    @Test
    fun aTakenAgentAccountShowsTheServersRefusal() = AppRun().use { app ->
        app.server.state.register("agent04", "x")

        // agent04 already exists with another password, so the server refuses the new account.
        val form = registerAsAgent(app, "agent04")
        app.follow { confirmDialog() != null }

        assertTrue(texts(confirmDialog()!!.window!!.decorView).contains("Account already exists"))
        // No session starts and the form stays open.
        assertFalse(LoginManager.isLogin())
        assertFalse(form.isFinishing)
        // No second account with that name was made.
        assertEquals(1, app.server.state.accounts.values.count { it.userName == "agent04" })
    }

    @Test
    fun theInviteDetailsListTheFriendsAndTheMonths() = AppRun().use { app ->
        val state = app.server.state
        val agent = state.register("agent05", "secret1".md5())
        // friend05 under agent05 with a 1000 deposit, which brings the agent 10.
        val friend = state.register("friend05", "secret1".md5()).apply { superId = agent.userId }
        state.post(friend, 1000.0, State.BILL_DEPOSIT, "Deposit")

        val invite = openInviteScreen(app, "agent05")
        // Opens the details page; its first tab lists friends, its second tab months.
        invite.findViewById<View>(R.id.detail_icon).performClick()
        val shown = { shownTexts(invite.window.decorView) }
        // The friend's row: the masked name, its deposits (1000) and the 1% they brought, as the app writes money.
        val money = { amount: Double -> "${MoneyManager.DOLLAR_SIGN} ${CurrencyFormatter.formatNumericString(amount.toString())}" }
        // fr***5 is friend05 as the list masks it: first two letters, three stars, last character.
        app.follow { "fr***5" in shown() }
        assertTrue(shown().toString(), "fr***5" in shown())
        assertTrue(shown().toString(), money(1000.0) in shown())
        assertTrue(shown().toString(), money(10.0) in shown())

        tapText(invite.window.decorView, invite.getString(R.string.tab_title_second))
        // This month as yyyy-MM in the US locale, the label the second tab shows.
        val month = SimpleDateFormat("yyyy-MM", Locale.US).format(Date())
        app.follow { month in shown() }
        assertTrue(shown().toString(), month in shown())
        // The month's row carries the friend's 10 of commission.
        assertTrue(shown().toString(), money(10.0) in shown())
    }

    /** The promotion hub's member page (FullPromotionActivity.member; nothing in the app opens the hub). */
    private fun openMembers(app: AppRun, user: String): Activity {
        val main = app.loggedIn(user)
        // Started straight from the logged-in main activity.
        main.startActivity(Intent(main, MemberActivity::class.java))
        return app.follow { it is MemberActivity }
    }

    @Test
    fun aSubMemberIsAddedAndListed() = AppRun().use { app ->
        val state = app.server.state
        val agent = state.register("agent06", "secret1".md5())
        // Gives the agent an invitation code first, so the add-member form opens at once; the next
        // test shows the form offering a code when there is none.
        state.extra.invites.add(linkedMapOf("id" to 1, "code" to "${agent.inviteCode}1", "userId" to agent.userId.toInt(), "hyType" to 1,
            "createTime" to System.currentTimeMillis()))
        val members = openMembers(app, "agent06")

        members.findViewById<View>(R.id.btn_right).performClick()
        // Waits until the add-member form has made its views.
        val form = app.follow { it is NewMemberActivity && it.findViewById<View>(R.id.f) != null }
        val name = form.findViewById<EditText>(R.id.f)
        name.setText("member06")
        form.findViewById<EditText>(R.id.e).setText("abc12345")
        // Leaving the account field asks the server whether the name is free.
        name.onFocusChangeListener.onFocusChange(name, false)
        app.follow { form.findViewById<TextView>(R.id.j).text.isEmpty() }
        form.findViewById<View>(R.id.d).performClick()

        // The form closes on success.
        app.follow { form.isFinishing }
        val added = state.findByName("member06")!!
        // The new member hangs under the agent and keeps the md5 of its password.
        assertEquals(agent.userId, added.superId)
        assertEquals("abc12345".md5(), added.password)

        // The member page opened again lists the new member.
        members.startActivity(Intent(members, MemberActivity::class.java))
        // Matches only the newly started member page, not the first one still open, once it lists
        // member06.
        val list = app.follow { it is MemberActivity && it !== members && "member06" in shownTexts(it.window.decorView) }
        assertTrue("member06" in shownTexts(list.window.decorView))
    }

    @Test
    fun anInvitationCodeIsCreatedWithItsRebates() = AppRun().use { app ->
        val agent = app.server.state.register("agent07", "secret1".md5())
        val members = openMembers(app, "agent07")
        members.findViewById<View>(R.id.btn_right).performClick()

        // Without an invitation code the add-member form offers to make one.
        app.follow { it is NewMemberActivity && confirmDialog() != null }
        // Accepting opens the code form.
        confirmDialog()!!.findViewById<View>(R.id.btn_positive).performClick()
        // Waits until the rebate list's adapter holds four rows.
        val codeForm = app.follow { it is NewInvitationCodeActivity &&
            (it.findViewById<RecyclerView>(R.id.rebate_list).adapter?.itemCount ?: 0) == 4 }
        // The adapter count alone does not mean the rows are laid out; their EditTexts exist only
        // as child views.
        app.follow { (codeForm.findViewById<RecyclerView>(R.id.rebate_list).childCount) == 4 }
        val list = codeForm.findViewById<RecyclerView>(R.id.rebate_list)
        // Types 1 to 4 into the rows in their shown order.
        for (i in 0 until list.childCount) list.getChildAt(i).findViewById<EditText>(R.id.etRebate).setText("${i + 1}")
        codeForm.findViewById<View>(R.id.btn_save).performClick()

        app.follow { codeForm.isFinishing }
        assertTrue(codeForm.isFinishing)
        // single also proves exactly one code was stored for the agent.
        val code = app.server.state.extra.invites.single { it["userId"] == agent.userId.toInt() }
        // The rebates come back as integers in row order.
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(1, 2, 3, 4), (code["rebateConfigs"] as List<Map<String, Any?>>).map { it["rebate"] })
    }

    @Test
    fun theMembersRebatesAreChanged() = AppRun().use { app ->
        val state = app.server.state
        val agent = state.register("agent08", "secret1".md5())
        // friend08 is a lower member of agent08, so the member page lists it.
        state.register("friend08", "secret1".md5()).superId = agent.userId
        state.extra.oddsEditors.add(agent.userId)
        val members = openMembers(app, "agent08")

        // Waits for friend08's name, then clicks its row, the name view's parent.
        app.follow { textView(members.window.decorView, "friend08") != null }
        (textView(members.window.decorView, "friend08")!!.parent as View).performClick()
        // The rebate editor opens with four rows.
        val modify = app.follow { it is MemberRebateModifyActivity && it.findViewById<RecyclerView>(R.id.rv_rebate).childCount == 4 }
        val first = modify.findViewById<RecyclerView>(R.id.rv_rebate).getChildAt(0).findViewById<EditText>(R.id.etRebate)
        // The first row shows 5; the saved list later shows the other three kept at 5.
        assertEquals("5", first.text.toString())
        first.setText("2")
        modify.findViewById<View>(R.id.btn_ok).performClick()

        app.follow { modify.isFinishing }
        assertTrue(modify.isFinishing)
        // last picks the newest entry saved for the agent, the one this edit made.
        val saved = state.extra.invites.last { it["userId"] == agent.userId.toInt() }
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(2, 5, 5, 5), (saved["rebateConfigs"] as List<Map<String, Any?>>).map { it["rebate"] })
        assertEquals(1, saved["hyType"])
    }

    @Test
    fun theCommissionReportShowsThisMonthsCommission() = AppRun().use { app ->
        val state = app.server.state
        val agent = state.register("agent09", "secret1".md5())
        val friend = state.register("friend09", "secret1".md5()).apply { superId = agent.userId }
        // 40 days back always falls in an earlier month, as no month is longer than 31 days.
        val lastMonth = System.currentTimeMillis() - 40L * 86_400_000
        // Two bets by friend09: 1000 now and 3000 forty days ago.
        state.bets.add(Bet(state.nextId(), "O1", friend.userId, "1", "Lottery", "1", "1", "Big", "Big", 2.0, 1000.0, System.currentTimeMillis()))
        state.bets.add(Bet(state.nextId(), "O2", friend.userId, "1", "Lottery", "1", "1", "Big", "Big", 2.0, 3000.0, lastMonth))
        // The promotion hub's commission page (FullPromotionActivity.commission).
        val main = app.loggedIn("agent09")
        main.startActivity(Intent(main, CommissionActivity::class.java))
        val report = app.follow { it is CommissionActivity }
        // 0.5% of the bets: 20 in all, 5 this month.
        val row = { shownTexts(report.window.decorView) }
        // Waits for friend09's row and the 20 over both bets.
        app.follow { "friend09" in row() && 20.0.formatAmount() in row() }

        // The spinner's third entry narrows the report; afterwards 5 must show and 20 must not.
        report.findViewById<Spinner>(R.id.spinner).setSelection(2)
        // The page loads twice as it opens (its own load and the spinner's first selection): when the first
        // period's answer comes after the month's, searching again asks for the month once more.
        if (5.0.formatAmount() !in app.follow(10_000) { 5.0.formatAmount() in row() }.let { row() }) {
            report.findViewById<View>(R.id.search).performClick()
        }
        // Waits again after a possible search.
        app.follow { 5.0.formatAmount() in row() }
        assertTrue(row().toString(), "friend09" in row())
        assertTrue(row().toString(), 5.0.formatAmount() in row())
        // The 20 over both months is gone, so the older bet is left out.
        assertFalse(row().toString(), 20.0.formatAmount() in row())
    }

    /** The promotion hub's invitation-code page pulled down after the server's codes are gone shows none, and its empty text. */
    @Test
    fun theInvitationCodesRefreshedToNoneShowTheEmptyText() = AppRun().use { app ->
        val state = app.server.state
        val agent = state.register("agent10", "secret1".md5())
        // One code for the agent, so the page first lists it.
        state.extra.invites.add(linkedMapOf("id" to 1, "code" to "${agent.inviteCode}1", "userId" to agent.userId.toInt(), "hyType" to 1,
            "createTime" to System.currentTimeMillis()))
        val main = app.loggedIn("agent10")
        main.startActivity(Intent(main, InvitationCodeActivity::class.java))
        val codes = app.follow { it is InvitationCodeActivity && "${agent.inviteCode}1" in shownTexts(it.window.decorView) }

        // Empties the server's codes; the page still shows the old one until it loads again.
        state.extra.invites.clear()
        val layout = codes.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Runs the listener SmartRefreshLayout keeps for a pull-down, without a touch gesture.
        ReflectionHelpers.getField<OnRefreshListener>(layout, "mRefreshListener").onRefresh(layout)
        app.follow { codes.findViewById<View>(R.id.empty_view).isShown }

        assertFalse(shownTexts(codes.window.decorView).toString(), "${agent.inviteCode}1" in shownTexts(codes.window.decorView))
        assertTrue(codes.findViewById<View>(R.id.empty_view).isShown)
    }
}
