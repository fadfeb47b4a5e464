/*
 * Drives the World Cup section under Robolectric, end to end. Each test opens an AppRun against
 * StubServer and sets the server's extra switches. It then reaches FifaWorldCupActivity through
 * the home screen's button and follows the activities the app starts, checking the texts and
 * adapter counts they show. openTheWorldCup and firstPickCard are the shared entry steps. follow
 * polls until its condition holds or its timeout passes, so every wait is written as the state the
 * next step needs. tearDown runs logOut after every test, whether or not that test logged in.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.md5
import app.home2.HomeFragment
import knockout.FifaKnockOutStageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaFixturesActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaStandingsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaWorldCupActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaWorldCupNewsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.FifaWorldCupNewsDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui.FifaMatchKnockOutCard
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.MatchStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.UpcomingMatch
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.register.LoginActivity
import server.extra
import start.AppRun
import start.loggedIn
import start.logOut
import start.shownTexts
import start.shows
import start.tapText
import start.texts

/** The World Cup section, opened from the home screen's World Cup button as a user opens it. */
@RunWith(RobolectricTestRunner::class)
class WorldCupTest {

    @After
    fun tearDown() {
        logOut()
    }

    /** The operator has the World Cup on; from the start, the home screen's World Cup button taken. */
    private fun AppRun.openTheWorldCup(user: String? = null): Activity {
        // Set before the launch or login below, so every request the app makes in this run already
        // sees the World Cup on.
        server.state.extra.worldCup = true
        // With no user, the launcher is followed until MainActivity shows HomeFragment, so the
        // button exists before it is clicked. With a user, loggedIn supplies the activity to click
        // on instead.
        val main = if (user == null) launch { it is MainActivity && shows<HomeFragment>(it) } else loggedIn(user)
        // The click starts FifaWorldCupActivity, and follow then opens it and returns it once it
        // is shown.
        main.findViewById<View>(R.id.mll_draggable_fab).performClick()
        return follow { it is FifaWorldCupActivity }
    }

    /** The pick'em carousel's first card, once the page shows it. */
    private fun AppRun.firstPickCard(): View {
        // Waits for the recycler to have at least one child as well as for the activity, because
        // getChildAt(0) answers null until the pick list has been bound.
        val page = follow { it is FifaWorldCupActivity && it.findViewById<RecyclerView>(R.id.rv_recommend).childCount > 0 }
        return page.findViewById<RecyclerView>(R.id.rv_recommend).getChildAt(0)
    }

    @Test
    fun theWorldCupPageShowsTheGroupStage() = AppRun().use { app ->
        app.openTheWorldCup()
        // Waiting on "Brazil" instead of on the activity alone lets the group data arrive before
        // the texts are read. Passing shown as the message prints every text if an assertion
        // fails.
        val page = app.follow { it is FifaWorldCupActivity && "Brazil" in shownTexts(it.window.decorView) }
        val shown = shownTexts(page.window.decorView)
        assertTrue(shown.toString(), listOf("Brazil", "Spain", "Japan", "Ghana").all { it in shown })
        assertTrue(shown.toString(), "Group A" in shown && "Group B" in shown)
    }

    @Test
    fun allFixturesOpenFromThePage() = AppRun().use { app ->
        app.openTheWorldCup()
        val page = app.follow { it is FifaWorldCupActivity && "Brazil" in shownTexts(it.window.decorView) }
        tapText(page.window.decorView, "All fixtures")
        // Ghana must appear before the count is taken, so the adapter already holds both groups'
        // fixtures.
        val fixtures = app.follow { it is FifaFixturesActivity && "Ghana" in shownTexts(it.window.decorView) }
        assertTrue(shownTexts(fixtures.window.decorView).containsAll(listOf("Brazil", "Spain", "Group A")))
        // Every match of both groups: six a group.
        assertEquals(12, fixtures.findViewById<RecyclerView>(R.id.recycler_teams).adapter!!.itemCount)
    }

    @Test
    fun theStandingsOpenFromTheGroupStage() = AppRun().use { app ->
        app.openTheWorldCup()
        val page = app.follow { it is FifaWorldCupActivity && "Brazil" in shownTexts(it.window.decorView) }
        // Tapped through the app's own string resource, so the test follows whatever label that
        // resource gives.
        tapText(page.window.decorView, page.getString(R.string.standingsTitle))
        val standings = app.follow { it is FifaStandingsActivity && "Ghana" in shownTexts(it.window.decorView) }
        val shown = shownTexts(standings.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Group A", "Brazil", "Spain", "Japan")))
        // Each group: its header and its four teams.
        assertEquals(10, standings.findViewById<RecyclerView>(R.id.standings_list).adapter!!.itemCount)
    }

    @Test
    fun aPickGoesToTheServerAndShowsInTheRecord() = AppRun().use { app ->
        val account = app.server.state.register("cup01", "secret1".md5())
        app.openTheWorldCup("cup01")
        val card = app.firstPickCard()
        // Selecting the first side and then voting makes the server record pickSide "1" for this
        // user.
        card.findViewById<View>(R.id.first_country_layout).performClick()
        card.findViewById<View>(R.id.tv_vote_btn).performClick()

        // The vote reaches the server asynchronously, so the wait is on the server's state, not on
        // the screen. single() then fails if more than one pick was recorded.
        app.follow { app.server.state.extra.picks.isNotEmpty() }
        val pick = app.server.state.extra.picks.single()
        assertEquals(account.userId, pick["userId"])
        assertEquals("1", pick["pickSide"])
        // Once the pick is taken, the first card's vote button reads the go_to_bet string. Waiting
        // on it means the page has redrawn after the server answered.
        val page = app.follow {
            it is FifaWorldCupActivity && it.findViewById<RecyclerView>(R.id.rv_recommend).getChildAt(0)
                ?.findViewById<TextView>(R.id.tv_vote_btn)?.text == it.getString(R.string.go_to_bet)
        }

        tapText(page.window.decorView, "My picks")
        // Every cast and lookup here yields null while the pick_record dialog is absent, so the
        // condition stays false instead of throwing. More than three texts means its rows have
        // loaded.
        val record = app.follow { a ->
            val dialog = (a as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag("pick_record") as? DialogFragment
            dialog?.dialog?.window?.decorView?.let { shownTexts(it).size > 3 } == true
        }
        val dialog = (record as FragmentActivity).supportFragmentManager.findFragmentByTag("pick_record") as DialogFragment
        val shown = shownTexts(dialog.dialog!!.window!!.decorView)
        // Any team name from the fixtures inside the dialog shows that at least one record row was
        // drawn.
        assertTrue(shown.toString(), shown.any { it.isNotEmpty() && it in listOf("Brazil", "Spain", "Japan", "Ghana", "France", "Mexico", "Korea", "Peru") })
    }

    @Test
    fun aGuestsVoteAsksForTheLogin() = AppRun().use { app ->
        app.openTheWorldCup()
        val card = app.firstPickCard()
        // A guest takes the second side. The vote must open LoginActivity and leave the server
        // with no pick.
        card.findViewById<View>(R.id.second_country_layout).performClick()
        card.findViewById<View>(R.id.tv_vote_btn).performClick()
        app.follow { it is LoginActivity }
        assertTrue(app.server.state.extra.picks.isEmpty())
    }

    @Test
    fun theNewsListAndAnArticleOpenFromThePage() = AppRun().use { app ->
        app.openTheWorldCup()
        // A text starting with "Brazil " followed by more words is a news title, not the bare team
        // name of the group table.
        val page = app.follow { it is FifaWorldCupActivity && shownTexts(it.window.decorView).any { t -> t.startsWith("Brazil ") } }
        tapText(page.window.decorView, "More")
        // The regex matches titles that carry a score between two names, for example "Brazil 2-1
        // Spain". The wait lasts until three such titles show, and the first of them is tapped.
        val news = app.follow { it is FifaWorldCupNewsActivity && shownTexts(it.window.decorView).count { t -> t.matches(Regex(".+ \\d-\\d .+")) } >= 3 }
        val article = shownTexts(news.window.decorView).first { it.matches(Regex(".+ \\d-\\d .+")) }
        tapText(news.window.decorView, article)
        val detail = app.follow { it is FifaWorldCupNewsDetailActivity }
        // The detail page receives its address in the key_url extra. The test checks that the
        // address holds the news route and that the layout has the WebView with id content.
        val url = detail.intent.getStringExtra("key_url")!!
        assertTrue(url, url.contains("#/fifa/news/"))
        assertTrue(detail.findViewById<WebView>(R.id.content) != null)
    }

    @Test
    fun theKnockoutStageShowsTheStandInsBracket() = AppRun().use { app ->
        app.server.state.extra.worldCupKnockout = true
        app.openTheWorldCup()
        val page = app.follow { it is FifaWorldCupActivity && shows<FifaKnockOutStageFragment>(it) && "Morocco" in shownTexts(it.window.decorView) }
        val shown = shownTexts(page.window.decorView)
        assertTrue(shown.toString(), "Round of 16" in shown && "Quarter-finals" in shown && "Final" in shown)
        // The sixteen sides of the round of 16, all of which must be on screen.
        val teams = listOf("Brazil", "Korea", "Spain", "Peru", "France", "Ghana", "Mexico", "Japan", "Germany", "Senegal",
            "Argentina", "Croatia", "Portugal", "Uruguay", "England", "Morocco")
        assertTrue(shown.toString(), teams.all { it in shown })
        assertTrue(texts(page.findViewById(R.id.match_card1)).containsAll(listOf("Brazil", "Korea")))
        // The first semi-final's sides are the winners of the two quarter-finals played; the second waits on the live one.
        val semi = texts(page.findViewById(R.id.match_card9)).filter { it in teams }
        // The filter drops labels and scores so only sides remain. Card 9's first side must come
        // from card 11 and its second from card 12.
        assertTrue(semi.toString(), semi.size == 2 && semi[0] in texts(page.findViewById(R.id.match_card11)) && semi[1] in texts(page.findViewById(R.id.match_card12)))
        // Card 10 and bracket_node1 still show TBD because their feeding match is not decided.
        assertTrue(texts(page.findViewById(R.id.match_card10)).toString(), "TBD" in texts(page.findViewById(R.id.match_card10)))
        assertTrue("TBD" in texts(page.findViewById(R.id.bracket_node1)))
    }

    /** A knockout match finished level (as one decided on penalties, which the match does not carry) dims neither side's flag. */
    @Test
    fun aKnockoutMatchFinishedLevelDimsNeitherSide() = AppRun().use { app ->
        app.server.state.extra.worldCupKnockout = true
        app.openTheWorldCup()
        val page = app.follow { it is FifaWorldCupActivity && shows<FifaKnockOutStageFragment>(it) && "Morocco" in shownTexts(it.window.decorView) }
        // bind is called directly with a finished 1-1 match, so no server data beyond the card's
        // layout is needed. Neither logo may then carry a colour filter.
        val card = page.findViewById<FifaMatchKnockOutCard>(R.id.match_card1)
        card.bind(UpcomingMatch(matchId = "R16-0", status = MatchStatus.FINISHED.value, homeScore = "1", awayScore = "1", homeShortName = "Brazil", awayShortName = "Korea"))
        assertNull(card.findViewById<ImageView>(R.id.iv_home_logo).colorFilter)
        assertNull(card.findViewById<ImageView>(R.id.iv_away_logo).colorFilter)
    }
}
