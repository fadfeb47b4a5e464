package org.sytavik.wbpalmstar.uex11818.ui.game.live.rule

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The live game rule page's chrome client: a link the page opens in a new window is handed to a
 * window of its own whose links leave for the browser (ExternalLinkWebViewClient), so the rule
 * page itself stays in place.
 */
class RuleWebChromeClient(private val webView: WebView) : WebChromeClient() {
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
        transport.webView = WebView(webView.context).apply { webViewClient = ExternalLinkWebViewClient() }
        resultMsg.sendToTarget()
        return true
    }
}
