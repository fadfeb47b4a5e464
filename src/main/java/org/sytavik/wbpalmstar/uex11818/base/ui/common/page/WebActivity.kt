package org.sytavik.wbpalmstar.uex11818.base.ui.common.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebViewClient
import app.base2.BaseActivity
import org.sytavik.wbpalmstar.uex11818.databinding.ActivityWebBinding

/**
 * A plain web page: the address in "key-url" under the title in "key-title" (JumpUtil.openWebPage,
 * e.g. the maintenance page the splash opens). Links open inside the page; back goes back in the
 * page's history before it closes the screen.
 */
class WebActivity : BaseActivity() {

    private lateinit var binding: ActivityWebBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvTitle.text = intent.getStringExtra("key-title").orEmpty()
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
            }
        })

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = WebViewClient()
        intent.getStringExtra("key-url")?.takeIf { it.isNotBlank() }?.let { binding.webView.loadUrl(it) }
    }

    override fun onDestroy() {
        if (::binding.isInitialized) binding.webView.destroy()
        super.onDestroy()
    }
}
