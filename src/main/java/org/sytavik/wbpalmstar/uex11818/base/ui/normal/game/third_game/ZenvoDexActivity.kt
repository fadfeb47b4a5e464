package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import app.base2.BaseActivity

/**
 * A third-party game (JumpUtil.openZenvoDex): the firm's game page from "key-url", full screen,
 * in the orientation the firm asks for ("request_orientation") when it names one. Back goes back
 * in the game's pages first; leaving the game returns RESULT_OK with the firm and game codes, so
 * the caller can refresh balances. A new launch while it is open loads the new game in place.
 */
class ZenvoDexActivity : BaseActivity() {

    private lateinit var binding: ActivityGameWebBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = WebViewClient()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) binding.webView.goBack() else finishGame()
            }
        })
        load(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        load(intent)
    }

    private fun load(intent: Intent) {
        if (intent.hasExtra("request_orientation")) {
            requestedOrientation = intent.getIntExtra("request_orientation", requestedOrientation)
        }
        intent.getStringExtra("key-url")?.takeIf { it.isNotBlank() }?.let { binding.webView.loadUrl(it) }
    }

    private fun finishGame() {
        setResult(RESULT_OK, Intent()
            .putExtra("firm_type", intent.getStringExtra("firm_type"))
            .putExtra("firm_code", intent.getStringExtra("firm_code"))
            .putExtra("game_code", intent.getStringExtra("game_code")))
        finish()
    }

    override fun onDestroy() {
        if (::binding.isInitialized) binding.webView.destroy()
        super.onDestroy()
    }
}
