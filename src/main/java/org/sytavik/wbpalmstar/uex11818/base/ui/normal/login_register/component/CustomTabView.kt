/*
 * A two-column tab grid view inflates its own layout and sets its divider to a one-dp height
 * rounded to whole pixels. On setTabData it builds a fresh TabBarAdapter from the colors and click
 * listener current at that moment. Colors from setColors and the onTabClick listener reach the
 * adapter only on the next setTabData call, so they must be assigned first. Selection queries and
 * updates go through whatever adapter the RecyclerView holds and do nothing before the first
 * setTabData.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.login_register.component.TabViewBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.reflect.KClass

class CustomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: TabViewBinding = TabViewBinding.inflate(LayoutInflater.from(context), this, true)

    // 默认点击监听器
    var onTabClick: ((position: Int, title: Int, selected: Boolean) -> Unit) = { _, _, _ -> }

    init {
        setupDivider(binding)
    }

    /** 设置分割线样式 */
    private fun setupDivider(binding: TabViewBinding) {
        val vDivider = binding.vDivider
        val size = 1 * DensityUtils.getDensity()
        // 按目标类型换算 1dp，取整时不足 1 像素按 1 像素计
        val type: KClass<*> = Int::class
        // Because type is fixed to Int, only the Int branch runs: a size under one pixel becomes
        // 1, and any other size is rounded, so density 0.75 gives 1 and 2.625 gives 3.
        val height: Int = when (type) {
            Float::class -> size as Any as Int
            Double::class -> size.toDouble() as Any as Int
            Int::class -> (if (size > 0.0f && size < 1.0f) 1.0f else size).roundToInt()
            Long::class -> (if (size > 0.0f && size < 1.0f) 1.0f else size).roundToLong() as Any as Int
            else -> throw IllegalStateException("Type not supported")
        }
        ViewLayoutUtils.setHeight(vDivider, height)
    }

    /**
     * Only setTabData reads this, so changing it through setColors does not repaint the current
     * divider.
     */
    private var dividerColor: Color = Color(0)

    private var tabColor: TabBarAdapter.TabColors = TabBarAdapter.TabColors(0, 0)

    /** 设置RecyclerView */
    fun setTabData(
        selectItem: Int,
        data: List<TabBarAdapter.TabItem>,
    ) {
        setupRecycler(binding, selectItem, data, dividerColor, tabColor)

        // 更新 Adapter 显示的数据
        updateAdapterData(data)
        // selectItem must be a valid index into data, or this throws; the initial selection is
        // reported with selected set to false.
        onTabClick.invoke(selectItem, data[selectItem].titleResId, false)
    }

    private fun setupRecycler(
        binding: TabViewBinding,
        selectItem: Int,
        list: List<TabBarAdapter.TabItem>,
        dividerColor: Color,
        tabColor: TabBarAdapter.TabColors,
    ) {
        // 背景色
        binding.apply {
            vDivider.setBackgroundColor(dividerColor.divider)
            with(recyclerView) {
                layoutManager = GridLayoutManager(context, 2)
                adapter = TabBarAdapter().apply {
                    // The listener is captured when the adapter is built, so reassigning
                    // onTabClick later does not reach an existing adapter.
                    onSelectListener = onTabClick
                    colors = tabColor
                    selectedIndex = selectItem
                    setData(list)
                }
            }
        }

    }

    /** 选中指定位置的 tab */
    fun selectTab(index: Int) = (binding.recyclerView.adapter as? TabBarAdapter)?.selectTab(index)

    /**
     * Returns null until setTabData has installed an adapter.
     */
    fun getSelectTab(): TabBarAdapter.TabItem? {
        return (binding.recyclerView.adapter as? TabBarAdapter)?.getSelectedTab()
    }

    /** 设置分割线与 tab 颜色 */
    fun setColors(color: Color, tabColor: TabBarAdapter.TabColors) {
        this.dividerColor = color
        this.tabColor = tabColor

    }

    /** 更新 Adapter 数据 */
    fun updateAdapterData(data: List<TabBarAdapter.TabItem>) {
        (binding.recyclerView.adapter as? TabBarAdapter)?.setData(data)
    }

    data class Color(
        val divider: Int,
    )
}
