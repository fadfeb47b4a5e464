package org.sytavik.wbpalmstar.uex11818

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.home2.HomeFragment
import app.util.openWebPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.ui.MainActivity
import org.sytavik.wbpalmstar.uex11818.ui.menu.CustomWebActivity
import start.AppRun

/** Messages, notices, the Discover tab's content, feedback, customer service and the in-app web pages, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    private inline fun <reified T> shows(activity: Activity) =
        (activity as FragmentActivity).supportFragmentManager.fragments.any { it.isVisible && it is T }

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
        val main = launch { it is MainActivity && shows<HomeFragment>(it) }
        main.openWebPage(AppConfigManager.appConfig.sponsorUrlForPc ?: "", "Sponsor")
        return follow { it is CustomWebActivity } as CustomWebActivity
    }

    @Test
    fun theSponsorPageOpensInTheInAppBrowser() = AppRun().use { app ->
        val web = app.sponsorPage()

        assertEquals("Sponsor", web.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals(AppConfigManager.appConfig.sponsorUrlForPc, shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aLinkBackToTheAppsHostClosesThePageOtherLinksStayInIt() = AppRun().use { app ->
        val web = app.sponsorPage()
        val view = web.findViewById<WebView>(R.id.webView)
        val client = shadowOf(view).webViewClient

        client.shouldOverrideUrlLoading(view, request("https://example.org/news"))
        assertEquals("https://example.org/news", shadowOf(view).lastLoadedUrl)
        assertFalse(web.isFinishing)

        client.shouldOverrideUrlLoading(view, request(HostManager.loadHostUrl() + "/home"))
        assertTrue(web.isFinishing)
    }
}
