/*
 * Shows the agent rules web page with back, cooperation, register and login buttons, and restyles
 * the buttons when the skin changes. onCreate sets the content view, then
 * registerIdleLayoutListener runs applyLayout and loads the page, then applyButtonSizes sets
 * button heights. The WebViewClient drives the shared loading flag on mainViewModel while the page
 * loads.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.register

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.LinearLayoutCompat
import app.base2.RedEnvelopeRainActivity
import bundles.bundle
import delegate.ActivityBindingDelegate
import app.chat.DensityUtils
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import app.util.JumpUtil
import navigation.navigateToMain
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import app.binding.ActivityRegisterAgentRuleBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import app.core.NavRoutes
import views.changeStateByWidth
import views.setBackgroundDrawableRes
import views.setTextColorRes

class RegisterAgentRuleActivity : RedEnvelopeRainActivity() {
    /**
     * Rebuilt on every read from the current config, so the log line and the load in
     * registerIdleLayoutListener each read it separately.
     */
    private val agentRuleUrl: String
        get() {
            val phHomePath = AppConfigManager.getPhHomePath()
            return ApiUrl.staticResDomain() + phHomePath + "/agent-des.html"
        }

    /**
     * Reads of `binding` go through this delegate, whose lambda inflates
     * ActivityRegisterAgentRuleBinding for this activity.
     */
    private val bindingDelegate =
        ActivityBindingDelegate {
            ViewBindingHelper.createActivityBinding(
                this,
                ActivityRegisterAgentRuleBinding::class.java,
                BindingMode.INFLATE,
            )
        }
    val binding: ActivityRegisterAgentRuleBinding by bindingDelegate
    /**
     * Backing value for isBackToHome; it starts false.
     */
    var skinApplied = false

    // Converts dp to px; positive values below one pixel are raised to one.
    private fun dpToPx(dp: Float): Int {
        // For example, density 0.5 with 1dp gives 0.5px, which is raised to 1; density 3 with 16dp
        // gives 48.
        val px = DensityUtils.getDensity() * dp
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

    private fun applyLayout() {
        // takeIf gives null only when both flags are true, so the register button is hidden
        // whenever either flag is false.
        AppConfigManager.isDisplayAgentRegister.takeIf { !it || !AppConfigManager.isRegisterOpen }
            ?.let {
                binding.btnRegister.visibility = View.GONE
                val layoutParams =
                    LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.setMargins(
                    dpToPx(16f),
                    dpToPx(8f),
                    dpToPx(16f),
                    dpToPx(8f),
                )
                // The width of 175dp replaces MATCH_PARENT, so the login button keeps a fixed
                // width with 16dp side and 8dp vertical margins.
                binding.btnLogin.layoutParams =
                    layoutParams.apply { width = dpToPx(175f) }
            }
        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnCooperation.setOnClickListener { view: View ->
            navigateToMain(this, NavPage.Others.JoinCooperation, bundle("agent" to true))
        }
        binding.btnRegister.setOnClickListener { view ->
            startActivity(Intent(this, NavRoutes.registerAgentActivity))
        }
        // agentUrl is read from the app config at click time, not when the screen opens.
        binding.btnLogin.setOnClickListener { view ->
            JumpUtil.openUrl(
                this,
                AppConfigManager
                    .getAppConfig()
                    .agentUrl,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before registerIdleLayoutListener, which wires the buttons and
        // loads the page into this layout.
        setContentView(binding.root)
        // 註冊佈局相關監聽
        registerIdleLayoutListener()
        // Runs after applyLayout, so the 40dp height is applied after any replacement of
        // btnLogin's layout params.
        applyButtonSizes()
    }

    override var isBackToHome: Boolean get() = skinApplied; set(v) { skinApplied = v }

    private fun registerIdleLayoutListener() {
        applyLayout()
        Log.d("RegisterAgentRuleAct", "載入網頁：$agentRuleUrl")
        // The client is set before loadUrl so that onPageStarted fires for the first load.
        binding.webView.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(
                    view: WebView?,
                    url: String?,
                ) {
                    mainViewModel.setLoading(false)
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?,
                ) {
                    mainViewModel.setLoading(true)
                    super.onPageStarted(view, url, favicon)
                }
            }
        val url = agentRuleUrl
        binding.webView.loadUrl(url)
    }

    fun applyButtonSizes() {
        binding.btnRegister.changeStateByWidth(
            height = dpToPx(40f),
        )
        binding.btnLogin.changeStateByWidth(
            height = dpToPx(40f),
        )
    }

    /**
     * Drawable names use the lowercased style, while the text color uses it as given; for example,
     * "Dark" gives agent_register_rounded_dark and skinPrimaryDark.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.btnRegister.setBackgroundDrawableRes(
            "agent_register_rounded_${skinStyle.lowercase()}",
        )
        binding.btnLogin.setBackgroundDrawableRes(
            "agent_login_rounded_${skinStyle.lowercase()}",
        )
        binding.btnLogin.setTextColorRes(
            "skinPrimary$skinStyle",
        )
    }

    companion object
}
