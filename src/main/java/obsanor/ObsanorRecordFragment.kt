/*
 * Shows a horizontal strip of recent lottery draws next to a menu icon, and sends taps on the
 * strip, the icon or any record to the LotteryHistory page status. bindViews styles the root and
 * sets up the list, then starts observeData and bindRecords. gameConfigViewModel is lateinit and
 * must be assigned before bindViews runs, because bindRecords reads its flow right away.
 * observeData reloads up to 20 draws each time a current round arrives and hands them to the
 * adapter. bindRecords flips the icon's selected state as the page status changes.
 */
package obsanor

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import databinding.FragmentWingoRecordBinding
import delegate.FragmentProperty
import app.coroutine.setPaddings as applyPadding
import extensions.resize as applySizePercent
import extensions.setLayoutSize as applyWidthPercent
import app.coroutine.collectIn as collectWith
import ext.lastPosition
import app.coroutine.launch as launchInView
import ext.loadCountrySvgBg
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import app.util.ClickTracker
import display.screenDensity
import app.viewmodel.AppViewModelFactory
import app.viewmodel.BetViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel

class ObsanorRecordFragment<VM : BetViewModel> : BaseBindingFragment<FragmentWingoRecordBinding>() {

    /**
     * Built through the activity's ViewModelProvider, so the instance belongs to the activity
     * rather than to this fragment.
     */
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentProperty<TopInfoViewModel>> { factory ->
        FragmentProperty { ViewModelProvider(requireActivity(), factory)[TopInfoViewModel::class.java] }
    }

    override val binding: FragmentWingoRecordBinding by FragmentProperty {
        ViewBindingHelper.create(this, FragmentWingoRecordBinding::class.java, null, false, BindingMode.INFLATE)
    }

    lateinit var gameConfigViewModel: VM


    override fun FragmentWingoRecordBinding.bindViews() {
        root.applyWidthPercent(height = 47.dpToPx())

        root.background = GradientDrawable().apply {

            shape = GradientDrawable.RECTANGLE

            // The radii go in x,y pairs from top-left clockwise, so the top corners stay square
            // and only the two bottom corners are rounded by 12 dp.
            cornerRadii = floatArrayOf(0.dpToPxFloat(), 0.dpToPxFloat(), 0.dpToPxFloat(), 0.dpToPxFloat(), 12.dpToPxFloat(), 12.dpToPxFloat(), 12.dpToPxFloat(), 12.dpToPxFloat())

            setColor(Color.WHITE)

        }
        root.setOnClickListener { view ->
            ClickTracker.track(view)
            gameConfigViewModel.updateStatus(BetViewModel.PageStatus.LotteryHistory)
        }

        ivLotteryMenu.applySizePercent(28.dpToPx(), 28.dpToPx())

        ivLotteryMenu.applyPadding(0, 0, 12.dpToPx(), 12.dpToPx())

        ivLotteryMenu.launchInView(Dispatchers.Default) {
            // Outside the "ph" theme, the selected image name gets the skin colour suffix; the
            // default image never does.
            ivLotteryMenu.loadCountrySvgBg(selected = OnlineResourceManager.staticObsanor(if (AppGlobals.countryTheme != "ph") "ic_lottery_menu_selected".addSkinColorSuffixWithNoFilter() else "ic_lottery_menu_selected"
                ),
                default = OnlineResourceManager.staticObsanor("ic_lottery_menu_default"))
        }

        ivLotteryMenu.setOnClickListener { view ->
            ClickTracker.track(view)
            gameConfigViewModel.updateStatus(BetViewModel.PageStatus.LotteryHistory)
        }


        rvLotteryRecord.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = RecordAdapter {
                gameConfigViewModel.updateStatus(BetViewModel.PageStatus.LotteryHistory)
            }
            // With no item animator, the full-list refresh in observeData redraws the records
            // without change animations.
            itemAnimator = null
            setFadingEdgeLength(
                8.dpToPx()
            )

            OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        }


        rvLotteryRecord.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Position 0 gets 4 dp on the left and the last position gets 4 dp on the right,
                // so a one-item list gets both sides; a view with no adapter position gets
                // neither.
                val position = parent.getChildAdapterPosition(view)


                val leftDecor = if (position == 0) 4.dpToPx() else 0

                outRect.left = leftDecor


                val rightDecor = if (position == parent.lastPosition()) 4.dpToPx() else 0

                outRect.right = rightDecor
            }
        })


        observeData(this)


        bindRecords(this)
    }

    fun observeData(vb: FragmentWingoRecordBinding) {

        // Requesting 20 matches the take(20) applied when the list arrives.
        topInfoViewModel.roundFlow.collectWith(viewLifecycleOwner) { state ->
            if (state is TopInfoViewModel.RoundState.CurrentRound) {
                // A new turn reloads the draws of the turns before it.
                topInfoViewModel.loadLotteryHistory(20, false)
            }
        }


        // Runs on Dispatchers.Default, so the polling loop below blocks no UI thread. Any state
        // other than a loaded list becomes empty and is skipped, so the records already shown
        // stay.
        topInfoViewModel.listStateFlow.collectWith(viewLifecycleOwner, Dispatchers.Default) { state ->
            val lotteryHistory = (state as? TopInfoViewModel.LotteryListState.ListLoadedState)?.lotteryData.orEmpty()

            if (lotteryHistory.isEmpty()) return@collectWith

            // Wait until the top info is no longer busy before showing the new records.
            while (topInfoViewModel.lotteryRunningFlow.value) {
                // This re-checks the flag every 200 ms and has no time limit, so it waits as long
                // as the flag stays true.
                delay(200L)
            }

            val recyclerView = vb.rvLotteryRecord

            val adapter = recyclerView.adapter as? RecordAdapter
            // Keeps the first 20 entries and reverses them. For entries A..Z, the adapter gets
            // T..A, so A ends up at the far right.
            adapter?.setRecords(
                lotteryHistory.take(20).reversed()
            )

            lifecycleScope.launch(Dispatchers.Main) {

                recyclerView.adapter?.notifyDataSetChanged()

                // Scrolls to the end that holds the first entry of the loaded list, or to 0 when
                // lastPosition gives null.
                recyclerView.scrollToPosition(recyclerView.lastPosition() ?: 0)

            }


        }
    }

    fun bindRecords(vb: FragmentWingoRecordBinding) {

        gameConfigViewModel.statusChangeFlow
            .collectWith(viewLifecycleOwner) { status ->
                if (status != BetViewModel.PageStatus.LotteryHistory) {
                    vb.ivLotteryMenu.isSelected = false
                } else {
                    // The 300 ms pause happens only when the icon is off and the status is moving
                    // here from any status other than CloseAll.
                    if (!vb.ivLotteryMenu.isSelected && gameConfigViewModel.status != status && gameConfigViewModel.status != BetViewModel.PageStatus.CloseAll) {
                        delay(300L)
                    }
                    // This toggles rather than sets, so two LotteryHistory emissions in a row turn
                    // the icon on and then off again.
                    vb.ivLotteryMenu.isSelected = !vb.ivLotteryMenu.isSelected
                }
            }
    }

    /** Converts dp to whole pixels; a positive value below one pixel becomes one pixel. */
    private fun Int.dpToPx(): Int {
        val px = this * screenDensity()
        // At density 0.75, 1 dp gives 0.75 px, which is raised to 1. At density 1.5, 3 dp gives
        // 4.5, which rounds to 5. Zero and negative values are only rounded.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    private fun Int.dpToPxFloat(): Float = this * screenDensity()
}
