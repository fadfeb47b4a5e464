/*
 * Keeps a WebView from loading links itself: http(s), mailto and tel URLs are handed to other apps
 * through ACTION_VIEW intents, and any other scheme is left to the WebView.
 */
package org.sytavik.wbpalmstar.uex11818.ui.menu

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 自定义 WebViewClient 处理跳转逻辑。
 */
class ExternalLinkWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A request with no URL is left to the WebView.
        val url = request?.url?.toString() ?: return false

        return if (url.startsWith("http://") || url.startsWith("https://")) {
            // With no context nothing is launched, yet the link is still consumed.
            view?.context?.let { ctx ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ctx.startActivity(intent)
            }
            true // 拦截 WebView 内部加载，转为系统意图打开
        } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            try {
                view?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            } catch (e: Exception) {
                // 设备上没有可处理的应用（如无拨号功能）
                e.printStackTrace()
            }
            true // mailto:、tel: 链接交由系统应用打开
        } else {
            // 其他链接交由 WebView 自行加载
            false
        }
    }
}
