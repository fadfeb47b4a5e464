/*
 * Shows a full-screen dialog that lists each prize in WinInfoViewModel.prizes as a row with a
 * title, an amount and a grid of bet balls filled by TextItemAdapter. Both view models are scoped
 * to the activity, so the prizes must be stored before the dialog reads them, and the loading flag
 * is shared with the host. setupViews turns loading on, waits 500 ms, then adds the rows; loading
 * goes off when a prize amount is about to draw, when there are no prizes, or on dismiss, which
 * also empties the prize list.
 */
package app.wininfo

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseBindingDialog
import app.binding.DialogWinInfoBinding
import app.binding.ItemPrizeBinding
import display.screenDensity
import app.constants.StringRes
import app.coroutine.coroutineErrorHandler
import app.coroutine.getStringResource
import util.setMargins
import delegate.LazyValue
import util.formatMoney
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.wininfo.vm.WinInfoViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WinInfoDialog : BaseBindingDialog<DialogWinInfoBinding>() {
    private val viewModel: WinInfoViewModel by LazyValue {
        ViewModelProvider(requireActivity()).get(WinInfoViewModel::class.java)
    }
    private val mainViewModel: MainViewModel by LazyValue {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    override val binding: DialogWinInfoBinding by LazyValue {
        ViewBindingHelper.createFragmentBinding(
            this@WinInfoDialog,
            DialogWinInfoBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * Maps each reward type to the name of a string resource, which getStringResource resolves
     * into the row title.
     */
    private val rewardTitles = mutableMapOf<String, String>().apply {
        put("jackpot", "prize_table_category_first")
        put("prize1", "prize_table_category_second")
        put("prize2", "prize_table_category_third")
        put("prize3", "prize_table_category_fourth")
        put("prize4", "prize_table_category_fifth")
        put("prize5", "prize_table_category_sixth")
    }

    override fun DialogWinInfoBinding.setupViews() {
        // Cleared from a prize row's pre-draw, when the prize list is empty, or when the dialog is
        // dismissed.
        mainViewModel.setLoading(true)

        // Sizes between 0 and 1 px are raised to 1 px before rounding
        val closePaddingPx = 19 * screenDensity()
        val closePadding = (if (closePaddingPx > 0f && closePaddingPx < 1f) 1f else closePaddingPx).roundToInt()
        ivClose.setPadding(
            closePadding,
            closePadding,
            closePadding,
            closePadding
        )
        // The end margin is 2 times the density, with the same under-1-px rounding rule as the
        // padding.
        val closeMarginPx = 2 * screenDensity()
        ivClose.setMargins(
            end = (if (closeMarginPx > 0f && closeMarginPx < 1f) 1f else closeMarginPx).roundToInt()
        )
        ivClose.setOnClickListener { onCloseClicked(it) }

        // Runs on the main dispatcher because it inflates views and adds them to prizeContainer.
        lifecycleScope.launch(Dispatchers.Main + coroutineErrorHandler()) {
            delay(500)
            val result = viewModel.prizes
            // With no prizes no row will ever pre-draw, so loading has to be cleared here.
            if (result.isEmpty()) mainViewModel.setLoading(false)
            result.forEach { winPrize ->
                binding.prizeContainer.addView(ItemPrizeBinding.inflate(layoutInflater).apply {
                    tvPrizeName.text = root.context.getStringResource(rewardTitles[winPrize.rewardType].toString())
                    tvPrize.text = "${root.context.getString(StringRes.winAmountLabel)}：${winPrize.winMoney?.formatMoney()}"
                    // Loading ends once the prize text is about to be drawn
                    tvPrize.doOnPreDraw {
                        mainViewModel.setLoading(false)
                    }

                    val userBetBalls = winPrize.userBetBalls ?: emptyList()
                    // rvBalls must already have a GridLayoutManager from the item layout, because
                    // any other type fails this cast.
                    val layoutManager = rvBalls.layoutManager as GridLayoutManager
                    layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // With zero or one ball, each item spans two columns, so a lone ball
                            // fills its row; otherwise each ball takes one column.
                            return if (userBetBalls.size <= 1) 2 else 1
                        }
                    })

                    rvBalls.adapter = TextItemAdapter().apply {
                        val data = mutableListOf<String>()
                        data.addAll(userBetBalls)
                        // An odd count above one gets a blank entry to even out the last row. For
                        // example, 3 balls become 4 items, and the blank at index 3 gets the
                        // default background.
                        if (userBetBalls.size > 1 && userBetBalls.size % 2 != 0) {
                            data.add("")
                        }
                        setData(data)
                    }
                }.root)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Touches outside do not close the dialog, the window fills the screen, and the area
        // behind it is not dimmed.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0f)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Clearing the prizes keeps a later opening from showing these rows again. Loading is
        // cleared in case the dialog closes before any prize row draws.
        viewModel.prizes = emptyList()
        mainViewModel.setLoading(false)
        super.onDismiss(dialog)
    }
    private fun onCloseClicked(view: View) {
        dismiss()
    }
}
