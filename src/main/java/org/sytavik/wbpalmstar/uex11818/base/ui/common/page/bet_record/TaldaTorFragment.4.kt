/*
 * Keeps the filter state for a record list (category, game, status, page and a start/end time
 * range) and turns it into what the filter bar shows. `applyTheme` restyles the bar each time the
 * fragment resumes. `updateButtonStates` dims the date and game controls and disables the date
 * buttons for one category/status pair. The spinner methods turn `gameItems` and `statusItems`
 * into (label, selected) pairs for their adapters, so both lists must be assigned before those
 * methods run. Date picking opens a dialog seeded from `startTime`/`endTime` and passes the result
 * to `onDatePicked`.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import ui.taldator.ItemListAdapter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.TaldaTorViewBinding
import app.core.AppGlobals
import delegate.ViewBindingProperty
import app.dialog.DatePickerFragment
import ext.coroutineHandler
import ext.load
import fragment.BaseBindingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.theme2.ThemeValues
import app.chat.DensityUtils

class TaldaTorFragment : BaseBindingFragment<TaldaTorViewBinding>() {

    /**
     * These three lateinit properties throw UninitializedPropertyAccessException if read before
     * they are assigned.
     */
    lateinit var binding: ViewBindingProperty<TaldaTorFragment, TaldaTorViewBinding>

    lateinit var endDateLabel: ViewBindingProperty<TaldaTorFragment, TaldaTorViewBinding>

    lateinit var dateFilter: ViewBindingProperty<TaldaTorFragment, TaldaTorViewBinding>

    /**
     * Both adapters are nullable, and the spinner methods use `?.`, so a null adapter simply gets
     * no items.
     */
    var gameAdapter: ItemListAdapter? = null
    var filterAdapter: ItemListAdapter? = null

    /**
     * While this is null, `isCp` in `updateButtonStates` is false, so the date buttons stay
     * enabled.
     */
    var selectedCategory: CategoryTab? = null

    lateinit var gameItems: List<FilterOption>
    var selectedGame: FilterOption? = null

    /**
     * `updateStatusSpinner` reads `statusItems` and writes `selectedStatus` from the status
     * restored out of the arguments.
     */
    lateinit var statusItems: List<TaldaTorStatus>
    var selectedStatus: TaldaTorStatus? = null

    /**
     * Paging starts at 1; both times default to 0L until a date is chosen.
     */
    var currentPage = 1
    var startTime = 0L
    var endTime = 0L

    /**
     * A fragment shown again after a hide gets this callback rather than onResume, so the two
     * adapters are refreshed here to redraw their rows.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            categoryAdapter.notifyDataSetChanged()
            recordAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The theme is reapplied on every resume, so colour values that changed while the fragment was
     * away are picked up.
     */
    override fun onResume() {
        super.onResume()
        applyTheme(requireBinding())
    }

    fun showDatePicker(
        forStart: Boolean,
        minDate: Long,
        maxDate: Long,
    ) {
        // The dialog opens on the stored time of whichever end is being edited, which is 0L if
        // that end was never set.
        val defaultTime = if (forStart) startTime else endTime
        val dialog =
            DatePickerFragment(
                forStart,
                minDate,
                maxDate,
                defaultTime,
            )
        // The callback hands the dialog, this fragment, the start/end flag and the picked date to
        // `onDatePicked`.
        dialog.setOnDateSet { datePicker, year, month, dayOfMonth ->
            onDatePicked(dialog, this, forStart, datePicker, year, month, dayOfMonth)
        }
        // On cancel the labels are still redrawn through `updateDateLabels`, even though no new
        // date was chosen.
        dialog.setOnCancel {
            updateDateLabels(this)
        }
        dialog.show(childFragmentManager, "DatePickerDialogFragment")
    }

    // 按给定幅度和间隔反复缩放目标视图
    fun pulseView(
        targetView: View,
        initialVolume: Float,
        delayMillis: Long,
        consecutiveCount: Int,
    ) {
        // The loop runs in `lifecycleScope`, so it stops when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main + coroutineHandler()) {
            // Each cycle takes `delayMillis`: half at the enlarged scale, half at normal scale.
            // With 0.1f, 400 and 3, the view sits at 1.1 for 200 ms, then at 1.0 for 200 ms, three
            // times over, about 1200 ms in all. A count of 0 or less does nothing.
            repeat(consecutiveCount) {
                withContext(Dispatchers.Main) {
                    targetView.scaleX = 1.0f + initialVolume
                    targetView.scaleY = 1.0f + initialVolume
                }

                // Integer division drops an odd millisecond, so 401 gives two 200 ms halves.
                delay(delayMillis / 2)

                withContext(Dispatchers.Main) {
                    targetView.scaleX = 1.0f
                    targetView.scaleY = 1.0f
                }

                delay(delayMillis / 2)
            }
        }
    }

    /**
     * 根据所选分类和状态，更新开始/结束日期按钮的可用状态和标签的透明度。
     */
    fun updateButtonStates(viewBinding: TaldaTorViewBinding) {
        // 当分类为彩票、状态为全部时，按钮禁用，透明度30%
        val isCp = selectedCategory?.category == HomeFirstLevelMenuCategory.GameMenu.CP
        val isAll = selectedStatus is TaldaTorStatus.AllStatus
        // Both conditions must hold; any other category, or any other status, takes the enabled
        // branch.
        if (isCp && isAll) {
            viewBinding.startDateButton.isEnabled = false
            viewBinding.endDateButton.isEnabled = false
            viewBinding.startDateContainer.alpha = 0.3f
            viewBinding.endDateContainer.alpha = 0.3f
            // The game spinner is only dimmed here; its enabled state is not changed.
            viewBinding.gameSpinnerText.alpha = 0.3f
            viewBinding.gameSpinnerContainer.alpha = 0.3f
            viewBinding.startDateText.alpha = 0.3f
            viewBinding.endDateText.alpha = 0.3f
        } else {
            viewBinding.startDateButton.isEnabled = true
            viewBinding.endDateButton.isEnabled = true
            viewBinding.startDateContainer.alpha = 1.0f
            viewBinding.endDateContainer.alpha = 1.0f
            viewBinding.gameSpinnerText.alpha = 1.0f
            viewBinding.gameSpinnerContainer.alpha = 1.0f
            viewBinding.startDateText.alpha = 1.0f
            viewBinding.endDateText.alpha = 1.0f
        }
    }

    /**
     * 更新游戏下拉框的显示文本和弹窗列表的选中状态。
     */
    fun updateGameSpinner(viewBinding: TaldaTorViewBinding, index: Int) {
        // With no games the method returns early, leaving the text and adapter as they were.
        // Otherwise `index` must be in `0 until gameItems.size`, or the lookup throws.
        if (gameItems.isEmpty()) return
        viewBinding.gameNameText.text = gameItems[index].gameName
        // For games A, B, C and index 1, this yields (A,false), (B,true), (C,false).
        val items = gameItems.mapIndexed { i, o -> o.gameName to (i == index) }
        gameAdapter?.setItems(items)
    }

    fun applyTheme(viewBinding: TaldaTorViewBinding) {
        viewBinding.root.setBackgroundColor(ThemeValues.nightDividerColor)

        viewBinding.contentContainer.setBackgroundColor(ThemeValues.pageBackgroundColor)

        viewBinding.headerBar.setBackgroundColor(ThemeValues.selectedTabBackground)

        // The stroke width is `disabledAlpha` times the density, truncated by `toInt`; a product
        // of 2.75 gives a 2 px stroke.
        viewBinding.startDateButton.background =
            android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                // A 4 dp corner radius converted to pixels; the end-date button below uses the
                // same shape.
                cornerRadius = DensityUtils.newDensity * 4
                setStroke((ThemeValues.disabledAlpha * DensityUtils.newDensity).toInt(), ThemeValues.itemDividerColor)
                setColor(ThemeValues.tabIndicatorBackground)
            }

        viewBinding.startDateText.setTextColor(ThemeValues.primaryTextColor)

        viewBinding.endDateButton.background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * DensityUtils.newDensity
                setStroke((ThemeValues.disabledAlpha * DensityUtils.newDensity).toInt(), ThemeValues.itemDividerColor)
                setColor(ThemeValues.tabIndicatorBackground)
            }

        viewBinding.gameSpinnerText.setTextColor(ThemeValues.darkPrimaryTextColor)

        viewBinding.endDateText.setTextColor(ThemeValues.primaryTextColor)

        viewBinding.filterBar.setBackgroundColor(ThemeValues.toolbarBackground)

        viewBinding.gameNameText.setTextColor(ThemeValues.titleTextColor)

        viewBinding.resetButton.setBackgroundColor(ThemeValues.actionButtonBackground)

        viewBinding.statusText.setTextColor(ThemeValues.bodyTextColor)

        // When the country theme is "ph", all four arrows load the suffixed image name; otherwise
        // they load the plain name.
        viewBinding.ivSpDateStartArrow.load(
            if (AppGlobals.getCountryTheme() == "ph") {
                OnlineResourceManager.staticTaldaTor(addAppearanceSuffix("ic_bet_record_arrow"))
            } else {
                OnlineResourceManager.staticTaldaTor("ic_bet_record_arrow")
            },
        )
        viewBinding.ivSpDateEndArrow.load(
            if (AppGlobals.getCountryTheme() == "ph") {
                OnlineResourceManager.staticTaldaTor(addAppearanceSuffix("ic_bet_record_arrow"))
            } else {
                OnlineResourceManager.staticTaldaTor("ic_bet_record_arrow")
            },
        )
        viewBinding.ivSpGameArrow.load(
            if (AppGlobals.getCountryTheme() == "ph") {
                OnlineResourceManager.staticTaldaTor(addAppearanceSuffix("ic_bet_record_arrow"))
            } else {
                OnlineResourceManager.staticTaldaTor("ic_bet_record_arrow")
            },
        )
        viewBinding.ivSpStatusArrow.load(
            if (AppGlobals.getCountryTheme() == "ph") {
                OnlineResourceManager.staticTaldaTor(addAppearanceSuffix("ic_bet_record_arrow"))
            } else {
                OnlineResourceManager.staticTaldaTor("ic_bet_record_arrow")
            },
        )

        viewBinding.searchButton.background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // The search button's corner radius is `minPadding` scaled by the density.
                cornerRadius = ThemeValues.minPadding * DensityUtils.newDensity
                setColor(ThemeValues.orderTextSkinColor)
            }
        viewBinding.searchButton.setTextColor(Color.WHITE)

        viewBinding.prevPageButton.setIconColor(ThemeValues.helperTextColor)
        viewBinding.nextPageButton.setIconColor(ThemeValues.footerTextColor)

        viewBinding.bannerView.background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // GradientDrawable reads these eight values as x/y pairs for the top-left,
                // top-right, bottom-right and bottom-left corners, so only the top corners are
                // rounded, at 12 dp.
                cornerRadii = floatArrayOf(
                    DensityUtils.newDensity * 12f,
                    DensityUtils.newDensity * 12f,
                    DensityUtils.newDensity * 12f,
                    DensityUtils.newDensity * 12f,
                    0f,
                    0f,
                    0f,
                    0f,
                )
                setColor(ThemeValues.bannerBackground)
            }

        viewBinding.startHint.setTextColor(ThemeValues.hintTextColor)
        viewBinding.endHint.setTextColor(ThemeValues.hintTextColor)
        viewBinding.gameHint.setTextColor(ThemeValues.hintTextColor)
        viewBinding.statusHint.setTextColor(ThemeValues.hintTextColor)
        viewBinding.startLabel.setTextColor(ThemeValues.labelTextColor)
        viewBinding.endLabel.setTextColor(ThemeValues.labelTextColor)
        viewBinding.gameLabel.setTextColor(ThemeValues.labelTextColor)
        viewBinding.statusLabel.setTextColor(ThemeValues.labelTextColor)
        viewBinding.dividerLine.setBackgroundColor(ThemeValues.dividerLineColor)
    }

    /**
     * 按参数中的状态恢复状态下拉框的选中项并更新显示。
     */
    fun updateStatusSpinner(viewBinding: TaldaTorViewBinding) {
        // If there are no arguments or nothing matches, the index stays 0 and the first status is
        // selected.
        var index = 0
        // The loop does not stop at a match, so the last equal entry wins. The argument is re-read
        // for every item and compared with `TaldaTorStatus` equality.
        statusItems.forEachIndexed { i, status ->
            if (status == arguments?.getParcelable<TaldaTorStatus>("key_status")) {
                index = i
            }
        }

        // An empty `statusItems` makes `statusItems[0]` throw. A null context leaves the text
        // null.
        viewBinding.statusText.text = context?.getString(statusItems[index].code)
        selectedStatus = statusItems[index]
        // `mapIndexedNotNull` drops every entry when there is no context, so the adapter would
        // then receive an empty list.
        val items = statusItems.mapIndexedNotNull { i, o -> context?.getString(o.code)?.let { it to (i == index) } }
        filterAdapter?.setItems(items)
        // The spinner's own selection is set to the same index as the adapter's highlighted item.
        viewBinding.statusSpinner.setSelection(index)
    }
}
