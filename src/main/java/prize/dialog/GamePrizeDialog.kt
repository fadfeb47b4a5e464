/*
 * A full-screen dialog that shows a prize table whose data comes from a view model shared with the
 * hosting activity. setupView configures the dialog window, sets pixel sizes from dp values
 * through applyDimens, wires the close button, and fills the RecyclerView. The adapter gets
 * prizeList and tableTitles once, at setup. The private dp extension converts sizes using the
 * screen density and returns the type named by its type argument.
 */
package prize.dialog

import android.util.TypedValue
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingDialog
import app.binding2.GamePrizeBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import delegate.ViewBindingProperty
import fragment.BindingMode
import fragment.ViewBindingHelper
import prize.dialog.PrizeTableAdapter as PrizeInfoAdapter
import app.livegame.LiveJackpotViewModel
import math.MathUtils
import app.viewmodel.AppViewModelFactory

class GamePrizeDialog : BaseBindingDialog<GamePrizeBinding>() {

    // Shared with the hosting activity
    private val jackpotViewModel: LiveJackpotViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, LiveJackpotViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[LiveJackpotViewModel::class.java]
        }
    }

    /**
     * The binding is built on first access through the delegate. setupView and applyDimens both
     * read its views.
     */
    override val binding: GamePrizeBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, GamePrizeBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun GamePrizeBinding.setupView() {
        // Outside touches do not cancel the dialog, so ivClose is the on-screen way to leave.
        dialog?.setCanceledOnTouchOutside(false)
        // The window fills the screen, so the card's 50dp side margins set in applyDimens are
        // measured from the screen edges.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        applyDimens()

        root.setOnClickListener {
            // Consumes taps on the background
        }
        ivClose.setOnClickListener {
            dismiss()
        }

        rvPrizeInfoTable.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A null prizeList becomes an empty list. Both values are read only at this point.
            adapter = PrizeInfoAdapter(
                jackpotViewModel.prizeList.orEmpty()
            ).apply {
                this.setTableTitles(jackpotViewModel.tableTitles)
            }
            setHasFixedSize(true)
        }
    }

    /**
     * Sizes set here replace the layout's own values for these views, so this must run after the
     * binding is inflated.
     */
    fun GamePrizeBinding.applyDimens() {
        cvPrizeInfo.apply {
            ViewLayoutUtils.setMargins(
                this,
                50.dp<Int>(),
                0,
                50.dp<Int>(),
                0
            )
            radius = 12.dp<Float>()
        }
        tvPrizeInfoTableTitle.apply {
            ViewLayoutUtils.setMargins(this, 0, 20.dp<Int>(), 0, 0)
            // The size is in raw pixels, so it does not follow the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        }
        cvPrizeInfoTable.apply {
            ViewLayoutUtils.setMargins(
                this,
                20.dp<Int>(),
                14.dp<Int>(),
                20.dp<Int>(),
                20.dp<Int>()
            )
            radius = 6.dp<Float>()
        }
        rvPrizeInfoTable.apply {
            ViewLayoutUtils.setMargins(this, 0, 0, 0, 1.dp<Int>())
        }
        ivClose.apply {
            ViewLayoutUtils.setSize(
                this,
                12.dp<Int>(),
                12.dp<Int>()
            )
            ViewLayoutUtils.setMargins(
                this,
                0,
                12.dp<Int>(),
                12.dp<Int>(),
                0
            )
        }
    }

}

// Converts a dp value to pixels; positive values below one pixel become one pixel for whole-number types.
private inline fun <reified T : Number> Number.dp(): T {
    val px = toFloat() * DensityUtils.density()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Whole-number results are clamped so a small positive size never rounds to zero. With a
        // density of 0.75, 1.dp<Int>() gives px 0.75, which becomes 1. Zero and negative values
        // pass through unchanged.
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
