/*
 * Shows a game's rules in a dialog, with a WebView built in code and placed in flWvLayout.
 * setupViews wires the close buttons and listens to the Activity-scoped LiveGameViewModel's
 * showFlow, where a Reset command calls refresh. refresh allows at most one load per 5 seconds and
 * folds extra calls into one delayed job. showRule then swaps in a fresh WebView unless the
 * current one already shows the same rule page. If the WebView's render process dies, that view is
 * destroyed and the throttle is cleared so the page reloads at once.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.rule

import android.graphics.Bitmap
import android.util.TypedValue
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseBindingDialog
import app.viewmodel.BetViewModel.Command.Reset
import app.viewmodel.BetViewModel.Command.Show
import app.coroutine.ResourceUtils
import common.appCoroutineContext
import common.collectIn
import common.setMargins
import common.setSize
import common.setTextColorRes
import app.core.AppGlobals
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentLiveRuleBinding
import app.livegame.LiveGameViewModel
import app.constants.ColorRes

class LiveRuleFragment : BaseBindingDialog<FragmentLiveRuleBinding>() {
    // 最近刷新的时间戳，用于控制刷新频率
    private var lastRefreshTime = 0L
    // 延迟刷新的协程任务
    private var refreshJob: Job? = null
    override val binding: FragmentLiveRuleBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.getBinding(this, FragmentLiveRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * 获取与Activity共享的ViewModel实例
     */
    private val liveGameViewModel: LiveGameViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(LiveGameViewModel::class.java)
    }

    /**
     * 返回当前Fragment的ViewBinding实例
     */
    fun requireBinding(): FragmentLiveRuleBinding {
        return binding
    }

    /**
     * 绑定事件处理
     * @param binding FragmentLiveRuleBinding实例
     */
    private fun bindEvents(binding: FragmentLiveRuleBinding) {
        // 关闭按钮点击事件 - 关闭规则界面
        binding.btnClose.setOnClickListener {
            // Closing goes through the shared ViewModel's rule flag; neither button dismisses the
            // dialog itself here.
            liveGameViewModel.setRuleShowing(false)
        }

        // 完成按钮点击事件 - 关闭规则界面
        binding.btnDone.setOnClickListener {
            liveGameViewModel.setRuleShowing(false)
        }

        // 根视图点击事件 - 阻止事件穿透
        binding.root.setOnClickListener { }

        // 监听ViewModel的命令流
        liveGameViewModel.showFlow.collectIn(this) { command ->
            when (command) {
                // 重置命令 - 刷新内容
                Reset -> refresh()
                // 显示命令 - 不处理
                is Show -> {}
            }
        }
    }

    /**
     * 设置视图
     */
    override fun FragmentLiveRuleBinding.setupViews() {
        // 绑定事件处理
        bindEvents(this)
        // 按屏幕比例设置尺寸
        applyDimensions(this)
    }

    /**
     * 刷新规则内容
     */
    fun refresh() {
        // Example: a load at t=1000 sets lastRefreshTime=1000. A call at t=3000 is throttled and
        // schedules a job. Calls at t=4000 find that job still active and add nothing. At t=8000
        // the job calls refresh again, the gap is now 7000, and the page loads.
        val currentTime = System.currentTimeMillis()
        // 5秒内重复刷新时，只保留一个延迟刷新任务
        if (currentTime - lastRefreshTime < 5000) {
            if (refreshJob == null || refreshJob?.isCompleted == true) {
                refreshJob = lifecycleScope.launch(Dispatchers.Default + appCoroutineContext()) {
                    // delay 5 seconds
                    delay(5000)
                    withContext(Dispatchers.Main + appCoroutineContext()) {
                        // refreshJob still points at this unfinished job during the call, so if
                        // this inner refresh is throttled again it schedules nothing more.
                        refresh()
                        refreshJob = null
                    }
                }
            }
            return
        }
        // The timestamp is taken before the load is launched, so calls made while showRule is
        // pending are already throttled.
        lastRefreshTime = currentTime
        lifecycleScope.launch(
            Dispatchers.Main + appCoroutineContext()
        ) {
            showRule(requireBinding())
        }
    }

    /**
     * 构建规则页面的URL
     * 包含游戏ID、玩法类型、语言和时间戳等参数
     * @return 完整的规则页面URL
     */
    private fun buildRuleUrl(): String {
        // 获取静态资源域名
        val res = ApiUrl.staticResDomain()
        // Vietnamese-themed builds put "/home" before mobile.html; all others use the domain root.
        val module = if (AppGlobals.countryTheme == "vi") {
            "/home"
        } else {
            ""
        }
        // With subPlays [A, B, C] the second one, B, supplies the code; with [A] it is A. A null
        // play or a null subPlays list gives an empty cateCode.
        val cateCode = liveGameViewModel.currentPlay?.subPlays?.let { if (it.size > 1) it[1] else it[0] }?.playCateCode ?: ""
        // 获取当前游戏ID
        val gameId = liveGameViewModel.currentGame?.gameId ?: ""
        // 获取当前语言代码
        val locale = AppConfigManager.getCurrentLocaleType().langCode
        // 获取当前时间戳
        val time = System.currentTimeMillis()
        // 组装完整URL
        return "$res$module/mobile.html#/game/rule?hideNotice=1&cateCode=$cateCode&gameId=$gameId&locale=$locale&time=$time"
    }

    // 按屏幕比例换算像素，(0, 1) 之间的结果按 1 计
    private fun scaledPx(value: Float): Int {
        // Example: value 0.5 at scale 1.5 gives 0.75, which is raised to 1. At scale 3 it gives
        // 1.5, which rounds to 2. Zero and negative results are not raised.
        val px = value * DensityUtils.scale()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Double overload with the same rounding and minimum, used for the 0.5 divider height.
     */
    private fun scaledPx(value: Double): Int {
        val px = DensityUtils.scale() * value
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /**
     * Left unrounded because it feeds setTextSize in pixel units.
     */
    private fun scaledSize(value: Float): Float = value * DensityUtils.scale()

    fun applyDimensions(binding: FragmentLiveRuleBinding) {
        binding.header.setSize(height = scaledPx(373f))
        val sapceValue = 29f
        binding.header.setMargins(scaledPx(sapceValue), 0, scaledPx(sapceValue), 0)
        val paddingValue = 20f
        binding.header.setPadding(0, scaledPx(paddingValue), 0, scaledPx(paddingValue))

        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(16f))

        // The 0.5 design value always comes out at least 1 px thick, through the minimum in
        // scaledPx.
        binding.divider.setSize(height = scaledPx(0.5))
        binding.divider.setMargins(top = scaledPx(16f))

        (binding.flWvLayout.layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxHeight = scaledPx(220f)
        (binding.flWvLayout.layoutParams as ConstraintLayout.LayoutParams).constrainedHeight = true

        // The two layout-param writes just above cap flWvLayout's height at the scaled 220, since
        // constrainedHeight makes the max-height constraint apply.
        binding.flWvLayout.setMargins(
            scaledPx(20f),
            scaledPx(20f),
            scaledPx(20f),
            scaledPx(20f),
        )

        binding.btnClose.setSize(scaledPx(179f), scaledPx(40f))
        binding.btnClose.setMargins(0, scaledPx(20f), 0, 0)
        binding.btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize(14f))
    }

    /**
     * 显示规则内容
     * 加载WebView显示规则页面
     */
    private fun showRule(binding: FragmentLiveRuleBinding) {
        // 只有一个WebView且URL相同时不再重新加载；否则移除全部子视图
        if (binding.flWvLayout.childCount == 1 &&
            (binding.flWvLayout.getChildAt(0) as? WebView)?.url?.substringBefore("&time=") == buildRuleUrl().substringBefore("&time=")
        ) {
            // The time parameter differs on every build, so both URLs are compared only up to
            // "&time=". A match means the same domain, cateCode, gameId and locale, and the loaded
            // page is kept.
            return
        }
        // Anything left in the container, including a WebView for a different URL, is removed and
        // destroyed before a new one is added.
        clearWebViews(binding.flWvLayout)
        // 设置标题文本
        var title: String? =
            ResourceUtils.getStringResource(binding.root.context, liveGameViewModel.gameTag) ?: ""

        // The resource looked up by gameTag is preferred. When it is missing or blank, the game
        // name is used instead, which is null when there is no current game.
        if (title.isNullOrBlank()) {
            title = liveGameViewModel.currentGame?.name
        }
        binding.tvTitle.text = title

        // 设置标题文本颜色
        binding.tvTitle.setTextColorRes("skinAccent" + SystemSettingsManager.getSkinStyle() + "Select")

        // 创建新的WebView实例
        val wv = WebView(binding.root.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )

            // 配置WebView设置
            settings.javaScriptEnabled = true  // 允许执行JavaScript
            // DOM storage must be on for the localStorage write done in onPageStarted.
            settings.domStorageEnabled = true  // 允许使用DOM存储

            // 设置WebChromeClient
            webChromeClient = RuleWebChromeClient(this)

            // 设置WebViewClient
            webViewClient = object : WebViewClient() {
                // 页面加载完成后，通过JavaScript设置页面背景颜色为白色
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Runs after every page finish and paints the page body white, on top of the
                    // WebView's transparent background.
                    view?.evaluateJavascript(
                        "(function() { document.body.style.background='white'; })();",
                        null,
                    )
                }

                // 页面开始加载时，通过JavaScript设置皮肤风格
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    if (view != null) {
                        // 获取当前皮肤风格并转换为小写，设置到localStorage中
                        val style = SystemSettingsManager.getSkinStyle().lowercase()
                        // Stores the lowercase skin style under V2_SKIN at each page start, so
                        // scripts in the page can read it.
                        view.evaluateJavascript(
                            "javascript:window.localStorage.setItem('V2_SKIN', '$style');",
                            null,
                        )
                    }
                }

                /**
                 * 处理WebView渲染进程崩溃或被杀死的情况
                 * 当WebView崩溃时，尝试重新创建并加载内容
                 */
                override fun onRenderProcessGone(
                    view: WebView?,
                    detail: RenderProcessGoneDetail?,
                ): Boolean {
                    // Only this dialog's own WebView is rebuilt. It is stopped, detached and
                    // destroyed, and lastRefreshTime is set to 0 so the next refresh passes the
                    // throttle. showRule then finds an empty container and creates a new view.
                    // Returning true tells the system the crash was handled.
                    if (view == this@apply) { // 确认是自己的WebView实例崩溃
                        this@apply.stopLoading()
                        binding.flWvLayout.removeView(this@apply)
                        this@apply.destroy()
                        lastRefreshTime = 0
                        refresh()
                        return true
                    }
                    // Other WebViews fall back to the default handling.
                    return super.onRenderProcessGone(view, detail)
                }
            }

            // 设置背景为透明，并加载URL
            this@apply.setBackgroundResource(ColorRes.background)
            // The background resource is kept but made fully transparent.
            this@apply.background.alpha = 0
            this@apply.loadUrl(buildRuleUrl())
        }
        // The WebView is attached only after loadUrl has been issued from inside apply.
        binding.flWvLayout.addView(wv)
    }

    private fun clearWebViews(layout: ViewGroup) {
        // Children are collected first, because getChildAt returns nothing after removeAllViews.
        // Each WebView is destroyed only once it is detached.
        val children = (0 until layout.childCount).map { layout.getChildAt(it) }
        layout.removeAllViews()
        children.forEach { (it as? WebView)?.destroy() }
    }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The dialog window is given the application-panel window type before the dialog is
        // returned.
        dialog.window?.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        return dialog
    }

    companion object
}
