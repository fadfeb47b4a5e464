package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.colorgame

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import app.base2.BaseActivity

/**
 * A Cocos mini-game (launchColorGame): the game page from "key-url" (the downloaded bundle, the
 * bundled one or the remote page) full screen, with local files allowed to load their own
 * scripts and assets. Back goes back inside the game first, then closes it.
 */
class ColorGameActivity : BaseActivity() {

    private lateinit var binding: ActivityGameWebBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = true
            mediaPlaybackRequiresUserGesture = false
        }
        binding.webView.webViewClient = WebViewClient()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
            }
        })
        intent.getStringExtra("key-url")?.takeIf { it.isNotBlank() }?.let { binding.webView.loadUrl(it) }
    }

    override fun onDestroy() {
        if (::binding.isInitialized) binding.webView.destroy()
        super.onDestroy()
    }
}
