/*
 * Shows the Yuebao screen: it inflates a view binding, skins the background and the detail button
 * by `AppGlobals.countryTheme`, and scales fixed layout sizes by screen density through the
 * private `dp` extension. It then attaches two child fragments and asks `YuebaoViewModel` to load
 * deposit info. `onCreate` runs these steps in a fixed order: content view first, then background,
 * sizes and fragments, then the data load. Only the "ph" theme differs in resource naming and in
 * how the detail button is sized and drawn.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao

import delegate.getValue
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import androidx.lifecycle.ViewModelProvider
import app.base2.RedEnvelopeRainActivity
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.core.AppGlobals
import app.binding.ActivityYuebaoBinding
import delegate.ActivityBindingDelegate
import app.coroutine.applyEdgeToEdge
import app.coroutine.defaultCommit
import app.coroutine.setBackgroundColorRes
import app.coroutine.setImageRes
import app.coroutine.setLayoutHeight
import app.coroutine.setMargins
import app.coroutine.setSize
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail.YueBaoDetailActivity
import app.ui.section.YuebaoGuideFragment
import app.chat.DensityUtils
import app.viewmodel.AppViewModelFactory
import app.viewmodel.YuebaoViewModel

class YueBaoActivity : RedEnvelopeRainActivity() {

    /**
     * The lambda inflates `ActivityYuebaoBinding` in `INFLATE` mode through `ViewBindingHelper`;
     * `onCreate` reads `binding.root` before any view setup.
     */
    val binding: ActivityYuebaoBinding by ActivityBindingDelegate {
        ViewBindingHelper.inflate(this, ActivityYuebaoBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * The factory is fetched once, when the property is initialised; the lambda then scopes
     * `YuebaoViewModel` to this activity through `ViewModelProvider`.
     */
    val yuebaoViewModel: YuebaoViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(YuebaoViewModel::class.java) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come first, because every later step works on views of this binding.
        setContentView(binding.root)
        applyEdgeToEdge(true)
        //透明状态栏
        window.statusBarColor = Color.TRANSPARENT
        //应用背景
        applyBackground(binding)
        //按屏幕密度设置布局尺寸
        applyLayoutSizes(binding)
        //设置子Fragment
        setupFragments(binding)
        // Called after the fragments are attached, once per `onCreate`.
        yuebaoViewModel.loadDepositInfo()
    }

    fun applyBackground(binding: ActivityYuebaoBinding) {
        // The "ph" theme adds the appearance suffix before the skin-colour suffix and keeps the
        // detail button's own background. Other themes use only the skin-colour suffix and draw an
        // oval behind the button.
        if (AppGlobals.countryTheme == "ph") {
            binding.root.setBackgroundColorRes(
                "yuebao_guide_bg_color".addAppearanceSuffix().addSkinColorSuffix()
            )
            binding.ivYuebaoTopBg.setImageRes(
                "ic_yuebao_top_bg".addAppearanceSuffix().addSkinColorSuffix()
            )
        } else {
            binding.root.setBackgroundColorRes(
                "yuebao_guide_bg_color".addSkinColorSuffix()
            )
            binding.ivYuebaoTopBg.setImageRes(
                "ic_yuebao_top_bg".addSkinColorSuffix()
            )
            //圆形背景
            val background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // ARGB: alpha 0x33 (51/255, about 20%) over white.
                setColor(Color.parseColor("#33FFFFFF"))
            }
            binding.btnDetail.background = background
        }
    }

    fun applyLayoutSizes(binding: ActivityYuebaoBinding) {
        // 状态栏占位高度
        binding.spaceStatusBar.setLayoutHeight(48.dp<Int>())

        // 返回按钮的宽高与边距
        val size = 28.dp<Int>()
        binding.ivBack.setSize(size, size)
        binding.ivBack.setMargins(left = 8.dp<Int>(), top = 10.dp<Int>())

        // 标题文字大小
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())

        // 详情按钮的宽高与内边距
        if (AppGlobals.countryTheme != "ph") {
            // Non-"ph": a 30dp square button with 3dp padding, so 24dp is left for the icon inside
            // the oval.
            binding.btnDetail.setSize(30.dp<Int>(), 30.dp<Int>())
            binding.btnDetail.setMargins(top = 10.dp<Int>(), right = 15.dp<Int>())
            val padding = 3.dp<Int>()
            binding.btnDetail.setPadding(padding, padding, padding, padding)
        } else {
            // "ph" reuses the back button's 28dp size, and its 8dp right margin mirrors the back
            // button's left margin.
            binding.btnDetail.setSize(size, size)
            binding.btnDetail.setMargins(top = 10.dp<Int>(), right = 8.dp<Int>())
        }

        // 整体内容区域边距
        binding.contentContainer.setMargins(top = 48.dp<Int>())
        // The 48dp top margin matches the status-bar spacer height, so content starts below it.
        binding.contentContainer.setPadding(0, 8.dp<Int>(), 0, 12.dp<Int>())

        // 指南容器边距
        binding.fragmentYuebaoGuide.setMargins(left = 12.dp<Int>(), right = 12.dp<Int>())
    }

    fun setupFragments(binding: ActivityYuebaoBinding) {
        // YuebaoTopInfoFragment
        binding.fragmentYuebaoTop.let { frameLayout ->
            val containerId = frameLayout.id
            val tag = YuebaoTopInfoFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            // Looking up by the class simple-name tag finds a fragment that is already attached,
            // for example after recreation. That fragment is shown again rather than added a
            // second time.
            val existing = fragmentManager.findFragmentByTag(tag) as? YuebaoTopInfoFragment
            if (existing != null) {
                existing.arguments = null
                fragmentManager.defaultCommit(existing, tag, false, null) {
                    show(existing)
                }
            } else {
                // Reflection needs a public no-arg constructor; without one, `getConstructor`
                // throws.
                val fragment = YuebaoTopInfoFragment::class.java.getConstructor().newInstance().apply {
                    arguments = null
                }
                fragmentManager.defaultCommit(fragment, tag, false, null) {
                    add(containerId, fragment, tag)
                }
            }
        }

        // YuebaoGuideFragment
        binding.fragmentYuebaoGuide.let { frameLayout ->
            val containerId = frameLayout.id
            // Same reuse-or-add pattern as the top fragment, keyed by this fragment's own tag.
            val tag = YuebaoGuideFragment::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existing = fragmentManager.findFragmentByTag(tag) as? YuebaoGuideFragment
            if (existing != null) {
                existing.arguments = null
                fragmentManager.defaultCommit(existing, tag, false, null) {
                    show(existing)
                }
            } else {
                val fragment = YuebaoGuideFragment::class.java.getConstructor().newInstance().apply {
                    arguments = null
                }
                fragmentManager.defaultCommit(fragment, tag, false, null) {
                    add(containerId, fragment, tag)
                }
            }
        }

        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.btnDetail.setOnClickListener {
            startActivity(Intent(this@YueBaoActivity, YueBaoDetailActivity::class.java))
        }
    }

}

/**
 * Multiplies by the screen density. `Float` returns the raw product and `Double` widens it. For
 * example, at density 0.75, `1.dp<Int>()` gives 0.75, which becomes 1, while `3.dp<Int>()` gives
 * 2.25, which rounds to 2. A zero input stays 0.
 */
private inline fun <reified T : Number> Int.dp(): T {
    val value = DensityUtils.getDensity() * this
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // 0~1之间的值按1取整，避免尺寸变为0
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
