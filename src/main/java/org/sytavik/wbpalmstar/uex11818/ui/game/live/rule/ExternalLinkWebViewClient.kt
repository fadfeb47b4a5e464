/*
 * Routes link taps made inside a WebView by URL scheme. http and https links open outside the
 * WebView through an ACTION_VIEW intent, mailto and tel links go to a system app, and any other
 * URL stays in the WebView. The class holds no state.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.rule

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 外部链接WebViewClient，用于处理外部链接跳转
 */
class ExternalLinkWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives a null url, which matches neither prefix check and falls through to
        // return false.
        val url = request?.url?.toString()
        // http(s), mailto and tel links leave the WebView. Other schemes return false and load in
        // place.
        return if (url?.startsWith("http://") == true || url?.startsWith("https://") == true) {
            // 强制在浏览器中打开外部链接
            if (view?.context != null) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the WebView's context
                // is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                view.context.startActivity(intent)
            }
            true // 返回true表示不再默认处理该URL
        } else if (url?.startsWith("mailto:") == true || url?.startsWith("tel:") == true) {
            // 邮件、电话链接交由系统应用打开；没有可处理的应用时不做处理
            try {
                view?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            true
        } else {
            false // 内部链接继续在WebView中打开
        }
    }
}
