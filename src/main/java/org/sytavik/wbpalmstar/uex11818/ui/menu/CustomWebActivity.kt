/*
 * Shows a web page in a WebView whose toolbar, drawer and link handling depend on the WebType read
 * from the launching intent. onCreate reads the type and title, then setupViewsForType picks the
 * URL and wires the views, and only then does setupWebView load that URL, so this order must hold.
 * For GAME_RULE, gameId drives buildRuleUrl, and picking a game in the drop-list fragment replaces
 * gameId and reloads the rule page. shouldOverrideUrlLoading decides for each link whether it
 * stays in the WebView, closes the screen, or goes to another app. For PROMOTION, the popup notice
 * lock is set on each resume and released on destroy.
 */
package org.sytavik.wbpalmstar.uex11818.ui.menu

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.lifecycleScope

import java.util.regex.Pattern

import kotlinx.coroutines.launch

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view.GameListView
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.BaseCustomWebActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.BaseCustomWebActivity.WebType
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.game_drop_list.GameVietnamRecordDropListFragment

import app.tallanix.TallaNixFragment
import app.core.AppGlobals
import databinding.ActivityCustomWebBinding
import delegate.ActivityBindingDelegate
import extension.isValid
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.config.NavResIds
import app.config.ViewIds
import fragment.defaultCommit
import app.util.ClickTracker
import app.util.DimensionUtils

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.Dispatchers

class CustomWebActivity : BaseCustomWebActivity() {

    /**
     * Every read of binding goes through this delegate, which builds it with ViewBindingHelper;
     * the first read is the setContentView call in onCreate.
     */
    private val viewBindingDelegate = ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityCustomWebBinding::class.java, BindingMode.INFLATE)
    }
    private val binding: ActivityCustomWebBinding by viewBindingDelegate

    /**
     * Replaced in onCreate from the extra_web_type extra; shouldOverrideUrlLoading, onResume and
     * onDestroy all branch on it.
     */
    private var webType: WebType = WebType.NORMAL
    private var toolbarTitle: String = ""
    /**
     * Assigned in setupViewsForType and loaded once by setupWebView; later game changes call
     * buildRuleUrl directly and leave this field unchanged.
     */
    private var url: String = ""

    /**
     * Evaluated when the activity object is built, before onCreate: the id of the game for the
     * last used code, or 0 when no game matches.
     */
    private var gameId: Long? = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId ?: 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The cast has no fallback, so every caller must put a WebType under extra_web_type.
        webType = intent.getSerializableExtra("extra_web_type") as WebType
        toolbarTitle = intent.getStringExtra("extra_toolbar_title").orEmpty()
        // Must run before setupWebView, which loads the url this call assigns.
        setupViewsForType(binding)
        setupWebView()
    }

    private fun setupViewsForType(binding: ActivityCustomWebBinding) {
        when (webType) {
            WebType.NORMAL, WebType.PROMOTION -> {
                // An explicit extra_url wins; without one, the rule page for the current gameId is
                // shown.
                url = intent.getStringExtra("extra_url") ?: buildRuleUrl()
                binding.gameListView.visibility = View.GONE
                binding.menuButton.visibility = View.GONE
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.text = toolbarTitle
            }

            WebType.GAME_RULE -> {
                url = buildRuleUrl()
                binding.gameListView.visibility = View.VISIBLE
                binding.menuButton.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE

                // setupGameList casts findFragmentById without a null check, so the layout must
                // already hold the drop-list fragment.
                setupGameList(binding)
                setupRecordFragment(binding)
            }
        }

        binding.backButton.setOnClickListener { onBackPressed() }
        binding.menuButton.setOnClickListener {
            ClickTracker.trackClick(it)
            // Only the opening path posts GameMenuRefreshEvent, so subscribers receive it just
            // before the drawer shows, never when it closes.
            if (binding.drawerLayout.isDrawerOpen(binding.drawerMenu)) {
                binding.drawerLayout.closeDrawers()
            } else {
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.drawerMenu)
            }
        }
    }

    private fun setupGameList(binding: ActivityCustomWebBinding) {
        // The label is found by mapping gameId back to a game code and then to its data; an id
        // with no match shows an empty name.
        binding.gameListView.setGameName(GameConfigManager.getGameDataByCode(GameConfigManager.getGameCodeByGameId(gameId))?.name.orEmpty())
        binding.gameListView.arrowImage = NavResIds.arrowImage
        binding.gameListView.setInteractionListener(object : GameListView.InteractionListener {
            override fun toggleGameLobby() {
                toggleGameList(binding)
            }
            // The game list view never intercepts back presses, and its home action leaves this
            // screen.
            override fun shouldInterceptBack() = false
            override fun onBackHome() = onBackPressed()
        })

        (supportFragmentManager.findFragmentById(binding.fragmentGameList.id) as GameVietnamRecordDropListFragment).apply {
            setListener(object : GameVietnamRecordDropListFragment.RouletteDialogFragment {
                override fun onGameSelected(gameId: Int, gameName: String) {
                    // The id is switched and the page reloaded with cache and history cleared, so
                    // going back cannot return to the previous game's rules.
                    this@CustomWebActivity.gameId = gameId.toLong()
                    binding.webView.apply {
                        clearCache(true)
                        clearHistory()
                        loadUrl(buildRuleUrl())
                    }
                }

                override fun onGameNameSelected(gameName: String) {
                    binding.gameListView.setGameName(gameName)
                }

                override fun onClose() {
                    toggleGameList(binding)
                }
            })
        }
    }

    private fun setupRecordFragment(binding: ActivityCustomWebBinding) {
        val containerId = binding.tallaNixContainer.id
        val fragmentTag = TallaNixFragment::class.java.simpleName
        val fragmentManager = supportFragmentManager

        // A fragment already registered under this tag is shown again instead of being added
        // twice; otherwise a new one is added to the drawer container under the same tag.
        val existingFragment = fragmentManager.findFragmentByTag(fragmentTag) as? TallaNixFragment
        val tallaNixFragment = if (existingFragment != null) {
            fragmentManager.defaultCommit(existingFragment, fragmentTag, false, null) {
                show(existingFragment)
            }
            existingFragment
        } else {
            TallaNixFragment.newInstance().also { newFragment ->
                fragmentManager.defaultCommit(newFragment, fragmentTag, false, null) {
                    add(containerId, newFragment, fragmentTag)
                }
            }
        }

        tallaNixFragment.setLeftClickListener { binding.drawerLayout.closeDrawers() }
        binding.drawerMenu.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    private fun setupWebView() {
        binding.webView.apply {
            setBackgroundColor(0x00000000)
            settings.apply {
                javaScriptEnabled = true
                blockNetworkImage = false
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                defaultTextEncodingName = "utf-8"
                // LOAD_NO_CACHE makes every load in this view skip the HTTP cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                databaseEnabled = false
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                // Together with javaScriptCanOpenWindowsAutomatically, this lets window.open calls
                // reach onCreateWindow below.
                setSupportMultipleWindows(true)
            }
            webChromeClient = object : WebChromeClient() {
                // Pages opened in a new window go to a temporary WebView that hands http(s) links to the system
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    if (resultMsg == null) return false
                    val transport = resultMsg.obj as? WebView.WebViewTransport ?: return false
                    val newWebView = WebView(this@apply.context)
                    newWebView.webViewClient = ExternalLinkWebViewClient()
                    transport.webView = newWebView
                    // Sending the message hands the new WebView back to the page that asked for a
                    // window; it is never added to a layout.
                    resultMsg.sendToTarget()
                    return true
                }
            }
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val requestUrl = request?.url.toString()
                    // Both strings are moved to https, so a link that differs from the host only
                    // in http versus https still matches.
                    val baseUrl = HostManager.loadHostUrl().replaceFirst("^http:".toRegex(), "https:")
                    val normalized = requestUrl.replaceFirst("^http:".toRegex(), "https:")

                    // Branch order matters: in GAME_RULE every link is loaded here, before the
                    // host check could close the screen.
                    return when {
                        webType == WebType.GAME_RULE -> {
                            view?.loadUrl(requestUrl)
                            true
                        }

                        // A link back into the app's own host ends this screen instead of loading
                        // that site inside it.
                        Pattern.matches("^$baseUrl.*", normalized) -> {
                            onBackPressed()
                            true
                        }

                        // Other schemes go to whichever app handles them; if none can, the error
                        // is printed and the link is still consumed.
                        !requestUrl.startsWith("http") -> {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            true
                        }

                        else -> {
                            // Looks for an earlier history entry of the same URL; the result only ends the scan
                            val history = view?.copyBackForwardList()
                            for (i in 0 until (history?.size ?: 0)) {
                                if (history?.getItemAtIndex(i)?.originalUrl?.contains(requestUrl) == true && i > 0) {
                                    val currentIndex = history.currentIndex - 1
                                    if (history.getItemAtIndex(currentIndex)?.originalUrl != null) {
                                        break
                                    }
                                }
                            }
                            // Whatever the scan finds, the link is loaded in this WebView, and
                            // returning true stops the default navigation.
                            view?.loadUrl(requestUrl)
                            true
                        }
                    }
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    // The request is cancelled when the certificate is not trusted
                    handler.cancel()
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // The view starts in software layer mode (set just before the first load) and
                    // switches to hardware once any page has finished.
                    binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
            }
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            loadUrl(this@CustomWebActivity.url)
        }
    }

    private fun buildRuleUrl(): String {
        // When isValid holds, the query carries a time value so each build differs: gameId 5 with
        // langCode en gives staticUrl/mobile.html?gameId=5#/game/rule?&gameId=5&locale=en&time=
        // followed by the current milliseconds. Otherwise the "vi" theme inserts /home before
        // mobile.html and no time value is added.
        return if (gameId.isValid) {
            val staticUrl = ApiUrl.staticResDomain()
            val langCode = AppConfigManager.getCurrentLocaleType().langCode
            val timestamp = System.currentTimeMillis()
            "$staticUrl/mobile.html?gameId=$gameId#/game/rule?&gameId=$gameId&locale=$langCode&time=$timestamp"
        } else {
            val staticUrl = ApiUrl.staticResDomain()
            val path = if (AppGlobals.countryTheme == "vi") "/home" else ""
            val langCode = AppConfigManager.getCurrentLocaleType().langCode
            "$staticUrl$path/mobile.html?gameId=$gameId&locale=$langCode#/game/rule?gameId=$gameId"
        }
    }

    private fun toggleGameList(binding: ActivityCustomWebBinding) {
        // The container's visibility is the toggle state; opening also refreshes the fragment on
        // the main thread inside the fragment's own lifecycle scope.
        if (binding.fragmentGameList.visibility == View.VISIBLE) {
            binding.fragmentGameList.visibility = View.GONE
            binding.gameListView.onLobbyClosed()
        } else {
            binding.fragmentGameList.visibility = View.VISIBLE
            val fragment = supportFragmentManager.findFragmentById(binding.fragmentGameList.id) as? GameVietnamRecordDropListFragment
            fragment?.lifecycleScope?.launch(Dispatchers.Main) { fragment.refreshData() }
            binding.gameListView.onLobbyOpened()
        }
    }

    override fun onDestroy() {
        // Releases the lock that onResume sets, so it holds only while a PROMOTION page exists.
        if (webType == WebType.PROMOTION) {
            MessageManager.setPopupNoticeLock(false)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (webType == WebType.PROMOTION) {
            MessageManager.setPopupNoticeLock(true)
        }
    }

    override fun finish() {
        // The WebView is destroyed as soon as finish is called, before onDestroy runs.
        super.finish()
        binding.webView.destroy()
    }
}
