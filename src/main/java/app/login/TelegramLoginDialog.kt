/*
 * Shows a full-screen dialog that fills a bundled HTML template with a bot name, title, text and
 * icon, then loads it in a WebView. The page's script sends the login result back through a bridge
 * object, and that result goes to the caller's callback. Windows the page opens go into a separate
 * WebView inside an overlay, which the popup close icon or the back key tears down. Links that are
 * not web links, from either WebView, are handed to other apps as intents. Progress and error
 * views follow only the main page's load events, and the view helpers return early once the
 * fragment is detached.
 */
package app.login

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.chat.DensityUtils
import app.constants.R
import app.core.AppGlobals
import app.core.provideGson
import app.coroutine.JsonUtils
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TelegramAuthPayload
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogTelegramLoginBinding

//載入 telegram_login_widget.html、註冊 Android bridge、接收 callback payload。
class TelegramLoginDialog(
    private val onAuth: ((TelegramAuthPayload) -> Unit)? = null
) : DialogFragment() {

    /**
     * Built by ViewBindingHelper in INFLATE mode with no parent; onCreateView returns its root, so
     * every helper below works on views of this one binding.
     */
    private val binding: DialogTelegramLoginBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this,
            DialogTelegramLoginBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    private val botName by lazy {
        // Resolved once per dialog instance, so " @my_bot " becomes "my_bot"; a missing name gives
        // null, which makes onViewCreated close the dialog.
        AppConfigManager.appConfig.telegramBotName?.trim()?.removePrefix("@")
    }

    override fun getTheme(): Int = R.style.FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The back key is checked here first so that an open popup closes instead of the
            // dialog; a false result leaves default handling in place.
            setOnKeyListener { _, keyCode, event -> handleBackKey(keyCode, event) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the window is again stretched to the full screen over a
        // transparent background, with 60% dim behind it.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setGravity(Gravity.CENTER)
            setDimAmount(0.60f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-created by the system, the dialog has lost its caller's callback: it closes.
        if (botName.isNullOrBlank() || onAuth == null) {
            dismissAllowingStateLoss()
            return
        }
        // Sizes are set first, then the page is loaded, then the close icons get listeners.
        applyDimensions()
        initWidgetWebView()
        setupClickListeners()
    }

    private fun applyDimensions() {
        ViewLayoutUtils.setSize(binding.ivClose, 32.dpToPx(), 32.dpToPx())
        ViewLayoutUtils.setMargins(binding.ivClose, bottom = 40.dpToPx())
        ViewLayoutUtils.setSize(binding.progress, 32.dpToPx(), 32.dpToPx())
        binding.tvError.apply {
            ViewLayoutUtils.setMargins(this, left = 16.dpToPx(), right = 16.dpToPx())
            // The size is given in raw pixels as 14 times the density, so a density of 2.75 gives
            // 38.5px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            DensityUtils.setFontWeight(this, 500)
            text = getString(R.string.telegram_login_failed)
        }
        ViewLayoutUtils.setSize(binding.ivClosePopup, 32.dpToPx(), 32.dpToPx())
        ViewLayoutUtils.setMargins(binding.ivClosePopup, bottom = 40.dpToPx())
        ViewLayoutUtils.setMargins(binding.flPopupContent, bottom = 16.dpToPx())
    }

    // dp 轉 px；大於 0 但不足 1px 時取 1px
    private fun Int.dpToPx(): Int {
        val px = DensityUtils.getDensity() * this
        // With density 0.75 and a value of 1, px is 0.75 and is raised to 1; with 32 at density
        // 2.625, px is 84. A value of 0 stays 0.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    private fun WebView.applySettings() {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Together with multiple-window support, this makes window.open from the page reach
            // onCreateWindow instead of replacing the widget page.
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            cacheMode = WebSettings.LOAD_NO_CACHE
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            setSupportMultipleWindows(true)
            // Removes the "; wv" token so the page does not see the WebView marker in the agent
            // string; a null default stays null.
            userAgentString = userAgentString?.replace("; wv", "")
        }
    }

    private fun initWidgetWebView() {
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are allowed for the main WebView; each popup WebView gets the
            // same setting when it is created.
            setAcceptThirdPartyCookies(binding.webview, true)
        }
        val widgetWebView = binding.webview
        // Colour 0 is fully transparent, so the dimmed window shows through until the page paints.
        widgetWebView.setBackgroundColor(0)
        widgetWebView.applySettings()
        widgetWebView.webViewClient = createPageClient(isMainPage = true)
        widgetWebView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // A new WebView is made for each window request, with the same settings and a
                // client built with isMainPage false, so its loads never touch the progress or
                // error views.
                val popupWebView = WebView(view.context).apply {
                    applySettings()
                    webViewClient = createPageClient(isMainPage = false)
                    webChromeClient = WebChromeClient()
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                }
                // Any earlier popup view is removed first, so at most one popup is shown at a
                // time.
                binding.flPopupContent.removeAllViews()
                binding.flPopupContent.addView(
                    popupWebView,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                binding.ivClosePopup.bringToFront()
                binding.clPopup.visibility = View.VISIBLE
                (resultMsg.obj as WebView.WebViewTransport).webView = popupWebView
                resultMsg.sendToTarget()
                return true
            }

            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                // When WebView asks to close a window, the whole overlay is hidden and its
                // WebViews are destroyed.
                hidePopup()
            }

            //列印來自 telegram_login_widget.html 內 JavaScript 的 console.log / console.error
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.d(
                    "TelegramLoginDialog",
                    "[js console] ${consoleMessage?.messageLevel()} ${consoleMessage?.sourceId()}:${consoleMessage?.lineNumber()} ${consoleMessage?.message()}"
                )
                return super.onConsoleMessage(consoleMessage)
            }
        }
        // The bridge is registered before the load below, so the page script can call
        // AndroidBridge.onTelegramAuth once the page is loaded.
        widgetWebView.addJavascriptInterface(AndroidBridge(), "AndroidBridge")
        // onViewCreated has already rejected a blank name, so orEmpty never supplies the value
        // here.
        loadWidgetHtml(widgetWebView, botName.orEmpty())
    }

    private fun setupClickListeners() {
        binding.ivClose.setOnClickListener {
            ClickTracker.track(it)
            // Closing here never invokes onAuth.
            dismissAllowingStateLoss()
        }
        binding.ivClosePopup.setOnClickListener {
            ClickTracker.track(it)
            hidePopup()
        }
    }

    private fun loadWidgetHtml(webView: WebView, botName: String) {
        // Cleaned again because the method accepts any string, and a blank result shows the error
        // view instead of loading.
        val sanitizedBotName = botName.trim().removePrefix("@")
        if (sanitizedBotName.isBlank()) {
            Log.w("TelegramLoginDialog", "loadTelegramWidget: sanitized botName is blank, abort")
            showError()
            return
        }
        Log.d(
            "TelegramLoginDialog",
            "loadTelegramWidget: bot=$sanitizedBotName, origin=${AppConfigManager.appConfig.telegramBotDomain}"
        )
        try {
            // The whole asset is read as one string; a failure to open or read it falls to the
            // catch and shows the error view.
            val template = requireContext().assets
                .open(ASSET_WIDGET_HTML)
                .use { stream -> BufferedReader(InputStreamReader(stream)).use { it.readText() } }
            val baseUrl = AppConfigManager.appConfig.telegramBotDomain?.let { domain ->
                if (domain.startsWith("http")) domain else "https://$domain"
            }
            // Every occurrence of each placeholder is replaced as plain text, in this order.
            val html = template
                .replace(
                    "@image_url",
                    OnlineResourceManager.onlineRes(
                        group = "login",
                        file = "icon_telegram"
                    )
                )
                .replace("@title", getString(R.string.telegram_login_title))
                .replace("@content", getString(R.string.telegram_login_content))
                .replace("@bot_user_name", sanitizedBotName)
            // UTF-8 matches the default text encoding set in applySettings, and no history URL is
            // given.
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
        } catch (throwable: Exception) {
            Log.e("TelegramLoginDialog", "無法加載 $ASSET_WIDGET_HTML", throwable)
            showError()
        }
    }

    private fun showProgress() {
        if (!isAdded) {
            return
        }
        // Starting a load also hides any earlier error text.
        binding.progress.visibility = View.VISIBLE
        binding.tvError.visibility = View.GONE
    }

    private fun hideProgress() {
        if (!isAdded) {
            return
        }
        binding.progress.visibility = View.GONE
    }

    private fun showError() {
        if (!isAdded) {
            return
        }
        binding.progress.visibility = View.GONE
        // The WebView itself is hidden, so after a failure only the message and the close icon
        // remain.
        binding.webview.visibility = View.GONE
        binding.tvError.visibility = View.VISIBLE
    }

    private fun hidePopup() {
        if (!isAdded) {
            return
        }
        // Each popup WebView is stopped, blanked and destroyed before the views are removed;
        // children that are not WebViews are only removed.
        for (index in 0 until binding.flPopupContent.childCount) {
            (binding.flPopupContent.getChildAt(index) as? WebView)?.apply {
                stopLoading()
                loadUrl("about:blank")
                destroy()
            }
        }
        binding.flPopupContent.removeAllViews()
        binding.clPopup.visibility = View.GONE
    }

    private fun handleBackKey(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key release is acted on. Consuming it while a popup is shown stops the dialog's
        // default back handling from closing the dialog.
        if (
            keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_UP &&
            binding.clPopup.visibility == View.VISIBLE
        ) {
            hidePopup()
            return true
        }
        return false
    }

    /**
     * One factory serves both WebViews; isMainPage decides whether load events drive the progress
     * and error views.
     */
    private fun createPageClient(isMainPage: Boolean): WebViewClient {
        return object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if (isMainPage) {
                    showProgress()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (isMainPage) {
                    hideProgress()
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // False lets the WebView load the URL itself, and true means the URL went to
                // another app.
                return openExternalUrl(request?.url?.toString().orEmpty())
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP error statuses are only logged and never switch to the error view.
                Log.w(
                    "TelegramLoginDialog",
                    "WebView HTTP error: url=${request?.url}, isMain=${request?.isForMainFrame}, status=${errorResponse?.statusCode} ${errorResponse?.reasonPhrase}"
                )
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                Log.w(
                    "TelegramLoginDialog",
                    "WebView error: url=${request?.url}, isMain=${request?.isForMainFrame}, code=${error?.errorCode}, desc=${error?.description}"
                )
                // Only a main-frame failure in the main WebView shows the error; subresource and
                // popup failures are only logged.
                if (isMainPage && request?.isForMainFrame == true) {
                    showError()
                }
            }
        }
    }

    private fun openExternalUrl(url: String): Boolean {
        // An empty URL returns false, so the WebView carries on with its own handling.
        if (url.isEmpty()) {
            return false
        }
        // Web and about: URLs stay inside the WebView; only other schemes go out as intents.
        if (
            url.startsWith("http://", ignoreCase = true) ||
            url.startsWith("https://", ignoreCase = true) ||
            url.startsWith("about:", ignoreCase = true)
        ) {
            return false
        }
        return try {
            val intent = if (url.startsWith("intent://", ignoreCase = true)) {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    // As a browser does: the link opens only what takes browsable links, never a
                    // component it names.
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                }
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }.apply {
                // The target activity is started in its own task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            Log.w("TelegramLoginDialog", "No app to handle external scheme: $url")
            false
        } catch (throwable: Exception) {
            Log.w("TelegramLoginDialog", "Failed to open external scheme: $url", throwable)
            false
        }
    }

    /**
     * An inner class, so it can reach the fragment's isAdded, activity and onAuth.
     */
    private inner class AndroidBridge {

        /**
         * Called by page script on a WebView thread, not the main thread. A blank string or a null
         * parse result ends the call without closing the dialog.
         */
        @JavascriptInterface
        fun onTelegramAuth(payloadJson: String) {
            Log.d("TelegramLoginDialog", "onTelegramAuth payload received")
            val payload = payloadJson.takeIf { it.isNotBlank() }?.let {
                JsonUtils.fromJson(it, provideGson(), TelegramAuthPayload::class.java)
            } ?: return
            // Views and dismissal need the main thread; if the fragment has no activity, the
            // payload is dropped.
            activity?.runOnUiThread {
                deliverAuth(payload)
            }
        }

        private fun deliverAuth(payload: TelegramAuthPayload) {
            // The fragment can be detached between posting and running, and in that case the
            // callback is skipped.
            if (!isAdded) {
                return
            }
            // The callback runs before dismissal; dismissAllowingStateLoss still closes the dialog
            // even after state has been saved.
            onAuth?.invoke(payload)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Asset file read by loadWidgetHtml, also named in its error log.
         */
        private const val ASSET_WIDGET_HTML = "telegram_login_widget.html"
    }
}
