/*
 * Shows statistics for three sample sizes (20, 50 and 100) as a three-column result grid and a
 * ten-column tag grid, both built from string-keyed count maps held by a view model. bindViews
 * styles the views, gives each tab its click handling through styleOptionTab and starts collecting
 * the three statistics flows. A flow's emissions are applied only while its own tab is visible and
 * selected. A tab click or onResume reloads from the current value of the selected flow.
 * loadProbabilities maps the counts off the main thread and hands the results to the two adapters
 * separately.
 */
package app.ui.tags

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import util.track as clearDoubleClick
import databinding.FragmentWingoResultProbabilityBinding
import decoration.SpacingItemDecoration
import delegate.ViewBindingProperty
import app.drawable.StateListBuilder
import ext.collectFlow
import app.coroutine.coroutineHandler
import app.coroutine.getColorResource
import ext.launchOnView
import ext.load
import ext.setMargins
import ext.setSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import odds.OddsMapper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import app.constants.StringRes
import ui.setFontWeight
import ui.dp as unit
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel as TopInfoViewModel

class ObsanorResultProbabilityFragment :
    BaseBindingFragment<FragmentWingoResultProbabilityBinding>() {

    /**
     * The provider is scoped to requireActivity(), so every fragment of the same activity that
     * asks this factory gets the same view model and the same flows.
     */
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, TopInfoViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[TopInfoViewModel::class.java]
        }
    }

    override val binding: FragmentWingoResultProbabilityBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this, FragmentWingoResultProbabilityBinding::class.java, null, false, BindingMode.INFLATE
        )
    }

    override fun FragmentWingoResultProbabilityBinding.bindViews() {
        totalText.setFontWeight(500)
        // COMPLEX_UNIT_PX makes the value from unit count as raw pixels, so the text size is not
        // scaled a second time.
        totalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.unit<Float>())

        // styleOptionTab also installs the click listener, so each tab becomes clickable here.
        styleOptionTab(tab20)
        tab20.setMargins(12.unit(), 7.unit())
        tab20.text = "20"

        styleOptionTab(tab50)
        tab50.setMargins(6.unit())
        tab50.text = "50"

        styleOptionTab(tab100)
        tab100.setMargins(6.unit())
        tab100.text = "100"


        hotIcon.setSize(16.unit<Int>(), 16.unit<Int>())
        hotIcon.load(OnlineResourceManager.staticObsanor("ic_hot"))

        hotText.setMargins(right = 4.unit())
        hotText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.unit<Float>())
        hotText.text = getString(StringRes.HOT)

        coldIcon.setSize(16.unit<Int>(), 16.unit<Int>())
        coldIcon.load(OnlineResourceManager.staticObsanor("ic_cold"))

        coldText.setMargins(right = 12.unit())
        coldText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.unit<Float>())
        coldText.text = getString(StringRes.COLD)

        resultList.apply {
            setMargins(21.unit(), 24.unit(), 21.unit())
            // With itemAnimator set to null, a submitted list replaces the shown items without
            // change animations.
            layoutManager = GridLayoutManager(context, 3)
            adapter = ObsanorResultAdapter()
            itemAnimator = null
            addItemDecoration(SpacingItemDecoration(24.unit(), 24.unit()))
        }

        tagList.apply {
            setMargins(19.unit(), 35.unit(), 19.unit())
            layoutManager = GridLayoutManager(context, 10)
            adapter = ProbabilityTagAdapter()
            itemAnimator = null
            addItemDecoration(SpacingItemDecoration(6.unit(), 6.unit()))
        }
        // Cloning root first keeps all of its existing constraints. Only the two minimum widths
        // differ when the set is applied back.
        ConstraintSet().also {
            it.clone(root)
            it.constrainMinWidth(hotText.id, 48.unit())
            it.constrainMinWidth(coldText.id, 48.unit())
            it.applyTo(root)
        }

        // Runs last, after both adapters exist, because a flow emission may submit to them as soon
        // as collection starts.
        observeProbabilities(this)
    }

    /**
     * All three flows are collected at the same time, and the visibility and selection check
     * decides which one reaches the lists. For example, with tab50 selected, an emission from
     * stats20Flow is skipped and one from stats50Flow is loaded.
     */
    fun observeProbabilities(jc: FragmentWingoResultProbabilityBinding) {
        topInfoViewModel.stats20Flow.collectFlow(
            viewLifecycleOwner, Dispatchers.Default,
            onEach = {
                if (jc.tab20.isVisible && jc.tab20.isSelected) {
                    loadProbabilities(it)
                }
            }
        )
        topInfoViewModel.stats50Flow.collectFlow(
            viewLifecycleOwner, Dispatchers.Default,
            onEach = {
                if (jc.tab50.isVisible && jc.tab50.isSelected) {
                    loadProbabilities(it)
                }
            }
        )
        topInfoViewModel.stats100Flow.collectFlow(
            viewLifecycleOwner, Dispatchers.Default,
            onEach = {
                if (jc.tab100.isVisible && jc.tab100.isSelected) {
                    loadProbabilities(it)
                }
            }
        )
    }

    fun styleOptionTab(view: TextView) {
        view.setSize(33.unit<Int>(), 24.unit<Int>())
        view.setFontWeight(500)
        // The unselected entry is added before the selected one. The state list uses the first
        // entry that matches, and the two state sets exclude each other, so each tab state matches
        // exactly one drawable.
        view.launchOnView(context = Dispatchers.Main) {
            val stateListDrawable = StateListBuilder()
            val defaultDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.unit<Float>()
                setStroke(0.6.unit<Int>(), "#E6E8EB".toColorInt())
                setColor("#FAFCFF".toColorInt())
            }
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_selected), defaultDrawable)
            val selectedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6.unit<Float>()
                // Uses the skin-suffixed theme colour when getColorResource finds one. If it
                // returns null, the fixed colour is used instead.
                setColor(view.context.getColorResource(addSkinColorSuffix("obsanor_theme_color"))
                    ?: "#528DED".toColorInt())
            }
            stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
            view.background = stateListDrawable
        }
        // The text is grey when unselected and white when selected, so it follows isSelected
        // without extra code.
        view.setTextColor(ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_selected)
            ), intArrayOf("#8C8C8C".toColorInt(), Color.WHITE)))
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.unit<Float>())
        setOptionClickListener(view)
    }

    // Selecting a tab reloads both lists with the statistics of that sample size.
    fun setOptionClickListener(view: TextView) {
        view.setOnClickListener {
            it.clearDoubleClick()
            val jc = binding
            jc.apply {
                // Clearing all three tabs before selecting the clicked one keeps exactly one tab
                // selected.
                tab20.isSelected = false
                tab50.isSelected = false
                tab100.isSelected = false
            }
            it.isSelected = true
            // This must run after the clicked view is selected, because updateTotalText reads the
            // new selection.
            updateTotalText(jc)
            lifecycleScope.launch(Dispatchers.Default + coroutineHandler()) {
                // The first selected tab picks the flow to use. If no tab is selected, the
                // coroutine returns without loading anything.
                when {
                    jc.tab20.isSelected -> topInfoViewModel.stats20Flow
                    jc.tab50.isSelected -> topInfoViewModel.stats50Flow
                    jc.tab100.isSelected -> topInfoViewModel.stats100Flow
                    else -> return@launch
                }.let { stats ->
                    loadProbabilities(stats.value)
                }
            }
        }
    }

    // Maps the counts off the main thread and submits both lists on the main thread.
    suspend fun loadProbabilities(original: Map<String, Int>) {
        // coroutineScope suspends until both child jobs finish, so loadProbabilities returns only
        // after both lists have been submitted or have failed.
        coroutineScope {
            launch(Dispatchers.Default + coroutineHandler()) {
                // values.toList() keeps the iteration order of the map that OddsMapper returns.
                val resultItems = OddsMapper.toResultItems(original).values.toList()
                withContext(Dispatchers.Main) {
                    (binding.resultList.adapter as? ObsanorResultAdapter)?.submitList(resultItems)
                }
            }
            launch(Dispatchers.Default + coroutineHandler()) {
                val items = OddsMapper.toTagItems(original).values.toList()
                withContext(Dispatchers.Main) {
                    (binding.tagList.adapter as? ProbabilityTagAdapter)?.submitList(items)
                }
            }
        }
    }

    fun updateTotalText(jc: FragmentWingoResultProbabilityBinding) {
        // For example, with tab50 selected, "50" is formatted into StringRes.TOTAL. If no tab is
        // selected, the count is 0.
        val count = when {
            jc.tab20.isSelected -> 20
            jc.tab50.isSelected -> 50
            jc.tab100.isSelected -> 100
            else -> 0
        }
        jc.totalText.text = getString(StringRes.TOTAL, count.toString())
    }


    /**
     * Each resume resets the selection to tab20, so a tab picked before leaving is not restored.
     * The current stats20Flow value is then loaded right away instead of waiting for the next
     * emission.
     */
    override fun onResume() {
        super.onResume()
        val jc = binding
        jc.apply {
            tab20.isSelected = true
            tab50.isSelected = false
            tab100.isSelected = false
        }
        updateTotalText(jc)
        lifecycleScope.launch(Dispatchers.Default + coroutineHandler()) {
            loadProbabilities(topInfoViewModel.stats20Flow.value)
        }
    }

}
