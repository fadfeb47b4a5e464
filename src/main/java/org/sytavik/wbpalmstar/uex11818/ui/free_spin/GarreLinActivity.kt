/*
 * Builds a screen from an inflated view binding: one fragment goes into a slide-out container,
 * toolbar widgets are sized by screen density, and three buttons get click handlers. onCreate
 * first sets the binding root as content, then places the fragment, then applies sizes, then binds
 * clicks. The toggle button opens or closes the container through the binding's controller, and
 * the fragment's left-click callback closes it. Another button shows a rule dialog, reusing one
 * already registered under its class-name tag.
 */
package org.sytavik.wbpalmstar.uex11818.ui.free_spin

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import app.base2.EventBusActivity
import app.tallanix.TallaNixFragment
import app.binding2.GarreLinBinding
import delegate.ActivityBindingDelegate
import app.chat.DensityUtils
import app.garrelin.GarreLinRuleDialog
import math.MathUtils
import app.coroutine.FragmentTransactions
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import app.util.DimensionUtils
import fragment.BindingMode
import fragment.ViewBindingHelper

class GarreLinActivity : EventBusActivity() {

    /**
     * Supplies the binding in INFLATE mode; the binding property at the end of the class reads
     * through this delegate.
     */
    private val bindingLazy: ActivityBindingDelegate<GarreLinBinding> = ActivityBindingDelegate{
        ViewBindingHelper.createActivityBinding(
            this,
            GarreLinBinding::class.java,
            BindingMode.INFLATE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // One local reference is handed to each setup step, so all of them work on the same
        // binding object.
        val currentBinding = binding

        setupContainerFragment(currentBinding)

        applyDimensions(currentBinding)

        bindClickListeners(currentBinding)
    }

    /**
     * 绑定点击监听
     */
    private fun bindClickListeners(binding: GarreLinBinding) {
        binding.closeButton.setOnClickListener { v ->
            onBackButtonClick(this, v)
        }
        binding.toggleButton.setOnClickListener { v ->
            onToggleButtonClick(binding, v)
        }
        binding.backButton.setOnClickListener{ v->
            onShowDialogClick(this, v)
        }
    }

    private fun onBackButtonClick(activity: GarreLinActivity, v: View) {
        // Every handler calls ClickTracker.check on the clicked view before acting.
        ClickTracker.check(v)

        activity.finish()
    }

    private fun onToggleButtonClick(binding: GarreLinBinding, v: View) {
        ClickTracker.check(v)

        // If the container is open, closeDrawers shuts it; otherwise openDrawer opens it, so each
        // click flips the state.
        if (binding.controller.isDrawerOpen(binding.container)) {
            // 收回容器
            binding.controller.closeDrawers()
        } else {
            binding.controller.openDrawer(binding.container)
        }
    }

    /**
     * 点击显示 GarreLinRuleDialog 对话框
     */
    private fun onShowDialogClick(activity: GarreLinActivity, view: View) {
        ClickTracker.check(view)

        val tag: String = GarreLinRuleDialog::class.java.simpleName
        val fragmentManager = activity.supportFragmentManager
        // Lookup by tag finds a dialog left from an earlier click or kept by the fragment manager.
        var dialog = fragmentManager.findFragmentByTag(tag)
        if (dialog is GarreLinRuleDialog) {
            // 防止彈出的 DialogFragment 重複顯示
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, tag)
            }
        } else {
            // With no matching fragment, a fresh dialog is built through its no-argument
            // constructor and given null arguments.
            dialog = GarreLinRuleDialog::class.java.getConstructor().newInstance().also {
                it.arguments = null
            }
            dialog.show(fragmentManager, tag)
        }
    }

    /**
     * TallaNixFragment 左侧按钮点击，收起容器
     */
    private fun onResetClick(binding: GarreLinBinding, view: View) {
        binding.controller.closeDrawers()
    }

    /**
     * 设置容器 Fragment
     */
    private fun setupContainerFragment(binding: GarreLinBinding) {
        val containerViewId = binding.fragmentContainer.id
        val tag = TallaNixFragment::class.java.simpleName
        val manager = supportFragmentManager
        // The left-click callback closes the drawers, so the fragment can dismiss its own
        // container.
        val fragment = TallaNixFragment.newInstance().also { fragment ->
            fragment.setLeftClickListener { view ->
                onResetClick(binding, view)
            }
        }
        // The commit replaces whatever fragment sits in the container view, under the class-name
        // tag.
        FragmentTransactions.defaultCommit(manager, fragment, tag, false, null) {
            replace(containerViewId, fragment, tag)
        }
        // The container's width is taken from DimensionUtils.getDesignHeight.
        binding.container.layoutParams.width = DimensionUtils.getDesignHeight()
    }

    /**
     * 应用尺寸配置
     */
    private fun applyDimensions(binding: GarreLinBinding) {
        ViewLayoutUtils.setHeight(binding.toolbar, scaledSize<Int>(48f))
        ViewLayoutUtils.setSize(binding.closeButton, scaledSize<Int>(28f), scaledSize<Int>(28f))
        ViewLayoutUtils.setMargins(binding.closeButton, left = scaledSize<Int>(8f))

        ViewLayoutUtils.setSize(binding.backButton, scaledSize<Int>(28f), scaledSize<Int>(28f))
        ViewLayoutUtils.setMargins(binding.backButton, right = scaledSize<Int>(8f))

        // 設置按鈕寬高
        ViewLayoutUtils.setSize(binding.toggleButton, scaledSize<Int>(28f), scaledSize<Int>(28f))
        ViewLayoutUtils.setMargins(binding.toggleButton, right = scaledSize<Int>(8f))

        // The title width goes through DensityUtils with the raw value 510, not through
        // scaledSize.
        DensityUtils.setWidth(binding.titleText, 510)
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledSize<Float>(16f))
    }

    /**
     * 按屏幕密度换算尺寸，并转换为目标数值类型（整数类型时 0~1 之间的值取 1）
     */
    private inline fun <reified T : Number> scaledSize(value: Float): T {
        // Example: at density 2.0, 28f gives 56f, which becomes Int 56; at density 1.0, 0.3f gives
        // 0.3f, which becomes Int 1 instead of 0. Zero and negative sizes are passed to the
        // rounding unchanged.
        val size = value * DensityUtils.getDensity()
        return when (T::class) {
            Float::class -> size as T
            Double::class -> size.toDouble() as T
            Int::class -> MathUtils.roundToInt(if (size > 0f && size < 1f) 1f else size) as T
            Long::class -> MathUtils.roundToLong(if (size > 0f && size < 1f) 1f else size) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    private val binding: GarreLinBinding by bindingLazy
}
