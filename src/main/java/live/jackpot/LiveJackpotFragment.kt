/*
 * Shows a jackpot amount as text and as a horizontal list with one entry per character, driven by
 * LiveJackpotViewModel's jackpotFlow. Amount states fill both, Clear empties both, and Arrow
 * states set the expand arrow. Taps on the jackpot area toggle the arrow and report it to the view
 * model, and any touch first pauses scrolling. The refreshFlow refreshes the adapter, and the
 * current round from LotteryViewModel is forwarded as the turn number. Pausing the fragment stops
 * scrolling and resets the adapter, and resuming restarts scrolling.
 */
package live.jackpot

import android.annotation.SuppressLint
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.LiveJackpotBinding
import app.coroutine.formatLeadingZeros
import app.coroutine.launchCollect
import app.livegame.LiveJackpotState
import app.livegame.LiveJackpotViewModel
import app.util.formatDecimal
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.math.RoundingMode

class LiveJackpotFragment : BaseBindingFragment<LiveJackpotBinding>() {

    /**
     * Holds the arrow direction. A click toggles it, and Arrow states overwrite it, so the next
     * click flips from the view model's value.
     */
    private var expanded = false

    override val binding: LiveJackpotBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, LiveJackpotBinding::class.java, null, false, BindingMode.INFLATE)
    }

    // Activity-scoped view models built with the shared factory
    private val viewModel: LiveJackpotViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<LiveJackpotFragment, LiveJackpotViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory).get(LiveJackpotViewModel::class.java)
        }
    }
    private val topInfoViewModel: LotteryViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<LiveJackpotFragment, LotteryViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory).get(LotteryViewModel::class.java)
        }
    }
    private val adapter by lazy {
        ZenvoDexJackpotAdapter { lifecycleScope }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun LiveJackpotBinding.bindViews() {
        // Returning false leaves the touch unconsumed, so the click listener below still runs
        // after scrolling is paused.
        layoutJackpot.setOnTouchListener { _, _ ->
            viewModel.pauseScroll()
            false
        }

        rvJackpot.apply {
            val lif = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
            lif.stackFromEnd = true
            layoutManager = lif
            // The adapter gets placeholder characters and a refresh before it is attached to the
            // list.
            val jackpotAdapter = this@LiveJackpotFragment.adapter
            // One list entry per character of the placeholder amount
            jackpotAdapter.update(
                JackpotMode.Normal,
                "0.0".formatLeadingZeros(12, true).split("").filter { it.isNotEmpty() }.toList(),
                false
            )
            jackpotAdapter.refresh()
            adapter = jackpotAdapter
        }

        layoutJackpot.setOnClickListener {
            expanded = !expanded
            animateArrow(ivArrow, expanded)
            viewModel.updateArrow(expanded)
        }

        btnClose.setOnClickListener {
            viewModel.setClosed(false)
        }

        viewModel.jackpotFlow.launchCollect(viewLifecycleOwner) {
            when (it) {
                is LiveJackpotState.Amount -> {
                    tvJackpot.text = it.text
                    // One list entry per character of the formatted amount
                    val newStr = it.amount.formatDecimal(roundingMode = RoundingMode.DOWN)
                        .split("").filter { s -> s.isNotEmpty() }.toList()
                    // split("") leaves empty strings at both ends, which the filter drops, so
                    // "1.5" becomes ["1", ".", "5"]. If that list equals the adapter's items, the
                    // list is left alone, though the text view was already set above.
                    if (adapter.items == newStr) return@launchCollect
                    // While the adapter is animating, the new items go in with animating true and
                    // no reset or refresh happens. Otherwise the adapter is reset and refreshed at
                    // once.
                    val animating = adapter.isAnimating
                    adapter.update(JackpotMode.Normal, newStr, animating)
                    if (!animating) {
                        adapter.reset()
                        adapter.refresh()
                    }
                }

                is LiveJackpotState.Clear -> {
                    tvJackpot.text = ""
                    adapter.clear(JackpotMode.Normal)
                }

                is LiveJackpotState.Arrow -> {
                    expanded = it.expanded
                    animateArrow(ivArrow, it.expanded, it.animated)
                }

                else -> {}
            }
        }

        viewModel.refreshFlow.launchCollect(viewLifecycleOwner) {
            adapter.refresh()
        }

        // Only CurrentRound states reach the view model; other round states are ignored.
        topInfoViewModel.roundFlow.launchCollect(viewLifecycleOwner) {
            (it as? LotteryViewModel.RoundState.CurrentRound)?.let { c ->
                viewModel.updateTurn(c.turnNum)
            }
        }
    }

    private fun animateArrow(
        view: ImageView, high: Boolean, animated: Boolean = true
    ) {
        // isSelected holds the arrow's current direction, so a repeated call for the same
        // direction starts no rotation.
        if (view.isSelected == high) {
            return
        }
        view.isSelected = high
        // For high the arrow turns from 0 to -180 degrees about its centre, and back for low.
        // fillAfter keeps the end angle, and a duration of 0 applies it with no visible motion.
        val from = if (high) 0f else -180f
        val to = if (high) -180f else 0f
        val animation = RotateAnimation(
            from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = if (animated) 100L else 0L
        animation.fillAfter = true
        view.startAnimation(animation)
    }

    override fun onPause() {
        super.onPause()
        // Scrolling stops and the adapter resets while the fragment is paused. onResume only
        // restarts scrolling through the view model.
        viewModel.stopScroll()
        adapter.reset()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumeScroll()
    }

}
