/*
 * A titled bank picker built on a ConstraintLayout that wraps a height-limited spinner. Init
 * inflates the binding into this view, swaps in separate title, spinner and popup resources for
 * the "ph" theme at night, sizes and offsets the drop-down, sets margins, and registers listeners.
 * setBankList installs the adapter. When an item is picked, the adapter is told the position first
 * and then onItemSelectorListener is called. setBankData sizes the popup from the item count,
 * using whatever maximumDisplay holds at that moment.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bank.ui.BankSelectAdapter
import app.core.AppGlobals
import app.binding.BankSpinnerBinding
import app.chat.DensityUtils
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.coroutine.ViewLayoutUtils
import app.coroutine.ResourceUtils.getResourceId
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setTextColorRes

class BankSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 定义布局和属性
    private var adapter: BankSelectAdapter? = null
    /**
     * In dp. It is converted to pixels only where it is used, both as the row height and as the
     * unit of the popup's height cap.
     */
    private val itemHeight: Int = 32
    private var maximumDisplay: Int = 7
    /**
     * Receives the selected position. The default does nothing, so callers that ignore it do not
     * fail.
     */
    var onItemSelectorListener: ((Int) -> Unit) = {}

    private lateinit var binding: BankSpinnerBinding

    init {

        // Because attachToParent is true, the layout becomes this view's child. It must run first,
        // because every later step uses binding.
        binding = BankSpinnerBinding.inflate(LayoutInflater.from(context), this, true)
        /**
         * ph 夜间模式下标题颜色、下拉框背景和弹窗背景使用单独的资源
         */
        if(AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT){

            // These overrides apply only when both the theme and the night style match. Otherwise
            // the layout's own resources stay.
            binding.tvPaymentInfoTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())

            binding.spinner.setBackgroundDrawableRes("bg_8_radius_spinner_layout_night".addSkinColorSuffix())

            binding.spinner.setPopupBackgroundResource(getResourceId(context,"drawable",
                "bg_8_radius_spinner_layout_border_night".addSkinColorSuffix()))
        }

        // 自定义弹出窗口宽度和位置
        binding.spinner.setDropDownWidth(259.dp)
        binding.spinner.setDropDownVerticalOffset(32.dp) // 调整垂直偏移

        // 动态调整 Constraint Layout 中 Spinner 的左右边距
        binding.spinner.let {
            ViewLayoutUtils.setMargins(it, left = 12.dp, right = 12.dp) // 调整边距
        }
        //添加文字的间距
        binding.tvPaymentInfoTitle.let {
            ViewLayoutUtils.setMargins(it, left = 12.dp) // 调整边距
        }
        //分割线的间距
        binding.divider.let {
            ViewLayoutUtils.setMargins(it, left = 12.dp) // 调整边距
        }

        //container 右边距
        binding.container.let {
            ViewLayoutUtils.setMargins(it, right = 12.dp) // 调整边距
        }

        // 设置 Item 点击监听
        initSpinnerListeners()

    }

    // 设置银行数据
    fun setBankList(banks: List<String>, bankIconResource: List<Int>) {
        adapter = BankSelectAdapter(context, bankIconResource, banks)
        // Each call replaces the adapter. The selection listener reads the field when it fires, so
        // it always updates the current adapter.
        binding.spinner.adapter = adapter

    }

    // 处理 Spinner 项选择事件
    fun initSpinnerListeners() {

        binding.spinner.setSpinnerEventsListener(SpinnerArrowListener(binding))
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Before setBankList is called, adapter is null and only the callback runs.
                adapter?.setSelectedPosition(position)
                onItemSelectorListener.invoke(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    fun setBankData(banks: List<RechargeConfigOutput.RechBank>?) {
        // A null list counts as zero items. The popup height cap is itemHeight times
        // maximumDisplay in dp, for example 32 × 7 = 224 dp, which is 616 px at density 2.75.
        binding.spinner.config(banks?.size ?: 0, itemHeight.dp, (itemHeight * maximumDisplay).dp)
    }

    fun setMaximumDisplay(size: Int) {
        // This is read only in setBankData, so it must be called before that method to take
        // effect.
        maximumDisplay = size
    }

    fun setTitle(title: String) {
        binding.tvPaymentInfoTitle.text = title
    }

    // dp 转 px，结果落在 (0, 1) 之间时取 1
    private val Number.dp: Int
        get() {
            val px = toFloat() * DensityUtils.getDensity()
            // Positive values under one pixel are raised to 1 so that small sizes do not vanish.
            // For example, 0.3 px becomes 1. Zero and negative values pass through unchanged.
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }

}
