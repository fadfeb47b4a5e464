/*
 * Shows a full-screen, transparent dialog whose WebView runs a captcha page from the app assets,
 * picked by the configured captchaType: "TC" loads JStoOC.html by URL, and "HCAP" loads
 * hCaptcha.html with the site key written into it. The page talks back through JsBridge. It calls
 * onLoadReady, native code answers by running create_captcha with the dialog language, and the
 * page then reports success, failure or close. Only a success reaches the OnCaptchaListener. Page
 * start and finish set the loading flag on the activity-scoped MainViewModel.
 */
package app.captcha

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.coroutine.JsonUtils
import app.core.NavRoutes
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import app.binding.DialogCaptchaBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha.CaptchaEntity
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import java.io.BufferedReader
import java.io.InputStreamReader

class CaptchaDialog(private val lang: String = "") : DialogFragment() {
    private val mainViewModel: MainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    private val binding: DialogCaptchaBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createFragmentBinding(this, DialogCaptchaBinding::class.java, null, false, BindingMode.INFLATE)
    }

    // 你的腾讯验证码页面文件名（必须和 assets 里匹配）
    private val tencentEn = "JStoOC.html"
    /**
     * Both asset names are also matched against page URLs in the WebViewClient to decide when to
     * change the loading flag.
     */
    private val hcaptcha = "hCaptcha.html"

    // 可选：把结果回传给调用方
    private var listener: OnCaptchaListener? = null

    /**
     * Set this before the dialog shows. With no listener (as when the system re-creates the
     * dialog), it closes at once.
     */
    fun setListener(l: OnCaptchaListener) {
        listener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 无标题样式
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onStart() {
        super.onStart()
        // 透明背景 + 全屏 + 居中
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // MATCH_PARENT in both directions, with a transparent window and a transparent WebView,
        // lets the screen behind the dialog show through wherever the page draws nothing.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here skips setupWebView, so no page or bridge is ever created for a dialog
        // that cannot report a result.
        if (listener == null) {
            dismissAllowingStateLoss()
            return
        }
        setupWebView()

    }

    inner class JsBridge {
        private fun createCaptcha(dialog: CaptchaDialog) {
            // Maps "zh" to "zh-CN" and passes any other value unchanged, so lang "en" gives
            // create_captcha("en") and the default empty lang gives create_captcha("").
            dialog.binding.webView.loadUrl("javascript:create_captcha(\"${if (dialog.getLang() == "zh") "zh-CN" else dialog.getLang()}\")")
        }

        @JavascriptInterface
        fun onLoadReady() {
            Log.d("Captcha", "onLoadReady: ${this@CaptchaDialog.getLang()}")
            // The call is posted to the UI thread because the WebView must not be driven from the
            // bridge thread; if activity is already null, the captcha is never created.
            activity?.runOnUiThread(Runnable { createCaptcha(this@CaptchaDialog) })
        }


        @JavascriptInterface
        fun onSuccessCallback(result: String) {
            // An empty result leaves the dialog open. For a captchaType other than "TC" or "HCAP",
            // no entity is sent, but the dialog still closes.
            if (result.isNotEmpty()) {
                when (AppConfigManager.appConfig.captchaType) {
                    "TC" -> {
                        // A whitespace-only result or a null parse falls back to an empty
                        // CaptchaEntity, so the listener always gets an entity.
                        var captchaEntity = if (result.isBlank()) null else JsonUtils.fromJson(result, NavRoutes.getMoshi(), CaptchaEntity::class.java)
                        if (captchaEntity == null) captchaEntity = CaptchaEntity()
                        listener?.onCaptchaResult(captchaEntity)
                    }
                    "HCAP" -> {
                        val captchaEntity = CaptchaEntity()
                        // The "HCAP" page sends the bare token string, and the site key comes from
                        // the config, with a missing key becoming "".
                        captchaEntity.token = result
                        captchaEntity.sitekey = AppConfigManager.appConfig.captchaSiteKey ?: ""
                        listener?.onCaptchaResult(captchaEntity)
                    }
                }
                dismiss()
            }
        }

        @JavascriptInterface
        fun onFailedCallback(result: String) {
            // Failure and close only log and dismiss, so the listener hears nothing. An empty
            // failure result leaves the dialog open.
            if (result.isNotEmpty()) {
                Log.d("Captcha", "onFailed: $result")
                dismiss()
            }
        }

        @JavascriptInterface
        fun onCloseCallback() {
            Log.d("Captcha", "onClose")
            dismiss()
        }
    }

    private fun setupWebView() {
        val wv = binding.webView
        wv.setBackgroundColor(Color.TRANSPARENT)
        wv.settings.apply {
            javaScriptEnabled = true
            allowContentAccess = true
            blockNetworkImage = false
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            defaultTextEncodingName = "utf-8"
            cacheMode = WebSettings.LOAD_NO_CACHE
            databaseEnabled = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            setSupportMultipleWindows(true)
        }

        wv.webChromeClient = CaptchaWebChromeClient()
        wv.webViewClient=object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                Log.d("CaptchaDialog", "onLoadResource url:$url")
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only loads whose URL contains one of the two asset names change the loading
                // flag; every other URL leaves it as it is.
                if(url!=null&&url.contains(tencentEn))mainViewModel.setLoading(false)
                if(url!=null&&url.contains(hcaptcha))mainViewModel.setLoading(false)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if(url!=null&&url.contains(tencentEn))mainViewModel.setLoading(true)
                if(url!=null&&url.contains(hcaptcha))mainViewModel.setLoading(true)
            }
        }

        // 注入 JS Bridge，名称必须与 html 端一致：window.jsBridge
        wv.addJavascriptInterface(JsBridge(), "jsBridge")

        // 根据 captchaType 加载 assets 内的验证码页面
        when (AppConfigManager.appConfig.captchaType) {
            "TC" -> {
                // ?跟 captchaAppId（腾讯验证码）
                val appId = AppConfigManager.appConfig.captchaAppId ?: ""
                val url = "file:///android_asset/$tencentEn?$appId"
                wv.loadUrl(url)
            }
            "HCAP" -> {
                // hCaptcha
                val siteKey = AppConfigManager.appConfig.captchaSiteKey ?: ""
                // For any captchaType other than these two, nothing is loaded and the dialog stays
                // empty.
                loadHcaptcha(wv, siteKey)
            }
        }
    }

    fun getLang() = lang

    private fun loadHcaptcha(view: WebView, key: String) {
        try {
            // 读取本地 HTML 内容
            val inputStream = requireContext().assets.open(hcaptcha)
            val reader = BufferedReader(InputStreamReader(inputStream))
            // The whole asset is read into memory, and every "@siteKey" in it is replaced with
            // key.
            val htmlTemplate  = reader.readText()
            reader.close()

            // 替换占位符 @siteKey 为你的 key 字符串
            val htmlWithKey = htmlTemplate.replace("@siteKey", key)

            // 使用 loadDataWithBaseURL，可指定 JS 访问的 scheme/host
            view.loadDataWithBaseURL("file:///android_asset/", htmlWithKey, "text/html", "UTF-8", null)

        } catch (e: Exception) {
            // On any read failure the error is only logged, and the dialog stays open with no
            // page.
            Log.e("CaptchaDialog", "無法加載或處理 $hcaptcha", e)
        }
    }


    class CaptchaWebChromeClient : WebChromeClient()


    /**
     * Called once per success, from the bridge thread rather than the main thread.
     */
    interface OnCaptchaListener { fun onCaptchaResult(result: CaptchaEntity) }

}
