package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.widget.TextView
import android.app.Service
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.md5
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.rankings.RankingsActivityNew
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import server.Bet
import start.AppRun
import start.texts
import start.loggedIn
import start.logOut

/** Chat (issue 12) and the rankings, opened from the app's start as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private var chatService: ServiceController<out Service>? = null

    @After
    fun tearDown() {
        chatService?.destroy()
        logOut()
        ChatManager.chatConfigOutput = null
    }

    /** Runs the chat service once a screen starts it, as Android does. */
    private fun runChatService() {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
        if (started.component?.className == ChatService::class.java.name && chatService == null) {
            chatService = Robolectric.buildService(ChatService::class.java, started).create().startCommand(0, 1)
        }
    }

    private fun rankRows(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.recycler_view)?.let { texts(it) }.orEmpty()

    @Test
    fun theRankingsShowTheWinnersAndFollowOne() = AppRun().use { app ->
        val state = app.server.state
        val winner = state.register("winner01", "secret1".md5())
        state.bets.add(Bet(state.nextId(), "O1", winner.userId, "1", "Lotto", "20261216001", "1", "Big", "big", 1.98, 100.0, System.currentTimeMillis())
            .apply { status = 1; winMoney = 198.0 })
        state.register("rank01", "secret1".md5())
        val main = app.loggedIn("rank01")

        // The side menu's Rankings item (MenuFragment, menuRank) opens it so for a member.
        main.startActivity(Intent(main, RankingsActivityNew::class.java))
        val rankings = app.follow { runChatService(); it is RankingsActivityNew && "winner01" in rankRows(it) }
        assertTrue(rankRows(rankings).toString(), "winner01" in rankRows(rankings))

        // Its follow button follows the player on the chat host.
        val list = rankings.findViewById<RecyclerView>(R.id.recycler_view)
        list.getChildAt(0).findViewById<View>(R.id.follow_button).performClick()
        app.follow { rankRows(it).contains(it.getString(R.string.rankings_following)) }
        val me = state.chat.user(ChatManager.chatConfigOutput?.token)!!
        assertEquals(setOf(state.chat.init(winner).chatUserId), state.chat.follows[me.chatUserId])
    }

    private fun roomTexts(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.chatListView)?.let { texts(it) }.orEmpty()

    /** The main screen opens the public room as its Chat page (NavPage.Others.Chat, the CHAT tab). */
    private fun AppRun.enterRoom(main: Activity, until: (Activity) -> Boolean): Activity {
        (main as MainActivity).navToPage(NavPage.Others.Chat)
        return follow { runChatService(); it is ChatActivity && until(it) }
    }

    @Test
    fun thePublicRoomShowsItsHistory() = AppRun().use { app ->
        val state = app.server.state
        val other = state.register("talker01", "secret1".md5())
        state.chat.history.add(state.chat.message(state.chat.init(other), "Good luck everyone"))
        state.register("chat01", "secret1".md5())
        val main = app.loggedIn("chat01")

        val room = app.enterRoom(main) { "Good luck everyone" in roomTexts(it) }
        assertTrue(roomTexts(room).toString(), "talker01" in roomTexts(room))
    }

    @Test
    fun aMessageSentComesBackOverTheSocket() = AppRun().use { app ->
        val state = app.server.state
        state.register("chat02", "secret1".md5())
        val main = app.loggedIn("chat02")
        val room = app.enterRoom(main) { ChatManager.chatConfigOutput?.chatSpeak == true && it.findViewById<View>(R.id.btnSend)?.isEnabled == true }

        room.findViewById<TextView>(R.id.etMessage).text = "Hello room"
        room.findViewById<View>(R.id.btnSend).performClick()
        app.follow { "Hello room" in roomTexts(it) }
        assertEquals("Hello room", state.chat.history.last()["content"])
    }
}
