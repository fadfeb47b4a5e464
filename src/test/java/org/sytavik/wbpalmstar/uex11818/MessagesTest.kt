/*
 * Robolectric tests that start the app, seed the fake server state held by AppRun with members,
 * notices and images, and then check what the screens and the server show after taps. Each test
 * runs inside AppRun().use, so the run is closed when the test ends. Most tests reach their
 * starting screen through launch, loggedIn or a helper, then call follow to wait for the wanted
 * activity or condition before asserting. The helpers sponsorPage and messages prepare screens
 * that several tests share. withUserMessageService creates and starts the notice-poll service by
 * hand around a block of checks.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import app.coroutine.md5
import app.home2.HomeFragment
import app.util.openWebPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message.MyMessageActivity
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.menu.CustomWebActivity
import app.serviceselect.ServiceSelectDialog
import app.notice.NoticeDialog
import app.dialog.UserNoticeDialog
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import server.Account
import server.Notice
import start.AppRun
import start.shows
import start.loggedIn
import start.logOut
import start.shownDialog
import start.texts
import start.logIn
import app.dialog.BannerDialog
import com.stx.xhb.androidx.XBanner
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import server.Image
import app.core.LoginNewsDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog.MissionPopUpDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.SplashActivity

/** Messages, notices, the Discover tab's content, feedback, customer service and the in-app web pages, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @After
    fun tearDown() {
        // Runs after every test, whether it passed or failed, so one test's login does not carry
        // into the next.
        logOut()
    }

    /**
     * A bare request for calling the client's shouldOverrideUrlLoading directly. It is fixed as a
     * main-frame GET with a gesture, no redirect and no headers, so the URL is the only thing that
     * changes between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** The bar's SPONSOR item opens the config's sponsor page (a page of the stand-in) in the in-app browser. */
    private fun AppRun.sponsorPage(): CustomWebActivity {
        // Waits until MainActivity has HomeFragment on screen, then opens the page through
        // openWebPage, passing "Sponsor" as the title.
        val main = launch { it is MainActivity && shows<HomeFragment>(it) }
        main.openWebPage(AppConfigManager.appConfig.sponsorUrlForPc ?: "", "Sponsor")
        // Returns the CustomWebActivity that follow waited for.
        return follow { it is CustomWebActivity } as CustomWebActivity
    }

    @Test
    fun theSponsorPageOpensInTheInAppBrowser() = AppRun().use { app ->
        val web = app.sponsorPage()

        // The title bar shows the second argument given to openWebPage.
        assertEquals("Sponsor", web.findViewById<TextView>(R.id.titleText).text.toString())
        // The WebView's last loaded URL must equal the configured sponsor URL.
        assertEquals(AppConfigManager.appConfig.sponsorUrlForPc, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aLinkBackToTheAppsHostClosesThePageOtherLinksStayInIt() = AppRun().use { app ->
        val web = app.sponsorPage()
        val view = web.findViewById<WebView>(R.id.webView)
        // The client is taken from the shadow so that its URL handling can be driven directly,
        // without real network loads.
        val client = shadowOf(view).webViewClient

        // An outside address stays in the same WebView, and the activity stays open.
        client.shouldOverrideUrlLoading(view, request("https://example.org/news"))
        assertEquals("https://example.org/news", shadowOf(view).lastLoadedUrl)
        assertFalse(web.isFinishing)

        // Any link under the host from HostManager, here that host plus "/home", finishes the
        // browser activity.
        client.shouldOverrideUrlLoading(view, request(HostManager.loadHostUrl() + "/home"))
        assertTrue(web.isFinishing)
    }

    /**
     * Reads the titles from the rows the RecyclerView has laid out, in child order.
     */
    private fun MyMessageActivity.titles(): List<String> =
        (0 until binding.rvMessage.childCount).map { binding.rvMessage.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }

    /** A member with two notices of the stand-in (and one of another member), on the message screen the bar's NOTICE item opens. */
    private fun AppRun.messages(): Pair<Account, MyMessageActivity> {
        val state = server.state
        // The password is stored as the md5 of the plain text, the same form loggedIn is expected
        // to match.
        val account = state.register("notice01", "secret1".md5())
        val now = System.currentTimeMillis()
        state.notices.add(Notice(state.nextId(), account.userId, "Deposit received", "100 credited to your wallet", now, 1))
        state.notices.add(Notice(state.nextId(), account.userId, "Welcome", "Welcome to the platform", now - 60_000, 5))
        // This notice belongs to a userId 100 away from the member's, so it must never be listed
        // for the member.
        state.notices.add(Notice(state.nextId(), account.userId + 100, "Someone else's", "Not yours", now, 5))
        loggedIn("notice01").navToPage(NavPage.Others.Notice)
        // Waiting for exactly two rows also checks that the other member's notice was left out.
        val screen = follow { it is MyMessageActivity && it.binding.rvMessage.childCount == 2 } as MyMessageActivity
        return account to screen
    }

    @Test
    fun theNoticeItemListsTheMembersNoticesAndMarksThemRead() = AppRun().use { app ->
        val (account, screen) = app.messages()
        assertEquals(listOf("Deposit received", "Welcome"), screen.titles())

        // Select-all brings up the batch bar. Mark-read then acts on every selected notice.
        screen.binding.ivSelectAll.performClick()
        assertEquals(View.VISIBLE, screen.binding.groupBatch.visibility)
        screen.binding.tvMarkRead.performClick()
        // Waits until the server has marked both notices read and the batch bar has closed again.
        app.follow { app.server.state.noticesOf(account).all { n -> n.read } && screen.binding.groupBatch.visibility == View.GONE }

        assertTrue(app.server.state.noticesOf(account).all { it.read })
        assertEquals(View.GONE, screen.binding.groupBatch.visibility)
    }

    @Test
    fun deletingTheSelectedNoticeLeavesTheOther() = AppRun().use { app ->
        val (account, screen) = app.messages()
        // Ticks only the second row, "Welcome", before delete is pressed.
        screen.binding.rvMessage.getChildAt(1).findViewById<View>(R.id.ivCheck).performClick()
        screen.binding.vDelete.performClick()
        // Delete asks for confirmation in a dialog, and its positive button carries out the
        // delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // Waits until the list has dropped to one row.
        app.follow { screen.binding.rvMessage.childCount == 1 }

        // The server deleted only the ticked notice, and the screen shows the same remaining
        // title.
        assertEquals(listOf("Deposit received"), app.server.state.noticesOf(account).map { it.title })
        assertEquals(listOf("Deposit received"), screen.titles())
    }

    @Test
    fun customerServiceOffersBothLinesAndOpensTheChosenOne() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) } as BaseMainActivity

        // The bar's CUSTOMER item calls this.
        main.navToPage(NavPage.Others.CustomerService)
        // Waits for the picker dialog to list two rows, one for each service line.
        app.follow { main.supportFragmentManager.fragments.any { f -> f is ServiceSelectDialog && f.view?.findViewById<RecyclerView>(R.id.rv_service)?.childCount == 2 } }
        val rows = main.supportFragmentManager.fragments.first { it is ServiceSelectDialog }.requireView().findViewById<RecyclerView>(R.id.rv_service)
        // Tapping the first line must start an ACTION_VIEW intent with the configured
        // customer-service URL as its data, rather than the in-app browser.
        rows.getChildAt(0).performClick()

        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(AppConfigManager.appConfig.customerServiceUrl, opened.dataString)
    }

    @Test
    fun aTappedNoticeOpensInFullAndIsRead() = AppRun().use { app ->
        val (account, screen) = app.messages()
        // Taps the "Welcome" row.
        screen.binding.rvMessage.getChildAt(1).performClick()
        // Waits until the server has marked that notice read and the row's unread dot is hidden.
        app.follow { app.server.state.noticesOf(account).last().read && screen.binding.rvMessage.getChildAt(1).findViewById<View>(R.id.vUnread).visibility == View.INVISIBLE }

        val row = screen.binding.rvMessage.getChildAt(1)
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.vUnread).visibility)
        // A maxLines of Int.MAX_VALUE means the row now shows its full content.
        assertEquals(Int.MAX_VALUE, row.findViewById<TextView>(R.id.tvContent).maxLines)
        // Only the tapped notice is read; "Deposit received" stays unread.
        assertEquals(listOf(false, true), app.server.state.noticesOf(account).map { it.read })
    }

    /** A money notice the stand-in's timeline brings as a pop-up (msgShowType 3 with a popupType) after the member logs in. */
    @Test
    fun aPopupNoticeFromTheServerShowsAfterLoginAndLeadsToTheMessages() = AppRun().use { app ->
        val state = app.server.state
        val account = state.register("notice02", "secret1".md5())
        state.notices.add(Notice(state.nextId(), account.userId, "Bonus", "50 bonus credited", System.currentTimeMillis(), 4)
            .apply { msgShowType = 3; popupType = 5; popupAmount = 50.0 })
        val main = app.loggedIn("notice02")
        // The dialog is looked up on every call, so no stale view is kept between polls.
        fun rows() = shownDialog<NoticeDialog>(main)?.view?.findViewById<RecyclerView>(R.id.rv_notices)
        withUserMessageService(main) {
            // A longer limit, 45_000, is given to follow here because the notice only arrives
            // through the service's poll.
            app.follow(45_000) { rows()?.childCount == 1 }

            // The row shows the bonusTitle string resource, not the notice's own title "Bonus".
            assertTrue(texts(rows()!!.getChildAt(0)).contains(main.getString(R.string.bonusTitle)))
            // tv_go_page leads from the pop-up to the message screen.
            shownDialog<NoticeDialog>(main)!!.requireView().findViewById<View>(R.id.tv_go_page).performClick()
            assertTrue(app.follow { it is MyMessageActivity } is MyMessageActivity)
        }
    }

    /** A dialog notice (msgShowType 3) without a popupType shows in the user notice dialog, not in the pop-up. */
    @Test
    fun aNoticeWithoutPopupTypeShowsInTheUserNoticeDialog() = AppRun().use { app ->
        val state = app.server.state
        val account = state.register("notice04", "secret1".md5())
        state.notices.add(Notice(state.nextId(), account.userId, "Weekend", "Double points this weekend", System.currentTimeMillis(), 5)
            .apply { msgShowType = 3 })
        val main = app.loggedIn("notice04")
        fun rows() = shownDialog<UserNoticeDialog>(main)?.view?.findViewById<RecyclerView>(R.id.f)
        withUserMessageService(main) {
            app.follow(45_000) { rows()?.childCount == 1 }

            assertTrue(texts(rows()!!.getChildAt(0)).contains("Double points this weekend"))
            // The same notice must not also appear in NoticeDialog.
            assertEquals(null, shownDialog<NoticeDialog>(main))
        }
    }

    /** Runs the user-message service (the timeline's poll) that [activity] started, as Android does (Robolectric only records the start). */
    private fun withUserMessageService(activity: Activity, block: () -> Unit) {
        // Takes started services one by one until the UserMessageService intent is found. If the
        // started services run out first, first throws.
        val intent = generateSequence { shadowOf(activity).nextStartedService }
            .first { it.component?.className == UserMessageService::class.java.name }
        // Creates the service and delivers one start command to it, with flags 0 and startId 1.
        val service = Robolectric.buildService(UserMessageService::class.java, intent).create().startCommand(0, 1)
        try {
            block()
        } finally {
            // Destroys the service in finally, so it stops even when a check inside block fails.
            service.destroy()
        }
    }

    /** A notice the platform pushes to everyone at login (push message type 2) closes the start-up dialogs of a member's start. */
    @Test
    fun thePlatformsLoginNoticeShowsAtAMembersStart() = AppRun().use { app ->
        val state = app.server.state
        state.register("notice03", "secret1".md5())
        // A null userId makes the notice apply to every member. It is created before the session
        // starts.
        state.notices.add(Notice(state.nextId(), null, "Maintenance", "Maintenance tonight at 2:00", System.currentTimeMillis(), 2))

        // The member's session is open when the home data loads, as after a login kept from before.
        app.launch { it is SplashActivity && HostManager.loadHostUrl().isNotBlank() }
        // Logs in while the splash screen is still up, once the host is known, so the session
        // already exists when the home data loads.
        logIn("notice03")
        // The chain's mission pop-up (the member's quests) comes first; its Close goes on.
        val main = app.follow { it is MainActivity && shownDialog<MissionPopUpDialog>(it) != null }
        // The mission pop-up must be closed before the next start-up dialog appears.
        shownDialog<MissionPopUpDialog>(main)!!.dialog!!.findViewById<View>(R.id.btn_close).performClick()
        // Picks the most recent LoginNewsDialog that is still showing.
        fun shown() = ShadowDialog.getShownDialogs().lastOrNull { it is LoginNewsDialog && it.isShowing }
        app.follow { shown() != null }

        // Searches all text in the dialog window's views for the notice content.
        assertTrue(texts(shown()!!.window!!.decorView).contains("Maintenance tonight at 2:00"))
    }

    /** The operator's pop-up image (config image type 7) opens with the start-up dialogs; a tap follows its jump. */
    @Test
    fun theOperatorsPopUpImageShowsAtTheStartAndOpensItsPage() = AppRun().use { app ->
        app.server.state.images.add(Image(1, 7, "/popup/mall.png", "3", "POINTS_MALL"))

        // Waits until the banner in BannerDialog holds exactly one page, the one image seeded
        // above.
        val main = app.launch { it is MainActivity && shownDialog<BannerDialog>(it)?.view?.findViewById<XBanner>(R.id.x_banner)?.realCount == 1 }
        val banner = shownDialog<BannerDialog>(main)!!.requireView().findViewById<XBanner>(R.id.x_banner)
        // The page holds the image that the pop-up loads into it.
        assertTrue(banner.getChildAt(0).findViewById<android.widget.ImageView>(R.id.ivBanner) != null)
        // Tapping the page follows the image's jump, which must open MelnoVikActivity.
        banner.getChildAt(0).performClick()

        assertTrue(app.follow { it is MelnoVikActivity } is MelnoVikActivity)
    }
}
