/*
 * Covers the home screen's side menu rows, its banners and marquee, its floating button list and
 * the version update flow, tapping through the app under Robolectric with server state seeded in
 * each test. Views are found by resource name through the view helper. The private fields of
 * HomeCombineFAB and FabListAdapter are read by reflection to tell the floating entries apart.
 * Each test waits with follow for the expected activity or view state before it asserts, and
 * tearDown logs out afterwards.
 */
package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import adapter.FabListAdapter
import app.coroutine.md5
import app.coroutine.permissions
import app.home2.HomeBannerFragment
import app.home2.HomeFragment
import com.stx.xhb.androidx.XBanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend.InviteFriendsActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik.MelnoVikActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.version_update.AppVersionUpdateActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.rankings.RankingsActivityNew
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.menu.CustomWebActivity
import org.sytavik.wbpalmstar.uex11818.ui.money.MoneyFragment
import org.sytavik.wbpalmstar.uex11818.ui.promotion.promotion_code.PromotionCodeActivity
import server.Image
import server.Notice
import java.io.File
import start.AppRun
import start.loggedIn
import start.logOut
import start.shownTexts
import start.shows
import start.tapSideMenu

/** The home's banners and marquee, its floating buttons, and the side menu's rows that no other test takes. */
@RunWith(RobolectricTestRunner::class)
class HomeExtrasTest {

    /**
     * Logs out after each test so no login carries into the next.
     */
    @After
    fun tearDown() {
        logOut()
    }

    /**
     * Resolves the id by name at run time; an unknown name gives id 0, so findViewById finds
     * nothing and the first use of the result throws.
     */
    private fun <T : View> Activity.view(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))

    /**
     * Each side menu row must open its own screen, and the Discover tab's deposit button must
     * reach the Funds tab.
     */
    @Test
    fun theSideMenusOtherRowsOpenTheirScreens() = AppRun().use { app ->
        app.server.state.register("menu01", "secret1".md5())
        // The operator's side-menu banner leads to the points mall.
        app.server.state.images.add(Image(1, 14, "/banner/mall.png", "3", "POINTS_MALL"))
        // Logs in as the member registered above; the POINTS_MALL image must be in place before
        // the menu loads its banner.
        val main = app.loggedIn("menu01")

        // Maps each row's view name to a check on the screen it must open; "menu_help" must leave
        // MainActivity showing HomeFragment.
        val rows = mapOf<String, (Activity) -> Boolean>(
            "menu_wallet" to { it is GameVietnamLotteryResultActivity && "1-minute lottery" in shownTexts(it.window.decorView) },
            "menu_talda_tor" to { it is CustomWebActivity },
            "menu_rank" to { it is RankingsActivityNew },
            "menu_invite" to { it is InviteFriendsActivity },
            "banner_image" to { it is MelnoVikActivity },
            "menu_help" to { it === main && shows<HomeFragment>(it) },
        )
        // Taps each row, waits for its check, then closes any new activity and returns to main, so
        // every row starts from the same screen.
        for ((row, opened) in rows) {
            app.tapSideMenu(main, row)
            val shown = app.follow(until = opened)
            // The failure message names the row and the class that opened instead.
            assertTrue("$row opened ${shown.javaClass.simpleName}", opened(shown))
            // For "menu_help" the shown activity is main itself, which must not be finished.
            if (shown !== main) shown.finish()
            app.backTo(main)
        }

        // From the Discover tab's menu, the balance's deposit button goes to the Funds tab.
        main.window.decorView.findViewWithTag<View>("DISCOVER").let { (it as android.view.ViewGroup).getChildAt(0).performClick() }
        // Waits until btn_cash_save exists in the shown activity after the Discover tab's first
        // child was tapped.
        app.follow { it.findViewById<View>(it.resources.getIdentifier("btn_cash_save", "id", it.packageName)) != null }
        main.view<View>("btn_cash_save").performClick()
        // Passes once an activity shows MoneyFragment after the deposit tap.
        assertTrue(shows<MoneyFragment>(app.follow { shows<MoneyFragment>(it) }))
    }

    /**
     * Two images and one notice are seeded; the home must show both banners and the notice's text,
     * and the first banner must open the promo-code page.
     */
    @Test
    fun theHomeShowsTheBannersAndTheMarqueeAndABannerOpensItsPage() = AppRun().use { app ->
        val state = app.server.state
        state.images.add(Image(1, 2, "/banner/code.png", "3", "PROMO_CODE"))
        state.images.add(Image(2, 2, "/banner/site.png", "", "https://${state.platformCode}.example/"))
        state.notices.add(Notice(state.nextId(), null, "News", "Deposit bonus all week", System.currentTimeMillis(), 1))

        state.register("home01", "secret1".md5())
        val main = app.loggedIn("home01")
        // Waits until the banner's realCount equals the two seeded images and the marquee shows
        // the notice.
        app.follow { it.view<XBanner>("u").realCount == 2 && "Deposit bonus all week" in shownTexts(it.window.decorView) }
        assertEquals(2, main.view<XBanner>("u").realCount)
        assertTrue("Deposit bonus all week" in shownTexts(main.window.decorView))
        // Each page shows its image, stretched to the page.
        val image = main.view<XBanner>("u").getChildAt(0).findViewById<android.widget.ImageView>(R.id.bannerImage)
        // Each banner page's image must be stretched to the page with FIT_XY.
        assertEquals(android.widget.ImageView.ScaleType.FIT_XY, image?.scaleType)

        // The first banner opens the promo-code page for the member.
        main.view<XBanner>("u").getChildAt(0).performClick()
        // Child 0 of the banner must open PromotionCodeActivity.
        assertTrue(app.follow { it is PromotionCodeActivity } is PromotionCodeActivity)
    }

    /**
     * The floating buttons, opened as a guest, must list three entries; the web entry must start a
     * browser intent and the roulette entry its page.
     */
    @Test
    fun theFloatingButtonsWebAndRouletteEntriesOpenTheirPages() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) }
        val fab = main.view<View>("combine_fab")
        // Reads HomeCombineFAB's private fabItems by reflection and waits until it holds a
        // Roulette entry, showing the button config has arrived.
        val held = HomeCombineFAB::class.java.getDeclaredField("fabItems").apply { isAccessible = true }
        app.follow { (held.get(fab) as List<*>).any { (it as HomeCombineFAB.HomeCombineFABEntity).type == HomeCombineFAB.HomeCombineFABType.Roulette } }
        // No button of its own for customer service: the config keeps it in the list.
        assertTrue(!main.view<View>("cskh_fab").let { (it as android.view.ViewGroup).getChildAt(0).isShown })

        // Tapping fab_layout shows the list, which must lay out exactly three rows.
        main.view<View>("fab_layout").performClick()
        val list = main.view<RecyclerView>("rv")
        app.follow { list.isShown && list.childCount == 3 }
        // row finds the adapter index of the first entry whose type matches, through
        // FabListAdapter's private items, and returns the list child at that index; this relies on
        // all three rows being laid out in adapter order.
        val items = FabListAdapter::class.java.getDeclaredField("items").apply { isAccessible = true }
        fun row(match: (Any?) -> Boolean) = list.getChildAt((items.get(list.adapter) as List<*>).indexOfFirst { match((it as HomeCombineFAB.HomeCombineFABEntity).type) })

        // The operator's web entry opens its address in the browser.
        row { it is HomeCombineFAB.HomeCombineFABType.CustomOutWeb }.performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://portal.example/", browser.dataString)

        row { it == HomeCombineFAB.HomeCombineFABType.Roulette }.performClick()
        assertTrue(app.follow { it is RouletteDetailActivity } is RouletteDetailActivity)
    }

    @Test
    fun theBarsVersionItemOpensTheUpdateScreenWhoseDownloadFetchesTheNewerPackage() = AppRun().use { app ->
        val main = app.launch { it is MainActivity && shows<HomeFragment>(it) } as FragmentActivity
        // Set before the bar item is tapped, so the update screen has this release to offer.
        app.server.state.releasedVersion = "2_1.1.0"
        fun banner() = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<HomeBannerFragment>()?.firstOrNull()
        fun item() = banner()?.binding?.q?.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) }.firstOrNull { shownTexts(it) == listOf("Update") } }
        // The home keeps only the game menus of the stand-in's categories (HomeViewModel2.fetchVisibleGameCategories):
        // the bar's VERSION item is put in its list here.
        app.follow {
            // Polls until the category adapter has loaded, adds a "version" category titled
            // "Update" only if it is missing so repeated polls add no duplicates, and scrolls to
            // the last item so its view is bound.
            val bar = banner()?.takeIf { b -> b.categoryAdapter.itemCount > 0 } ?: return@follow false
            if (bar.categoryAdapter.getCategories().none { c -> c.code == "version" })
                bar.categoryAdapter.setCategories(bar.categoryAdapter.getCategories() + ZenvoDexOutput.GameCategory(code = "version", typeName = "Update"))
            bar.binding.q.scrollToPosition(bar.categoryAdapter.itemCount - 1)
            item() != null
        }
        // Taps the bar item whose only shown text is "Update".
        item()!!.performClick()

        // Waits until AppVersionUpdateActivity shows its internal download button; the external
        // one must be shown as well.
        val update = app.follow { it is AppVersionUpdateActivity && it.view<View>("btn_internal_download").isShown }
        assertTrue(update is AppVersionUpdateActivity)
        assertTrue(update.view<View>("btn_external_download").isShown)
        // Grants every permission in the permissions array, so the download does not wait on a
        // grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val download = update.view<Button>("btn_internal_download")
        download.performClick()
        // Once the download completes, the button's text must become installLabel.
        app.follow { download.text == update.getString(R.string.installLabel) }
        assertEquals(update.getString(R.string.installLabel), download.text)
        // The package must be written to apk/cp.apk under the external cache dir, or under
        // cacheDir when that is null.
        assertTrue(File(update.externalCacheDir ?: update.cacheDir, "apk/cp.apk").exists())
    }
}
