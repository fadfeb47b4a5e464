/*
 * Robolectric tests that drive the app's chat and rankings screens against the in-process server
 * state at app.server.state. Each test seeds that state with users, history, red packets, bets or
 * groups, logs in, reaches a screen the way a user would, clicks views, and then waits with
 * app.follow until a shown activity meets a predicate. Assertions check both the views and the
 * server's records. Robolectric does not run started services by itself, so runChatService is
 * called inside follow predicates to build ChatService once the app asks for it. tearDown then
 * resets the service, the login and ChatManager's config, none of which belong to a single test
 * instance.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.ChatGroupListActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.rankings.RankingsActivityNew
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatActivity
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatPrivateMessageActivity
import org.sytavik.wbpalmstar.uex11818.ui.chat.ChatSettingActivity
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import app.gardelix.bet.BetBottomFragment
import app.gardelix.bet.GameSolmeViaNumberFragment
import app.gardelix.bet.GardeLixBetPageFragment
import lordarix.SolmeViaDialog
import server.Catalog
import server.State
import start.logInFromTheHomeBar
import start.shownTexts
import server.Bet
import server.ChatGroup
import server.extra
import start.AppRun
import start.tapText
import start.texts
import start.loggedIn
import start.logOut

/** Chat and the rankings, opened from the app's start as the app opens them. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Controller of the one ChatService built in a test; it stays null until runChatService sees
     * the app start that service, and the null check there keeps it from being built twice.
     */
    private var chatService: ServiceController<out Service>? = null

    /**
     * Runs after every test because ChatManager and the login outlive the test instance; without
     * this reset the next test would start with the old token and config.
     */
    @After
    fun tearDown() {
        // Destroyed only if this test built it; a test that never reached the chat skips this.
        chatService?.destroy()
        logOut()
        ChatManager.chatConfigOutput = null
    }

    /** Runs the chat service once a screen starts it, as Android does. */
    private fun runChatService() {
        // nextStartedService takes the next intent from the shadow's queue of started services and
        // consumes it, so an intent for another service is dropped here. With an empty queue this
        // returns at once, so follow can call it on every pass.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
        // Only ChatService's intent is acted on, and only while no controller exists yet.
        if (started.component?.className == ChatService::class.java.name && chatService == null) {
            // Builds the service from the app's own intent, so its extras reach it, then calls
            // create and startCommand (flags 0, startId 1) as the system would.
            chatService = Robolectric.buildService(ChatService::class.java, started).create().startCommand(0, 1)
        }
    }

    /**
     * Texts of every view in the rankings list, or an empty list when the shown activity has no
     * such list, so follow predicates can call it on any screen.
     */
    private fun rankRows(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.recycler_view)?.let { texts(it) }.orEmpty()

    @Test
    fun theRankingsShowTheWinnersAndFollowOne() = AppRun().use { app ->
        val state = app.server.state
        // The only player with a won bet, so he is the row the rankings are expected to list.
        val winner = state.register("winner01", "secret1".md5())
        // Marked won (status 1) with winMoney 198.0, which is 100.0 × 1.98 from its arguments.
        state.bets.add(Bet(state.nextId(), "O1", winner.userId, "1", "Lotto", "20261216001", "1", "Big", "big", 1.98, 100.0, System.currentTimeMillis())
            .apply { status = 1; winMoney = 198.0 })
        state.register("rank01", "secret1".md5())
        val main = app.loggedIn("rank01")

        // The side menu's Rankings item (MenuFragment, menuRank) opens it so for a member.
        main.startActivity(Intent(main, RankingsActivityNew::class.java))
        // The rankings screen may start the chat service while follow is waiting, so each pass
        // gives it a chance to run.
        val rankings = app.follow { runChatService(); it is RankingsActivityNew && "winner01" in rankRows(it) }
        assertTrue(rankRows(rankings).toString(), "winner01" in rankRows(rankings))

        // Its follow button follows the player on the chat host.
        val list = rankings.findViewById<RecyclerView>(R.id.recycler_view)
        // The first row is used because winner01 is the only winner seeded.
        list.getChildAt(0).findViewById<View>(R.id.follow_button).performClick()
        // Following is done once some row shows the rankings_following label.
        app.follow { rankRows(it).contains(it.getString(R.string.rankings_following)) }
        // The chat host's record for the token that ChatManager holds, which is the logged-in
        // user's chat identity.
        val me = state.chat.user(ChatManager.chatConfigOutput?.token)!!
        // Follows are keyed by the follower's chat id; init(winner) yields the winner's chat user,
        // and the set must hold only that user.
        assertEquals(setOf(state.chat.init(winner).chatUserId), state.chat.follows[me.chatUserId])
    }

    private fun roomTexts(activity: Activity): List<String> =
        activity.findViewById<RecyclerView>(R.id.chatListView)?.let { texts(it) }.orEmpty()

    /** The open-packet button of a red packet message in the room's list. */
    private fun packetButton(activity: Activity): View? = activity.findViewById<RecyclerView>(R.id.chatListView)?.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.btnPacket) }.firstOrNull { it.isShown }
    }

    /** The main screen opens the public room as its Chat page (NavPage.Others.Chat, the CHAT tab). */
    private fun AppRun.enterRoom(main: BaseMainActivity, until: (Activity) -> Boolean): Activity {
        // Switching to the Chat page is what opens ChatActivity, the public room.
        main.navToPage(NavPage.Others.Chat)
        // The caller's until lets each test wait for its own sign of readiness, such as a message,
        // an enabled button or a packet.
        return follow { runChatService(); it is ChatActivity && until(it) }
    }

    @Test
    fun thePublicRoomShowsItsHistory() = AppRun().use { app ->
        val state = app.server.state
        val other = state.register("talker01", "secret1".md5())
        // Seeded before login, so the room loads it as history when it is entered.
        state.chat.history.add(state.chat.message(state.chat.init(other), "Good luck everyone"))
        state.register("chat01", "secret1".md5())
        val main = app.loggedIn("chat01")

        val room = app.enterRoom(main) { "Good luck everyone" in roomTexts(it) }
        // The sender's name must show next to the message; the texts go into the failure message.
        assertTrue(roomTexts(room).toString(), "talker01" in roomTexts(room))
    }

    @Test
    fun aMessageSentComesBackOverTheSocket() = AppRun().use { app ->
        val state = app.server.state
        state.register("chat02", "secret1".md5())
        val main = app.loggedIn("chat02")
        // Waits until the chat config grants speaking and the send button is enabled, so the click
        // below is not ignored.
        val room = app.enterRoom(main) { ChatManager.chatConfigOutput?.chatSpeak == true && it.findViewById<View>(R.id.btnSend)?.isEnabled == true }

        room.findViewById<TextView>(R.id.etMessage).text = "Hello room"
        room.findViewById<View>(R.id.btnSend).performClick()
        app.follow { "Hello room" in roomTexts(it) }
        // A room message is kept in the public history, and this one must be the newest entry.
        assertEquals("Hello room", state.chat.history.last()["content"])
    }

    @Test
    fun aRedPacketInTheRoomIsOpened() = AppRun().use { app ->
        val state = app.server.state
        val sender = state.chat.init(state.register("boss01", "secret1".md5()))
        // One share of 10.0: count and remain are both 1, so a single open takes all of it.
        val packet = linkedMapOf<String, Any?>("id" to state.nextId(), "money" to 10.0, "count" to 1, "remain" to 1,
            "remainMoney" to 10.0, "nickName" to sender.name, "chatUserId" to sender.chatUserId)
        // The map's id is typed Any?, so it is cast back to the Long key the packets map uses.
        state.chat.packets[packet["id"] as Long] = packet
        // Message type 6 carries the packet map as its payload.
        state.chat.history.add(state.chat.message(sender, "red packet", 6, packet))
        val me = state.register("chat03", "secret1".md5())
        val main = app.loggedIn("chat03")
        val room = app.enterRoom(main) { packetButton(it) != null }

        // The message's button opens the packet's dialog, whose open button opens it on the chat host.
        val before = me.balance
        packetButton(room)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.redPacketOpen).performClick()
        // Waits until the dialog's text is chat_packet_got formatted with 10.0, the single share.
        app.follow { dialog.findViewById<TextView>(R.id.redPacketText).text.toString() == it.getString(R.string.chat_packet_got, 10.0) }
        assertEquals(before + 10.0, me.balance, 0.001)
        // remain falls from 1 to 0 once the only share is taken.
        assertEquals(0, packet["remain"])
    }

    /** The name of [who]'s message in the room's list. */
    private fun nameOf(activity: Activity, who: String): View? = activity.findViewById<RecyclerView>(R.id.chatListView)?.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvName) }.firstOrNull { it.isShown && it.text.toString() == who }
    }

    /** The action bar's more button opens the room's menu, whose red packet button asks for the packet. */
    private fun AppRun.openRedPacketForm(room: Activity): Dialog {
        // visibility only reflects the button's own flag, while it is still inside the closed
        // menu.
        follow { it.findViewById<View>(R.id.btnRed).visibility == View.VISIBLE }
        room.findViewById<View>(R.id.btnMore).performClick()
        // isShown needs every ancestor visible as well, so this waits until btnMore has opened the
        // menu.
        follow { it.findViewById<View>(R.id.btnRed).isShown }
        room.findViewById<View>(R.id.btnRed).performClick()
        // The form is the latest dialog once it contains the amount field.
        follow { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_total_money_edit) != null }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun aRedPacketIsSentFromTheRoomsMenu() = AppRun().use { app ->
        val state = app.server.state
        // A balance of 500.0 covers the 100 sent below.
        val me = state.register("chat04", "secret1".md5()).apply { balance = 500.0 }
        val main = app.loggedIn("chat04")
        val room = app.enterRoom(main) { ChatManager.chatConfigOutput?.chatSpeak == true && it.findViewById<View>(R.id.btnSend)?.isEnabled == true }

        val form = app.openRedPacketForm(room)
        form.findViewById<TextView>(R.id.dialog_total_money_edit).text = "100"
        // Splits the 100 into 2 packets.
        form.findViewById<TextView>(R.id.dialog_total_num_edit).text = "2"
        form.findViewById<View>(R.id.btnConfirm).performClick()
        // The last look shows the total; its confirm sends the packet, which comes back into the room.
        app.follow { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvTotalNum) != null }
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(texts(confirm.window!!.decorView).toString(), texts(confirm.window!!.decorView).any { "100" in it })
        confirm.findViewById<View>(R.id.btnConfirm).performClick()
        app.follow { packetButton(it) != null }
        // single makes the test fail if no packet or more than one packet was made.
        val packet = state.chat.packets.values.single()
        assertEquals(listOf(100.0, 2), listOf(packet["money"], packet["count"]))
        // 500.0 − 100 = 400.0, so the whole amount is taken at sending.
        assertEquals(400.0, me.balance, 0.001)
    }

    @Test
    fun aRedPacketOfMorePacketsThanItsAmountIsRefused() = AppRun().use { app ->
        val state = app.server.state
        state.register("chat06", "secret1".md5()).apply { balance = 500.0 }
        val main = app.loggedIn("chat06")
        val room = app.enterRoom(main) { ChatManager.chatConfigOutput?.chatSpeak == true && it.findViewById<View>(R.id.btnSend)?.isEnabled == true }
        val form = app.openRedPacketForm(room)
        form.findViewById<TextView>(R.id.dialog_total_money_edit).text = "5"
        // Eight packets out of 5 is more packets than the amount allows, so the form is refused.
        form.findViewById<TextView>(R.id.dialog_total_num_edit).text = "8"
        form.findViewById<View>(R.id.btnConfirm).performClick()

        // The count is cleared with the rule shown, and nothing is sent.
        assertEquals(room.getString(R.string.money_exceeds_max).replace("[@NUM_MAX]", "5"), ShadowToast.getTextOfLatestToast())
        // Only the count is cleared; the amount stays.
        assertEquals("", form.findViewById<TextView>(R.id.dialog_total_num_edit).text.toString())
        // Nothing reaches the chat host when the form is refused.
        assertTrue(state.chat.packets.isEmpty())
    }

    @Test
    fun aLongPressOnANameOpensAPrivateChat() = AppRun().use { app ->
        val state = app.server.state
        val other = state.chat.init(state.register("talker02", "secret1".md5()))
        state.chat.history.add(state.chat.message(other, "Anyone here?"))
        state.register("chat05", "secret1".md5())
        val main = app.loggedIn("chat05")
        val room = app.enterRoom(main) { nameOf(it, "talker02") != null }

        // A long press on a sender's name opens a private chat with that sender.
        nameOf(room, "talker02")!!.performLongClick()
        // The private chat screen may start the chat service again, so it is run from this
        // predicate as well.
        val chat = app.follow { runChatService(); it is ChatPrivateMessageActivity && it.findViewById<View>(R.id.privateMessageSend) != null }
        // Sending waits for the chat host's room; the message then comes back into the private chat.
        val input = chat.findViewById<TextView>(R.id.privateMessageInput)
        input.text = "Hi talker"
        // The click is repeated on each pass until the input empties. Clicks made before the chat
        // host's room exists leave the text in place.
        app.follow { it.findViewById<View>(R.id.privateMessageSend).performClick(); input.text.isEmpty() }
        // The private list shows each message as the sender's name, a colon and the content.
        app.follow { "chat05: Hi talker" in texts(it.findViewById(R.id.privateMessageList)) }
        val privateRoom = state.chat.privateRooms.values.single()
        // Compared as sets, so it does not matter which of a and b holds which user.
        assertEquals(setOf(other.chatUserId, state.chat.user(ChatManager.chatConfigOutput?.token)!!.chatUserId), setOf(privateRoom.a, privateRoom.b))
        assertEquals(listOf("Hi talker"), privateRoom.messages.map { it["content"] })
    }

    /** The follow button of the shared bet in the room's list. */
    private fun followButton(activity: Activity): View? = activity.findViewById<RecyclerView>(R.id.chatListView)?.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.btnBetFollow) }.firstOrNull { it.isShown && it.isEnabled }
    }

    /**
     * Depth-first search through a view tree that returns the first EditText, or null if there is
     * none.
     */
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aBetSharedInTheRoomIsFollowed() = AppRun().use { app ->
        val state = app.server.state
        val sharer = state.register("sharer01", "secret1".md5())
        val bet = Bet(state.nextId(), "O1", sharer.userId, "1", "Lotto", "20261216001", "1", "Big", "big", 1.98, 100.0, System.currentTimeMillis())
        state.bets.add(bet)
        val sharerChat = state.chat.init(sharer)
        // Message type 17 is a shared bet; its content is JSON with the bet's id and the sharer's
        // chat id as userFk.
        state.chat.history.add(state.chat.message(sharerChat, "{\"betId\":${bet.id},\"userFk\":\"${sharerChat.chatUserId}\"}", 17))
        // A balance of 300.0 covers the 50 staked below.
        val me = state.register("chat07", "secret1".md5()).apply { balance = 300.0 }
        val main = app.loggedIn("chat07")
        val room = app.enterRoom(main) { followButton(it) != null }

        // The shared bet's follow button asks for the stake and places the bet with the user's money.
        followButton(room)!!.performClick()
        // The stake dialog is the latest dialog once it is showing.
        app.follow { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        editText(dialog.window!!.decorView)!!.setText("50")
        // The dialog's button is found by its chat_msg_follow label.
        tapText(dialog.window!!.decorView, room.getString(R.string.chat_msg_follow))
        app.follow { !dialog.isShowing }
        // The following bet is recorded in state.extra with the shared bet's id as projectId.
        assertEquals(listOf(bet.id.toString()), state.extra.follows.map { it["projectId"] })
        // 300.0 − 50 = 250.0, paid from the follower's own money.
        assertEquals(250.0, me.balance, 0.001)
    }

    @Test
    fun theRoomsGroupEntryListsTheGroups() = AppRun().use { app ->
        val state = app.server.state
        val owner = state.chat.init(state.register("owner01", "secret1".md5()))
        val me = state.chat.init(state.register("chat08", "secret1".md5()))
        // The user is a member of this group, so it belongs to his groups.
        val mine = ChatGroup(state.nextId(), "Lucky friends", owner.chatUserId).apply { members.add(owner.chatUserId); members.add(me.chatUserId) }
        // The user is not a member of this group, so it appears as one he may join.
        val open = ChatGroup(state.nextId(), "Open table", owner.chatUserId).apply { members.add(owner.chatUserId) }
        listOf(mine, open).forEach { state.chat.groups[it.id] = it }
        val main = app.loggedIn("chat08")
        // Connected: the toolbar's settings button shows once the chat service is connected.
        val room = app.enterRoom(main) { it.findViewById<View>(R.id.flBottom)?.isShown == true && it.findViewById<View>(R.id.btnSetting)?.isShown == true }

        // The group-chat entry opens the group list: the user's groups first, then those he may join.
        room.findViewById<View>(R.id.flBottom).performClick()
        // The list is ready once the joinable group's name appears.
        val list = app.follow { runChatService(); it is ChatGroupListActivity && texts(it.window.decorView).contains("Open table") }
        // The filter keeps the on-screen order, so the user's group must come before the one he
        // may join.
        assertEquals(listOf("Lucky friends", "Open table"), texts(list.window.decorView).filter { it in setOf("Lucky friends", "Open table") })
    }

    @Test
    fun aBetSharedInTheRoomIsLiked() = AppRun().use { app ->
        val state = app.server.state
        val sharer = state.chat.init(state.register("sharer02", "secret1".md5()))
        // No Bet is stored under this id; only the like on the sharer is tested.
        state.chat.history.add(state.chat.message(sharer, "{\"betId\":${state.nextId()},\"userFk\":\"${sharer.chatUserId}\"}", 17))
        state.register("chat09", "secret1".md5())
        val main = app.loggedIn("chat09")
        // A follow button means the shared bet's row has rendered, and the like button sits on
        // that row.
        val room = app.enterRoom(main) { followButton(it) != null }

        // The shared bet's like button likes its sharer on the chat host and shows the new count.
        val list = room.findViewById<RecyclerView>(R.id.chatListView)
        // The first visible like button in the room's list.
        val like = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.btnGood) }.first { it.isShown }
        like.performClick()
        // The like button turns disabled once the like is accepted.
        app.follow { !like.isEnabled }
        assertEquals("(1)", like.text.toString())
        // Likes are counted per sharer, keyed by his chat id.
        assertEquals(1, state.chat.likes[sharer.chatUserId])
    }

    @Test
    fun theRoomsSettingsTurnOnSharingMyBets() = AppRun().use { app ->
        val state = app.server.state
        state.register("chat10", "secret1".md5())
        val main = app.loggedIn("chat10")
        val room = app.enterRoom(main) { it.findViewById<View>(R.id.btnSetting)?.isShown == true }

        // The toolbar's settings button opens the chat settings; their switch shares my bets on the chat host.
        room.findViewById<View>(R.id.btnSetting).performClick()
        val settings = app.follow { it is ChatSettingActivity }
        val share = settings.findViewById<CompoundButton>(R.id.chatSettingPushBet)
        // Sharing is off for a new user.
        assertTrue(!share.isChecked)
        share.performClick()
        // The app's config holds pushBet as the string "1", while the chat host keeps a Boolean
        // for it.
        app.follow { ChatManager.chatConfigOutput?.pushBet == "1" }
        assertEquals("1", ChatManager.chatConfigOutput?.pushBet)
        assertTrue(state.chat.user(ChatManager.chatConfigOutput?.token)!!.pushBet)
    }

    @Test
    fun aBetPlacedWhileSharingShowsInTheRoom() = AppRun().use { app ->
        val state = app.server.state
        val me = state.register("chat11", "secret1".md5())
        // A 500.0 deposit gives the user money to place the bet.
        state.post(me, 500.0, State.BILL_DEPOSIT, "Deposit")
        // Sharing is turned on at the chat host before login, so the bet placed below is posted to
        // the room.
        state.chat.init(me).pushBet = true
        val main = app.logInFromTheHomeBar("chat11") as BaseMainActivity

        // A bet on the lottery screen, opened from the home page's row of today's lotteries (as in LotteryTest).
        val row = { app.shown.findViewById<RecyclerView>(R.id.rvLottery) }
        // Uses a longer wait bound until the home row lists every game in Catalog.games.
        app.follow(60_000) { (row()?.adapter?.itemCount ?: 0) >= Catalog.games.size }
        // Scrolls to the North lottery row on each pass until its text is actually shown.
        app.follow { row().scrollToPosition(Catalog.games.indexOfFirst { g -> g.name == "North lottery" }); "North lottery" in shownTexts(row()) }
        tapText(row(), "North lottery")
        val game = app.follow { it is NavGardeLixActivity } as NavGardeLixActivity
        val board = {
            game.supportFragmentManager.fragments.filterIsInstance<GardeLixBetPageFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<GameSolmeViaNumberFragment>()?.firstOrNull()?.view as? LinearLayout
        }
        // The number board is ready once it has its four rows.
        app.follow { board()?.childCount == 4 }
        ((board()!!.getChildAt(1) as ViewGroup).getChildAt(1)).performClick()
        ((board()!!.getChildAt(3) as ViewGroup).getChildAt(2)).performClick()
        // The two picks above must produce a stake above zero before the bet button is pressed.
        app.follow(10_000) { game.betPageViewModel.stakeAmount > 0 }
        game.supportFragmentManager.fragments.filterIsInstance<BetBottomFragment>().first().bindingView.btnBet.performClick()
        val sheet = { game.supportFragmentManager.fragments.filterIsInstance<SolmeViaDialog>().firstOrNull() }
        // The confirm sheet's button can be used only after its view exists.
        app.follow(10_000) { sheet()?.view != null }
        sheet()!!.binding.btnConfirm.performClick()
        // Waits until the server has stored a bet for this user, and single then requires it to be
        // the only one.
        app.follow { state.bets.any { it.userId == me.userId } }
        val bet = state.bets.single { it.userId == me.userId }
        // The game screen is closed and main brought back before entering the room.
        game.finish()
        app.backTo(main)

        // The room shows it as a shared bet (like and follow buttons) with the bet's id.
        val room = app.enterRoom(main) { followButton(it) != null }
        // The shared message's content carries the placed bet's id in its JSON.
        assertTrue(roomTexts(room).toString(), roomTexts(room).any { "\"betId\":${bet.id}" in it })
    }
}
