/*
 * Shows a panel of lottery results that slides open under a dimming cover and holds three tabbed
 * pages: continuous results, lottery results and result probability. The panel follows
 * `gameConfigViewModel.statusChangeFlow`. A `LotteryHistory` status opens it on the lottery-result
 * page, and any other status collapses it. A one-row tab strip (`tabRecycler`) and a
 * swipe-disabled `ViewPager2` share one selection. The strip draws each tab as selected when its
 * position equals `viewPager.currentItem`, and tab clicks move the pager and rebind the affected
 * tabs. `gameConfigViewModel` must be assigned before the view is bound, because `bindView`,
 * `observeData` and page creation all read it.
 */
package app.ui.result

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.FragmentObsanorResultContainerBinding
import app.chat.dp
import app.chat.setFontWeight
import app.constants.StringRes
import app.coroutine.collectWithLifecycle as collectWithViewLifecycle
import app.coroutine.defaultCoroutineContext
import app.coroutine.launch
import app.coroutine.setMargins
import app.coroutine.size
import app.core.AppGlobals
import app.ui.tags.ObsanorResultProbabilityFragment
import app.util.ClickTracker
import app.viewmodel.AppViewModelFactory
import app.viewmodel.BetViewModel
import app.viewmodel.LotteryViewModel
import app.obsanor.roadmap.ContinuousResultFragment
import delegate.ViewBindingProperty
import android.graphics.drawable.StateListDrawable as SelectorDrawable
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lottery.result.LotteryResultFragment
import net.cachapa.expandablelayout.ExpandableLayout
import odds.OddsMapper

class ResultContainerFragment<VM : BetViewModel> : BaseBindingFragment<FragmentObsanorResultContainerBinding>() {
    /**
     * Obtained from `requireActivity()`, so this `LotteryViewModel` is the activity-wide instance.
     * Its layout heights decide where this panel starts vertically.
     */
    private val topInfoViewModel by AppViewModelFactory.instance.let<AppViewModelFactory, ViewBindingProperty<Fragment, LotteryViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[LotteryViewModel::class.java]
        }
    }

    /**
     * Inflated through `ViewBindingHelper` with no parent and without attaching, so the fragment
     * supplies the root view itself.
     */
    override val binding: FragmentObsanorResultContainerBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(
            this,
            FragmentObsanorResultContainerBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * Not set by this class: the caller assigns it after construction. Any access before that
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var gameConfigViewModel: VM

    @SuppressLint("SetTextI18n")
    override fun FragmentObsanorResultContainerBinding.bindView() {
        vCover.setMargins(top = 10.dp)
        // Tapping the dimmed area asks the view model to close everything. The status collector
        // then collapses the panel, because the new status is not `LotteryHistory`.
        vCover.setOnClickListener {
            ClickTracker.track(it)
            gameConfigViewModel.updateStatus(BetViewModel.PageStatus.CloseAll)
        }

        expandLayout.run {
            if (AppGlobals.countryTheme == "ph") {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 10.dp.toFloat()
                    setColor(Color.WHITE)
                }
            } else {
                setBackgroundColor(Color.WHITE)
            }
            // The cover's alpha tracks the expansion fraction, so it fades in and out with the
            // panel. Only when the layout reports state 0 is the cover removed from layout and the
            // jackpot view shown again.
            setOnExpansionUpdateListener { expansionFraction, state ->
                lifecycleScope.launch(Dispatchers.Main + defaultCoroutineContext()) {
                    vCover.alpha = expansionFraction
                    if (state == 0) {
                        vCover.visibility = View.GONE
                        gameConfigViewModel.emitJackpotShow(true)
                    }
                }
            }
        }
        // An empty listener makes the blank area clickable, so taps on it are consumed there
        // instead of passing to views underneath.
        blankView.setOnClickListener {}

        tabRecycler.run {
            size(height = 40.dp)
            // Three columns with three items give a single row of equal-width tabs.
            layoutManager = GridLayoutManager(context, 3)
            adapter = object : RecyclerView.Adapter<ResultViewHolder>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): ResultViewHolder {
                    return ResultViewHolder(ConstraintLayout(parent.context), parent)
                }

                @SuppressLint("SetTextI18n")
                override fun onBindViewHolder(
                    holder: ResultViewHolder,
                    position: Int
                ) {
                    // The titles are fixed by position and must stay in the same order as the
                    // pages created by the pager adapter below.
                    holder.getTitleView().text = when (position) {
                        0 -> getString(StringRes.tab_continuous_result)
                        1 -> getString(StringRes.tab_lottery_result)
                        2 -> getString(StringRes.tab_result_probability)
                        else -> ""
                    }
                    // Selection is not stored in the adapter. It is read from the pager on every
                    // bind, so the tabs must be re-notified whenever the pager's current item
                    // changes.
                    holder.getRoot().isSelected = position == viewPager.currentItem
                }

                override fun getItemCount(): Int = 3
            }
            // With no item animator, rebinding a tab on selection swaps its look at once, without
            // a crossfade.
            itemAnimator = null
        }
        viewPager.run {
            size(height = 220.dp)
            (getChildAt(0) as? RecyclerView)?.run {
                overScrollMode = View.OVER_SCROLL_NEVER
                itemAnimator = null
            }
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // A limit of 3 keeps all three pages alive once created, so switching tabs does not
            // recreate them.
            offscreenPageLimit = 3
            // Swiping is off, so pages change only through tab clicks or the status collector.
            isUserInputEnabled = false
            // With saving off, the pager does not restore its current page after a configuration
            // change.
            isSaveEnabled = false
            adapter = object : FragmentStateAdapter(this@ResultContainerFragment) {
                override fun getItemCount(): Int = 3

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> {
                            ContinuousResultFragment()
                        }

                        1 -> {
                            LotteryResultFragment<BetViewModel>().apply {
                                // The page fragment gets the same view model instance this
                                // container holds, so it must already be initialized when the page
                                // is first created.
                                gameConfigViewModel = this@ResultContainerFragment.gameConfigViewModel
                            }
                        }

                        2 -> {
                            ObsanorResultProbabilityFragment()
                        }

                        else -> Fragment()
                    }
                }
            }
        }
        // Collection starts only after every listener and adapter above is in place.
        observeData(this)
    }

    fun observeData(binding: FragmentObsanorResultContainerBinding) {
        // The parent view's top margin is the sum of the toolbar, top-info and last-lottery
        // heights, so the panel starts just below them. For example, 56 + 80 + 40 gives a 176 px
        // margin.
        topInfoViewModel.layoutHeightsStateFlow.collectWithViewLifecycle(viewLifecycleOwner) {
            (binding.root.parent as? ViewGroup)?.setMargins(
                top = it.toolbarHeight + it.topInfoHeight + it.lastLotteryHeight
            )
        }
        // The collector toggles the panel. A non-history status collapses it, and a history status
        // while it is already open turns into `CloseAll`. Otherwise the panel opens on page 1.
        gameConfigViewModel.statusChangeFlow.collectWithViewLifecycle(viewLifecycleOwner) {
            if (it != BetViewModel.PageStatus.LotteryHistory) {
                binding.expandLayout.collapse()
                return@collectWithViewLifecycle
            }
            if (binding.expandLayout.isExpanded) {
                gameConfigViewModel.updateStatus(BetViewModel.PageStatus.CloseAll)
                return@collectWithViewLifecycle
            }
            // When the panel is closed and the view model's current status is neither this value
            // nor `CloseAll`, opening waits 300 ms first.
            if (!binding.expandLayout.isExpanded
                && gameConfigViewModel.status != it
                && gameConfigViewModel.status != BetViewModel.PageStatus.CloseAll
            ) {
                delay(300)
            }

            binding.expandLayout.expand()
            binding.vCover.visibility = View.VISIBLE
            // The tabs are re-notified so that their selected look follows the switch to page 1
            // below.
            binding.tabRecycler.adapter?.notifyDataSetChanged()
            binding.viewPager.setCurrentItem(1, false)
        }
    }

    class TabTextView : TextView {
        constructor(context: Context) : super(context)

        /**
         * Bold (700) when selected and medium (500) otherwise, so the font weight follows the same
         * selected state as the text color and indicator.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            this.setFontWeight(if (selected) 700 else 500)
        }
    }

    inner class ResultViewHolder(
        val container: ConstraintLayout,
        private val viewGroup: ViewGroup
    ) :
        RecyclerView.ViewHolder(container) {
        /**
         * The title, divider and indicator are built in code and added to the bare
         * `ConstraintLayout` passed in by `onCreateViewHolder`.
         */
        private val title: TextView = TabTextView(container.context)
        private val divider: View
        private val indicator: View

        init {
            title.id = View.generateViewId()
            title.includeFontPadding = false
            title.setFontWeight(500)
            // The text colors are set inside a coroutine launched on the parent view group with
            // the Main dispatcher. The unselected entry is listed first, and the negated
            // `state_selected` spec matches only when the view is not selected.
            viewGroup.launch(Dispatchers.Main) {
                val colorStateList =
                    ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_selected),
                            intArrayOf(android.R.attr.state_selected)
                        ),
                        intArrayOf(
                            Color.parseColor("#9929324D"),
                            OddsMapper.selectedColor
                        )
                    )
                title.setTextColor(colorStateList)
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp.toFloat())
            container.addView(title)

            divider = View(container.context)
            divider.id = View.generateViewId()
            divider.setBackgroundColor(Color.parseColor("#E8EBF0"))
            container.addView(divider)

            indicator = View(container.context).apply {
                id = View.generateViewId()
                viewGroup.launch(Dispatchers.Main) {
                    // With no drawable for the unselected state, the indicator is invisible unless
                    // its row is selected. When selected, it shows `OddsMapper.selectedColor`.
                    val drawable = SelectorDrawable().apply {
                        addState(
                            intArrayOf(-android.R.attr.state_selected),
                            null
                        )
                        addState(
                            intArrayOf(android.R.attr.state_selected),
                            ColorDrawable(OddsMapper.selectedColor)
                        )
                    }
                    background = drawable
                }
                // The indicator is added after the divider, so it is drawn over the divider where
                // the two overlap.
                container.addView(this)
            }

            ConstraintSet().run {
                constrainWidth(title.id, ConstraintSet.WRAP_CONTENT)
                constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
                connect(
                    title.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                connect(
                    title.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                // The title is centred horizontally and placed 10 dp below the top of the 40 dp
                // tab row.
                connect(title.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10.dp)

                constrainWidth(divider.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(
                    divider.id,
                    1.dp
                )
                connect(
                    divider.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                connect(
                    divider.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                // The 1 dp divider's top and bottom are tied to the indicator's top and bottom, so
                // the divider is centred vertically on the 1.5 dp indicator line.
                connect(divider.id, ConstraintSet.TOP, indicator.id, ConstraintSet.TOP)
                connect(divider.id, ConstraintSet.BOTTOM, indicator.id, ConstraintSet.BOTTOM)

                constrainWidth(indicator.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainHeight(
                    indicator.id,
                    1.5f.dp.toInt()
                )
                connect(
                    indicator.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START
                )
                connect(
                    indicator.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END
                )
                // The indicator sits 33 dp below the top, near the bottom of the 40 dp row.
                connect(indicator.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 33.dp)
                applyTo(container)
            }

            container.size(
                width = FrameLayout.LayoutParams.MATCH_PARENT,
                height = FrameLayout.LayoutParams.MATCH_PARENT
            )
            container.setOnClickListener {
                // `-1` means the holder has no adapter position, for example while it is being
                // removed, so the click is ignored.
                if (bindingAdapterPosition == -1) return@setOnClickListener
                ClickTracker.track(it)
                // The old page index is saved before the pager moves, so both the previously
                // selected tab and the new one can be rebound and update their selected state.
                val currentItem = binding.viewPager.currentItem
                binding.viewPager.setCurrentItem(
                    bindingAdapterPosition,
                    false
                )
                binding.tabRecycler.adapter?.run {
                    notifyItemChanged(currentItem)
                    notifyItemChanged(bindingAdapterPosition)
                }
            }
        }

        fun getRoot() = container
        fun getTitleView() = title
    }
}
