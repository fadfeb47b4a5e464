/*
 * Shows free spins in lists split by status and filtered by type, with an empty-state image and
 * hint, and turns item clicks into a dialog, a use request or navigation. setupViews styles each
 * view for the "ph" theme or the default look, connects the status, filter and item adapters to
 * the callbacks here, then calls bindData. bindData collects the list and use results from an
 * activity-scoped GarreLinViewModel, mirrors their loading state into the shared MainViewModel,
 * and starts the load. Choosing a status refills the item adapter from the last successful list
 * result, and choosing a filter reapplies it; both paths end in updateEmptyState.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.free_spin

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.FragmentFreeSpinBinding
import app.base2.BaseActivity
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import coroutine.collect
import app.chat.DensityUtils
import delegate.ViewBindingProperty
import app.garrelin.GarreLinAdapter
import app.garrelin.GarreLinFilterAdapter
import app.garrelin.GarreLinGameDialog
import app.garrelin.GarreLinStatusAdapter
import app.garrelin.GarreLinUsedDialog
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GarreLinViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.util.navigateToMain
import fragment.BaseBindingFragment
import fragment.BindingMode
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinStatus

class GarreLinFragment : BaseBindingFragment<FragmentFreeSpinBinding>() {

    /**
     * Taken from the host activity through MainViewModelProvider, so this fragment shares the
     * activity's instance and its loading flag.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty(MainViewModelProvider(this))

    /**
     * Also taken from the host activity, so the list and use results outlive this fragment's view.
     */
    private val garreLinViewModel: GarreLinViewModel by ViewBindingProperty(
        GarreLinViewModelProvider(
            this,
            AppViewModelFactory.instance
        )
    )

    /**
     * Takes a value that is already multiplied by the density and turns it into whole pixels.
     * Anything strictly between 0 and 1 becomes 1, so a tiny size never rounds away, and every
     * other value is rounded half up. With density 2.625, 44 dp gives 115.5 and then 116 px; 0.3
     * gives 1; 0 stays 0.
     */
    private fun GarreLinFragment.dp(value: Float): Int {
        val v = if (value > 0 && value < 1) 1f else value
        return v.roundToInt()
    }

    /**
     * Inflated by BindingInflater with no container, without attaching, in INFLATE mode.
     */
    override val binding: FragmentFreeSpinBinding by ViewBindingProperty(
        BindingInflater(this, null, false, BindingMode.INFLATE)
    )
    /**
     * 状态选择回调
     */
    private fun onStatusSelected(binding: FragmentFreeSpinBinding, selectedStatus: GarreLinStatus?) {
        // Items come only from the current listFlow value when it is a Success, whose map is keyed
        // by status. A missing key, null data, or a Loading or Error state all yield an empty
        // list.
        val itemList = (garreLinViewModel.listFlow.value as? RepoApiResult.Success)
            ?.data?.get(selectedStatus) ?: emptyList()
        // The hint under the empty state is shown for every status except UNUSED, including a null
        // status.
        val showHint = selectedStatus != GarreLinStatus.UNUSED

        val filterAdapter = binding.f.adapter as? GarreLinFilterAdapter
        // The filter selection is cleared before the new items are set.
        filterAdapter?.clearSelection()

        val garreLinAdapter = binding.g.adapter as? GarreLinAdapter
        garreLinAdapter?.let { adapter ->
            adapter.setItems(itemList, showHint)
            // The filter type read after clearing is reapplied, falling back to ALL when the
            // filter adapter is missing or returns null. The callback reports whether the filtered
            // result is empty.
            val currentFilter = (binding.f.adapter as? GarreLinFilterAdapter)
                ?.getSelectedType() ?: GarreLinFilterType.ALL
            adapter.applyFilter(currentFilter) { isEmpty ->
                updateEmptyState(isEmpty, showHint)
            }
        }
    }

    /**
     * 过滤选择回调
     */
    private fun onFilterTypeSelected(binding: FragmentFreeSpinBinding, selectedType: GarreLinFilterType) {
        // Only refilters the items already held by the adapter; nothing is reloaded from the view
        // model.
        val garreLinAdapter = binding.g.adapter as? GarreLinAdapter
        garreLinAdapter?.applyFilter(selectedType) { isEmpty ->
            onFilterApplied(binding, isEmpty)
        }
    }

    /**
     * 过滤结果回调
     */
    private fun onFilterApplied(binding: FragmentFreeSpinBinding, isEmpty: Boolean) {
        // Uses the same hint rule as onStatusSelected, but reads the status back from e's adapter.
        // With no adapter the status is null, so showHint is true.
        val statusAdapter = binding.e.adapter as? GarreLinStatusAdapter
        val showHint = statusAdapter?.selectedStatus != GarreLinStatus.UNUSED
        updateEmptyState(isEmpty, showHint)
    }

    private fun onGarreLinClicked(garreLin: GarreLinData) {
        // Statuses other than UNUSED and USED fall to the else branch and do nothing.
        when (GarreLinStatus.fromStatusCode(garreLin.status)) {
            GarreLinStatus.UNUSED -> {
                // UNUSED TOKEN spins are spent at once through useGarreLin, whose result comes
                // back on useFlow and is handled in bindData. Other UNUSED types open
                // GarreLinGameDialog with the item under "key_free_spin".
                val spinType = GarreLinFilterType.fromStatusCode(garreLin.config?.spinType)
                if (spinType == GarreLinFilterType.TOKEN) {
                    garreLinViewModel.useGarreLin(garreLin)
                } else {
                    showDialogOnce(GarreLinGameDialog::class.java, bundleOf("key_free_spin" to garreLin))
                }
            }
            GarreLinStatus.USED -> {
                val spinType = GarreLinFilterType.fromStatusCode(garreLin.config?.spinType)
                // Clicking a USED TOKEN spin does nothing.
                if (spinType != GarreLinFilterType.TOKEN) {
                    val zenvoDexData = GameConfigManager.zenvoDexData
                    // Picks, from the firm's thirdDictMap entries, the one whose id as a string
                    // equals the first used game id. If nothing matches, the dialog still opens
                    // with a null "key_third_dict".
                    val dict = zenvoDexData?.thirdDictMap?.get(garreLin.firmCode)?.firstOrNull {
                        it.id.toString() == garreLin.usedGameIdList?.firstOrNull()
                    }
                    showDialogOnce(GarreLinUsedDialog::class.java, bundleOf(
                        "key_third_dict" to dict)
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Shows at most one dialog per class, tagged with its simple name in parentFragmentManager. T
     * must be a DialogFragment with a public no-argument constructor; otherwise the reflective
     * construction or the cast throws.
     */
    private fun <T : Fragment> showDialogOnce(
        clazz: Class<T>,
        bundle: Bundle
    ) {
        val fragmentManager = parentFragmentManager
        val tag = clazz.simpleName
        val existing = fragmentManager.findFragmentByTag(tag)
        // An existing instance is reused: its dialog is shown again if it is hidden, and the new
        // bundle is not applied to it.
        if (existing != null && clazz.isInstance(existing)) {
            if (!existing.isVisible) {
                (existing as DialogFragment).dialog?.show()
            }
            return
        }
        val instance = clazz.getConstructor().newInstance()
        instance.arguments = bundle
        (instance as DialogFragment).show(fragmentManager,tag)
    }

    /**
     * Attaches collectors to both view model flows using the view lifecycle owner, then starts the
     * load.
     */
    fun bindData(binding: FragmentFreeSpinBinding) {
        // 监听免费旋转列表
        garreLinViewModel.listFlow.collect(viewLifecycleOwner) { result ->
            when (result) {
                // Both flows treat null as "no result yet" and skip it.
                null -> {}
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    // Each status tab gets a count equal to the size of that status's list; when
                    // data is null, an empty map is passed instead.
                    mainViewModel.setLoading(false)
                    (binding.e.adapter as? GarreLinStatusAdapter)?.let { adapter ->
                        adapter.updateItems(result.data?.mapValues { it.value.size } ?: emptyMap())
                    }
                }
                is RepoApiResult.Error -> {
                    // The error is shown only when the host activity is a BaseActivity.
                    mainViewModel.setLoading(false)
                    (activity as? BaseActivity)?.showError(result.error)
                }
            }
        }
        // 监听打开游戏数据
        garreLinViewModel.useFlow.collect(viewLifecycleOwner) { result ->
            when (result) {
                null -> {}
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    mainViewModel.setLoading(false)
                    // The second element of the result pair supplies the firm code, which is
                    // looked up in gameFirmMap. A missing firm leaves both type and code null in
                    // the ZenvoDex page passed to navigateToMain.
                    val firmCode = result.data?.second?.firmCode
                    val firm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(firmCode)
                    val nav = NavPage.Others.ZenvoDex(
                        firmType = firm?.firmType,
                        firmCode = firm?.firmCode
                    )
                    navigateToMain(context, nav)
                }
                is RepoApiResult.Error -> {
                    mainViewModel.setLoading(false)
                    (activity as? BaseActivity)?.showError(result.error)
                }
            }
        }
        // Called only after both collectors are attached.
        garreLinViewModel.loadFreeSpins()
    }

    /**
     * Runs on the binding itself. The local binding name lets the adapter callbacks pass it on.
     * Every size below is a dp value times the density, sent through dp.
     */
    override fun FragmentFreeSpinBinding.setupViews() {
        val binding = this
        binding.e.apply {
            ViewLayoutUtils.setHeight(this, height = dp(DensityUtils.density() * 44))
            itemAnimator = null
            // One grid column per GarreLinStatus entry, so that many tabs fit in a single row.
            layoutManager = GridLayoutManager(context, GarreLinStatus.entries.size)
            adapter = GarreLinStatusAdapter().apply {
                onSelected = { status ->
                    onStatusSelected(binding, status)
                }
            }
            // For "ph", the background asset name gets the appearance suffix, and it gets the skin
            // colour suffix only in NIGHT style. Other themes use plain white.
            if (AppGlobals.countryTheme == "ph") {
                var bgAssetsFileName = "ph_blue_tab_bg"
                bgAssetsFileName = addAppearanceSuffix(bgAssetsFileName)
                if (AppGlobals.appearanceStyle==AppearanceStyle.NIGHT) {
                    bgAssetsFileName = addSkinColorSuffix(bgAssetsFileName)
                }
                ResourceUtils.setBackgroundColorRes(this, bgAssetsFileName)
            } else {
                setBackgroundColor(Color.WHITE)
            }
        }
        binding.b.apply {
            ViewLayoutUtils.setHeight(this, height = dp(DensityUtils.density() * 4))
            if (AppGlobals.countryTheme == "ph") {
                var bgColor = "#F4F4F4"
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    bgColor = "#000000"
                }
                setBackgroundColor(Color.parseColor(bgColor))
            } else {
                setBackgroundColor(Color.parseColor("#ECECF0"))
            }
        }

        binding.f.apply {
            ViewLayoutUtils.setHeight(this, height = dp(DensityUtils.density() * 56))
            val vPadding = dp(DensityUtils.density() * 12)
            setPadding(0, vPadding, 0, vPadding)
            // A decoration is created on every call but added only when f has none, so running
            // this again on the same view does not stack spacing.
            val decoration = HorizontalSpacingDecoration()
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = GarreLinFilterAdapter().apply {
                // The filter lists every GarreLinFilterType entry.
                setItems(GarreLinFilterType.entries)
                onFilterSelected = { selectedType ->
                    onFilterTypeSelected(binding, selectedType)
                }
            }
            if (itemDecorationCount==0) {
                addItemDecoration(decoration)
            }
            if (AppGlobals.countryTheme == "ph") {
                // Unlike e, the "ph" asset for f always gets both suffixes, whatever the style.
                val bgAssetsFileName = addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))
                ResourceUtils.setBackgroundColorRes(this, bgAssetsFileName)
            } else {
                setBackgroundColor(Color.WHITE)
            }

        }

        binding.g.apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = GarreLinAdapter().apply {
                onItemClick = { garreLin ->
                    onGarreLinClicked(garreLin)
                }
            }
            val decoration = VerticalSpacingDecoration()
            // Same guard as for f, so g's spacing is added only once.
            if (itemDecorationCount==0) {
                addItemDecoration(decoration)
            }
            if (AppGlobals.countryTheme == "ph") {
                var bgAssetsFileName = "ph_theme_skin_design_2"
                bgAssetsFileName = addAppearanceSuffix(bgAssetsFileName)
                bgAssetsFileName = addSkinColorSuffix(bgAssetsFileName)
                ResourceUtils.setBackgroundColorRes(this, bgAssetsFileName)
            } else {
                setBackgroundColor(Color.WHITE)
            }
        }

        binding.d.apply {
            if (AppGlobals.countryTheme == "ph") {
                // d is 120 by 120 under "ph" and 220 by 170 otherwise. In both cases it gets a top
                // margin of 160, scaled by the density.
                ViewLayoutUtils.setSize(this,
                    dp(DensityUtils.density() * 120),
                    dp(DensityUtils.density() * 120))
            } else {
                ViewLayoutUtils.setSize(
                    this,
                    dp(DensityUtils.density() * 220),
                    dp(DensityUtils.density() * 170))
            }
            ViewLayoutUtils.setMargins(this, top = dp(DensityUtils.density() * 160))
            // The image name carries the appearance suffix before it is passed to staticVoucher.
            ImageLoader.load(this, OnlineResourceManager.staticVoucher(addAppearanceSuffix("img_no_record")))
        }

        binding.h.apply {
            if (AppGlobals.countryTheme == "ph") {
                DensityUtils.setFontWeight(this, 510)
                val secondaryTextColorAssetsFileName = addAppearanceSuffix("ph_secondary_text")
                context.let {
                    val resColor = ResourceUtils.getColorResource(
                        it,
                        secondaryTextColorAssetsFileName
                    )
                    // A missing colour resource falls back to 0, which is fully transparent.
                    setTextColor(resColor ?: 0)
                    setTextSize(COMPLEX_UNIT_PX, DensityUtils.density()*16)
                }
                // Under "ph", h is placed below d with an 8 dp gap, after its bottom constraint is
                // cleared. Otherwise its top is cleared and its bottom is aligned with d's bottom.
                // Both branches edit a copy of the root's constraints and apply it back.
                ConstraintSet().apply {
                    clone(binding.root)
                    clear(binding.h.id, ConstraintSet.BOTTOM)
                    connect(
                        binding.h.id,
                        ConstraintSet.TOP,
                        binding.d.id,
                        ConstraintSet.BOTTOM,
                        dp(DensityUtils.density() * 8)
                    )
                    applyTo(binding.root)
                }
            } else {
                DensityUtils.setFontWeight(this, 400)
                setTextColor(Color.parseColor("#4D3E4558"))
                setTextSize(COMPLEX_UNIT_PX, DensityUtils.density()*12)
                ConstraintSet().apply {
                    clone(binding.root)
                    clear(binding.h.id, ConstraintSet.TOP)
                    connect(
                        binding.h.id,
                        ConstraintSet.BOTTOM,
                        binding.d.id,
                        ConstraintSet.BOTTOM,
                    )
                    applyTo(binding.root)
                }
            }
        }

        binding.i.apply {
            // i takes the same text styling as h but keeps its constraints; it only gets a top
            // margin.
            if (AppGlobals.countryTheme == "ph") {
                DensityUtils.setFontWeight(this, 510)
                val secondaryTextColorAssetsFileName = addAppearanceSuffix("ph_secondary_text")
                context.let {
                    val resColor = ResourceUtils.getColorResource(
                        it,
                        secondaryTextColorAssetsFileName
                    )
                    setTextColor(resColor ?: 0)
                    setTextSize(COMPLEX_UNIT_PX, DensityUtils.density()*16)
                }
            } else {
                DensityUtils.setFontWeight(this, 400)
                setTextColor(Color.parseColor("#4D3E4558"))
                setTextSize(COMPLEX_UNIT_PX, DensityUtils.density()*12)
            }
            ViewLayoutUtils.setMargins(this, top = dp(DensityUtils.density() * 8))
        }
        // Runs last so the status adapter is already set when a Success result reaches bindData.
        // Otherwise the cast there would find no adapter, and the counts would be skipped.
        bindData(binding)
    }

    /**
     * c is visible exactly when the list is empty, and i only when c is visible and showHint is
     * true. c must be set first, because i reads its visibility.
     */
    fun updateEmptyState(isListEmpty: Boolean, showHint: Boolean) {
        binding.c.apply {
            visibility = if (isListEmpty) View.VISIBLE else View.GONE
        }
        binding.i.apply {
            visibility = if (binding.c.visibility == View.VISIBLE && showHint) View.VISIBLE else View.GONE
        }
    }
}
