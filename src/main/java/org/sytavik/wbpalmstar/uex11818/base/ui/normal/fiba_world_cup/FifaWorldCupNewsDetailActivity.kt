/*
 * Shows a web page inside a screen with a back button and a title bar, taking the page address
 * from the intent extra named by KEY_URL. The view binding is created lazily and first read in
 * onCreate, where its root becomes the content view. The back button, title and WebView are then
 * sized and styled. The WebView gets JavaScript and DOM storage enabled and keeps link navigation
 * inside itself. updateStatusBarSkin gives the status bar a white background with dark icons.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.WindowInsetsControllerCompat
import app.base2.RedEnvelopeRainActivity
import delegate.ActivityBindingDelegate
import extensions.layoutParams
import extensions.margins
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityFifaWorldCupNewsDetailBinding
import app.chat.DensityUtils

class FifaWorldCupNewsDetailActivity : RedEnvelopeRainActivity() {

    /**
     * The delegate creates the binding on first access, so it must not be read before the activity
     * has a window.
     */
    private val binding: ActivityFifaWorldCupNewsDetailBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityFifaWorldCupNewsDetailBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Setting isAppearanceLightStatusBars to true gives dark status bar icons, so they stay
     * visible on the white background.
     */
    override fun updateStatusBarSkin() {
        window.statusBarColor = Color.WHITE
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Converts dp to whole pixels; a positive size never rounds below one pixel
        fun dpToPx(dp: Int): Int =
            (dp * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        with(binding) {
            //返回按钮
            back.apply {
                // On a 2.75 density screen, 28 dp gives 77 pixels square.
                layoutParams(dpToPx(28), dpToPx(28))
                margins(dpToPx(8), dpToPx(10))
                setOnClickListener {
                    finish()
                }
            }
            //标题
            title.apply {
                text = getString(R.string.s6)
                // The size is given in raw pixels scaled by density, so the user's font scale
                // setting does not change it.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.density())
                // A numeric weight such as 510 needs the weight overload of Typeface.create, added
                // in API 28, so older versions fall back to plain bold.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(DensityUtils.font2(), 510, false)
                } else {
                    setTypeface(DensityUtils.font2(), Typeface.BOLD)
                }
            }

            content.apply {
                this.settings.javaScriptEnabled = true
                this.settings.domStorageEnabled = true
                this.settings.useWideViewPort = true
                this.settings.loadWithOverviewMode = true
                // Returning false lets this WebView load each link itself instead of handing it to
                // another app.
                this.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?, url: String?
                    ): Boolean {
                        return false
                    }
                }
            }.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
        }
    }

    companion object {
        /**
         * Callers put the page address under this extra name. When it is absent, an empty string
         * is passed to loadUrl.
         */
        const val KEY_URL = "key_url"
    }
}
