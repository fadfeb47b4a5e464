package betting.history

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.binding.DialogFifaWorldCupBettingHistoryBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import app.coroutine.collectLatest
import delegate.ViewBindingProperty
import app.paging.PacketStatus
import app.viewmodel.AppViewModelFactory
import app.viewmodel.FifaWorldCupViewModel
import app.worldcup.ui.PickRecordAdapter
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager

/**
 * Dialog that lists the user's betting history from a paged source. The dialog shows an image and
 * a text placeholder instead of the list when nothing is loaded. All sizes are given in dp and
 * turned into pixels with toScaled.
 */
class BettingHistoryDialog : BaseBindingDialogFragment<DialogFifaWorldCupBettingHistoryBinding>() {
    /**
     * The lambda inflates the binding with no parent and without attaching it (INFLATE mode), and
     * binding below reads through this delegate.
     */
    private val bindingDelegate = ViewBindingProperty<BettingHistoryDialog, DialogFifaWorldCupBettingHistoryBinding> {
        ViewBindingHelper.createFragmentBinding(
            this,
            DialogFifaWorldCupBettingHistoryBinding::class.java,
            null,
            false,
            BindingMode.INFLATE,
        )
    }
    override val binding by bindingDelegate

    private val adapter = PickRecordAdapter()
    private val viewModelFactory = AppViewModelFactory.getInstance()
    /**
     * The provider is built on requireActivity(), so the view model is shared with other screens
     * of the same activity that ask for this class with this factory. requireActivity() throws if
     * the fragment is detached, so it must only be read while attached.
     */
    private val viewModelDelegate = ViewBindingProperty<BettingHistoryDialog, FifaWorldCupViewModel> {
        ViewModelProvider(
            requireActivity(),
            viewModelFactory,
        ).get(FifaWorldCupViewModel::class.java)
    }

    private val fifaWorldCupViewModel by viewModelDelegate

    override fun DialogFifaWorldCupBettingHistoryBinding.onBindViews() {
        // Touches outside the dialog do not close it, so the close icon and back handling are the
        // ways out.
        dialog?.setCanceledOnTouchOutside(false)

        layoutHeader.root.run {
            ViewLayoutUtils.setDimension(
                view = this,
                height = 39f.toScaled<Int>(),
            )
            ViewLayoutUtils.setMargins(
                view = this,
                left = 12f.toScaled<Int>(),
                top = 61f.toScaled<Int>(),
                right = 12f.toScaled<Int>(),
            )
        }

        layoutHeader.run {
            tvColumnStart.text = getString(StringRes.bettingHistoryColumnStart)
            tvColumnMiddle.text = getString(StringRes.bettingHistoryColumnMiddle)
            tvColumnEnd.text = getString(StringRes.bettingHistoryColumnEnd)

            listOf(
                tvColumnStart,
                tvColumnMiddle,
                tvColumnEnd,
            ).forEach { textView ->
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.toScaled<Float>())
                // Numeric font weights (500, medium) only exist from API 28. Older devices fall
                // back to bold, which renders heavier.
                textView.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(DensityUtils.fontFamily(), 500, false)
                } else {
                    Typeface.create(DensityUtils.fontFamily(), Typeface.BOLD)
                }
            }

            listOf(
                dividerStart,
                dividerEnd,
            ).forEach { view ->
                ViewLayoutUtils.setSize(
                    view = view,
                    width = 0.8.toScaled<Int>(),
                    height = 22f.toScaled<Int>(),
                )
            }
        }

        viewBackground.run {
            ViewLayoutUtils.setSize(
                view = this,
                width = 340f.toScaled<Int>(),
                height = 468f.toScaled<Int>(),
            )
            background = GradientDrawable().apply {
                cornerRadius = 16f.toScaled<Float>()
                setColor(Color.WHITE)
            }
        }

        sectionHeader.run {
            ViewLayoutUtils.setDimension(
                view = this,
                height = 34f.toScaled<Int>(),
            )
            ViewLayoutUtils.setMargins(
                view = this,
                left = -3f.toScaled<Int>(),
                top = 15f.toScaled<Int>(),
            )
            setTitle(getString(StringRes.bettingHistoryTitle))
            setActionVisible(false)
        }

        ivClose.run {
            ViewLayoutUtils.setSize(
                view = this,
                width = 36f.toScaled<Int>(),
                height = 36f.toScaled<Int>(),
            )
            ViewLayoutUtils.setMargins(
                view = this,
                top = 24f.toScaled<Int>(),
            )
            ImageLoader.load(
                view = this,
                url = OnlineResourceManager.staticImgUrl(
                    "ic_close",
                    "png",
                ),
            )
            setOnClickListener { onCloseClicked() }
        }

        rvBettingHistory.run {
            ViewLayoutUtils.setMargins(
                view = this,
                left = 12f.toScaled<Int>(),
                right = 4f.toScaled<Int>(),
                bottom = 12f.toScaled<Int>(),
            )
            setPadding(
                0,
                0,
                8f.toScaled<Int>(),
                0,
            )
            // The 8dp right padding reserves room for the scrollbar. Because clipping to padding
            // is off, items still draw into that strip while scrolling.
            clipToPadding = false
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

            adapter = this@BettingHistoryDialog.adapter

            // Custom scrollbar thumb drawables are only settable from API 29. Earlier versions
            // keep the default thumb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                verticalScrollbarThumbDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.toScaled<Float>()
                    setColor(Color.parseColor("#332A45FE"))
                    // The width is fixed at 4dp. A height of -1 gives no intrinsic height, so the
                    // thumb's length comes from the scroll extent.
                    setSize(4f.toScaled<Int>(), -1)
                }
            }
        }

        ivNoData.run {
            ViewLayoutUtils.setSize(
                view = this,
                width = 220f.toScaled<Int>(),
                height = 172f.toScaled<Int>(),
            )
            ViewLayoutUtils.setMargins(
                view = this,
                top = 82f.toScaled<Int>(),
            )
        }

        tvNoData.run {
            ViewLayoutUtils.setMargins(
                view = this,
                bottom = 3f.toScaled<Int>(),
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                14f.toScaled<Float>(),
            )
        }

        // Collection is tied to the view's lifecycle owner rather than the fragment, and
        // collectLatest drops a stale handler when a newer state arrives.
        adapter.flow.collectLatest(
            owner = viewLifecycleOwner,
        ) { loadState ->
            val isEmpty = loadState.status is PacketStatus.Empty
                && adapter.itemCount == 0

            ivNoData.visibility = if (isEmpty) View.VISIBLE else View.GONE
            tvNoData.visibility = if (isEmpty) View.VISIBLE else View.GONE
            rvBettingHistory.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }

        // Each page batch from the shared view model is pushed into the adapter. The adapter's own
        // state flow, collected above, then drives the empty-state toggle.
        fifaWorldCupViewModel.pagingFlow.collectLatest(
            owner = viewLifecycleOwner,
        ) { pagingData ->
            adapter.emit(pagingData)
        }
    }

    private fun onCloseClicked() {
        dismiss()
    }
}

// Scales a dp value by the screen density; whole-number results below one pixel are raised to one.
private inline fun <reified T : Number> Float.toScaled(): T {
    // Density multiplies the dp value. For example, 10dp at density 2.75 gives 27.5 px.
    val px = this * DensityUtils.density()
    // Only positive sub-pixel values are raised. Zero and negative values pass through unchanged,
    // so a margin of 0 stays 0.
    val clamped = if (px > 0f && px < 1f) 1f else px
    // The reified T lets the target type be checked at runtime. Float and Double return the
    // unclamped value, while Int and Long use the clamped one, rounding halves up (27.5 becomes
    // 28). Any other Number type, such as Short, throws.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> clamped.roundToInt() as T
        Long::class -> clamped.roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Mirrors the Float version for Double literals, with the same clamping and rounding rules; only
 * the Float result is narrowed from the Double product.
 */
private inline fun <reified T : Number> Double.toScaled(): T {
    val px = this * DensityUtils.density()
    val clamped = if (px > 0.0 && px < 1.0) 1.0 else px
    return when (T::class) {
        Float::class -> px.toFloat() as T
        Double::class -> px as T
        Int::class -> clamped.roundToInt() as T
        Long::class -> clamped.roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
