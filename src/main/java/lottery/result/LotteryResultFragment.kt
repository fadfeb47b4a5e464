/*
 * Shows lottery results in a nine-column grid with a live-stream link and a history-page button,
 * and restyles that footer for the "vi", "ph" and "cn" country themes. setupViews builds the grid
 * and footer, then starts collectGameConfig, which watches the page status of gameConfigViewModel;
 * that property must be assigned before the view is set up. When the status becomes
 * LotteryHistory, loadLotteryResults collects the history flow of the activity-scoped
 * LotteryViewModel and keeps its job in pendingJob. Any other status cancels that job and empties
 * the grid. Both collectors run on Dispatchers.Default and switch to the main thread for every
 * view and adapter change.
 */
package lottery.result

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentObsanorResultRecordBinding
import app.chat.dp
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.collectIgnoreNull
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setImageRes
import fm.RecyclerViewHelper
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import delegate.ViewBindingProperty
import app.decoration.SpacingItemDecoration
import util.track
import app.viewmodel.AppViewModelFactory
import app.viewmodel.BetViewModel
import app.viewmodel.LotteryViewModel
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

class LotteryResultFragment<VM : BetViewModel> :
    BaseBindingFragment<FragmentObsanorResultRecordBinding>() {

    /**
     * Built through the activity's ViewModelProvider, so this instance lives in the activity's
     * store and outlives the fragment's view.
     */
    private val topInfoViewModel: LotteryViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, LotteryViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[LotteryViewModel::class.java]
        }
    }

    /**
     * Created on first use; besides feeding the grid, its itemCount decides whether a clear is
     * needed and how many rows the next load keeps.
     */
    private val adapter by lazy { RouletteDialogFragment() }

    override val binding: FragmentObsanorResultRecordBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(
            this,
            FragmentObsanorResultRecordBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * Must be assigned before setupViews runs, or the read in collectGameConfig throws,
     * runCatching swallows it, and no status is ever collected.
     */
    lateinit var gameConfigViewModel: VM

    /**
     * Set by loadLotteryResults and cancelled when the page status leaves LotteryHistory.
     */
    private var pendingJob: Job? = null

    override fun FragmentObsanorResultRecordBinding.setupViews() {

        recyclerView.run {
            val spanCount = 9
            layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
            // Qualified because inside run the bare name would mean RecyclerView.adapter.
            adapter = this@LotteryResultFragment.adapter
            // With no animator, replacing the list plays no change animations.
            itemAnimator = null
            RecyclerViewHelper.setup(this, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
            addItemDecoration(
                SpacingItemDecoration(
                    horizontal = 16f.dp,
                    vertical = 10.dp,
                    start = 23f.dp,
                    end = 23f.dp,
                    inner = 3.dp,
                )
            )
        }

        viewUrl.run {
            visibility = if (AppConfigManager.appConfig.lotteryLiveUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener(::openLiveUrl)
        }

        tvOtherHistory.setOnClickListener(::openHistoryPage)

        when (AppGlobals.countryTheme) {
            "vi" -> {
                val imageView = ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageRes("vietnam_bet_lottery_result")
                    root.addView(imageView)
                }
                viewUrl.setBackgroundDrawableRes("img_vng_history_btn_left")
                tvOtherHistory.setBackgroundDrawableRes("img_vng_history_btn_right")
                ConstraintSet().also { constraintSet ->
                    constraintSet.clone(root)
                    constraintSet.constrainWidth(imageView.id, ConstraintSet.WRAP_CONTENT)
                    // 设置高度为 0（0dp），实现约束占比
                    constraintSet.constrainHeight(imageView.id, 0)
                    // 设置 效果图和按钮同左同右排列
                    constraintSet.connect(imageView.id, ConstraintSet.START, viewUrl.id, ConstraintSet.START)
                    constraintSet.connect(imageView.id, ConstraintSet.END, viewUrl.id, ConstraintSet.END)
                    // Both vertical edges are inset 8dp inside viewUrl, so with the zero height
                    // the image ends up 16dp shorter than the button.
                    constraintSet.connect(imageView.id, ConstraintSet.TOP, viewUrl.id, ConstraintSet.TOP, 8.dp)
                    constraintSet.connect(
                        imageView.id,
                        ConstraintSet.BOTTOM,
                        viewUrl.id,
                        ConstraintSet.BOTTOM,
                        8.dp
                    )

                    constraintSet.constrainHeight(tvOtherHistory.id, 36.dp)

                    // dp on a float yields a float, so it is truncated to the Int that setMargin
                    // takes.
                    constraintSet.setMargin(recyclerView.id, ConstraintSet.BOTTOM, 17f.dp.toInt())
                    // None of the edits above take effect until applyTo writes them back to root.
                    constraintSet.applyTo(root)
                }
            }

            "ph" -> {
                val imageView = ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageRes("img_phg_classic_lottery_history_pcso")
                    root.addView(imageView)
                }

                viewUrl.setBackgroundDrawableRes("bg_phg_last_lottery_url")
                tvOtherHistory.setBackgroundDrawableRes("bg_phg_last_lottery_other")

                ConstraintSet().also { constraintSet ->
                    constraintSet.clone(root)
                    constraintSet.constrainWidth(imageView.id, ConstraintSet.WRAP_CONTENT)
                    // Unlike the other themes the height is fixed; with top and bottom both tied
                    // to viewUrl, the image is centred vertically on the button.
                    constraintSet.constrainHeight(imageView.id, 16.dp)
                    // 设置 效果图和按钮同左同右排列
                    constraintSet.connect(imageView.id, ConstraintSet.START, viewUrl.id, ConstraintSet.START)
                    constraintSet.connect(imageView.id, ConstraintSet.END, viewUrl.id, ConstraintSet.END)
                    constraintSet.connect(imageView.id, ConstraintSet.TOP, viewUrl.id, ConstraintSet.TOP)
                    constraintSet.connect(imageView.id, ConstraintSet.BOTTOM, viewUrl.id, ConstraintSet.BOTTOM)

                    constraintSet.constrainHeight(tvOtherHistory.id, 48.dp)

                    constraintSet.setMargin(recyclerView.id, ConstraintSet.BOTTOM, 5.dp)
                    constraintSet.setMargin(
                        viewUrl.id,
                        ConstraintSet.START,
                        8.dp
                    )
                    constraintSet.setMargin(tvOtherHistory.id, ConstraintSet.END, 8.dp)
                    constraintSet.setMargin(tvOtherHistory.id, ConstraintSet.BOTTOM, 4.dp)
                    constraintSet.applyTo(root)
                }
            }

            "cn" -> {
                // Same constraints as the "vi" branch, with a different image and no other change.
                val imageView = ImageView(context).also { imageView ->
                    imageView.id = View.generateViewId()
                    imageView.setImageRes("img_lottery_logo")
                    root.addView(imageView)
                }
                viewUrl.setBackgroundDrawableRes("img_vng_history_btn_left")
                tvOtherHistory.setBackgroundDrawableRes("img_vng_history_btn_right")
                ConstraintSet().also { constraintSet ->
                    constraintSet.clone(root)
                    constraintSet.constrainWidth(imageView.id, ConstraintSet.WRAP_CONTENT)
                    // 设置高度为 0（0dp），实现约束占比
                    constraintSet.constrainHeight(imageView.id, 0)
                    // 设置 效果图和按钮同左同右排列
                    constraintSet.connect(imageView.id, ConstraintSet.START, viewUrl.id, ConstraintSet.START)
                    constraintSet.connect(imageView.id, ConstraintSet.END, viewUrl.id, ConstraintSet.END)
                    constraintSet.connect(imageView.id, ConstraintSet.TOP, viewUrl.id, ConstraintSet.TOP, 8.dp)
                    constraintSet.connect(
                        imageView.id,
                        ConstraintSet.BOTTOM,
                        viewUrl.id,
                        ConstraintSet.BOTTOM,
                        8.dp
                    )

                    constraintSet.constrainHeight(tvOtherHistory.id, 36.dp)

                    constraintSet.setMargin(recyclerView.id, ConstraintSet.BOTTOM, 17f.dp.toInt())
                    constraintSet.applyTo(root)
                }
            }
        }

        // Any exception from starting the collection is dropped here, so setupViews finishes even
        // without a status collector.
        runCatching {
            collectGameConfig(this)
        }


    }

    private fun openLiveUrl(v: View) {
        v.track()
        startActivity(
            Intent(Intent.ACTION_VIEW).apply {
                // When lotteryLiveUrl is null no data is set; setupViews hides this button when
                // the URL is null or empty.
                AppConfigManager.appConfig.lotteryLiveUrl?.toUri()?.let(::setData)
            }
        )
    }

    private fun openHistoryPage(v: View) {
        v.track()
        startActivity(
            Intent(requireContext(), NavRoutes.lotteryResultActivity)
        )
    }

    fun collectGameConfig(binding: FragmentObsanorResultRecordBinding) {
        gameConfigViewModel.statusChangeFlow.collectIgnoreNull(
            viewLifecycleOwner,
            Dispatchers.Default
        ) { status ->
            when (status) {
                // Starts a new history collection and stores its job in pendingJob.
                BetViewModel.PageStatus.LotteryHistory -> loadLotteryResults(binding)
                else -> {
                    // Cancelling stops further history emissions from refilling the grid after the
                    // status has changed.
                    pendingJob?.cancel()
                    pendingJob = null
                    // The clear is skipped when the grid is already empty, saving a switch to the
                    // main thread.
                    if (adapter.itemCount != 0) {
                        // The collector runs on Dispatchers.Default, so adapter work is moved to
                        // the main thread.
                        withContext(Dispatchers.Main) {
                            adapter.submitList(emptyList())
                        }
                    }
                }
            }
        }
    }

    fun loadLotteryResults(binding: FragmentObsanorResultRecordBinding) {
        pendingJob = topInfoViewModel.lotteryHistoryFlow.collectIgnoreNull(
            viewLifecycleOwner,
            Dispatchers.Default
        ) { resultList ->
            while (topInfoViewModel.isBusy()) {
                delay(200)
            }
            if (resultList.isEmpty()) {
                withContext(Dispatchers.Main) {
                    binding.ivNoRecord.visibility = View.VISIBLE
                    binding.tvNoRecord.visibility = View.VISIBLE
                    adapter.submitList(emptyList())
                }
            } else {
                val oldCount = adapter.itemCount
                val maxCount = 99
                val loadMoreCount = 90
                // Starting from 0 items the load keeps 90 results, giving 91 rows with the
                // trailing turn row; the next load sees 91 and keeps 91, so each load grows by one
                // row until oldCount reaches 99, then falls back to 90 results. For example,
                // oldCount 98 keeps 98 results, giving 99 rows, and the load after that drops back
                // to 91 rows.
                val newCount = if (oldCount in loadMoreCount..maxCount - 1) {
                    adapter.itemCount
                } else {
                    loadMoreCount
                }

                // takeLast returns the whole list when it is shorter than newCount; reversed puts
                // the final entries of resultList first.
                val list = resultList.takeLast(newCount).reversed().toMutableList()
                // Trailing row for the current turn, which has no result yet
                val nextItem = LastLotteryOutputData(
                    turnNum = topInfoViewModel.gameTime?.t?.turnNum,
                )
                list.add(nextItem)

                withContext(Dispatchers.Main) {
                    binding.ivNoRecord.visibility = View.GONE
                    binding.tvNoRecord.visibility = View.GONE
                    // The scroll runs in the submitList callback, so it targets the new list's
                    // last row, the trailing turn row.
                    adapter.submitList(list) {
                        binding.recyclerView.scrollToPosition(list.lastIndex)
                    }
                }
            }
        }
    }
}
