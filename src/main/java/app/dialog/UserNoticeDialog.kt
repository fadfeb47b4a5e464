/*
 * Shows user notices in a fixed-width horizontal list. A click on b closes the dialog, and a click
 * on c steps to the next notice and closes after the last one. The notices are passed through the
 * fragment arguments as JSON and parsed lazily, so the adapter and the step counter share one
 * list. bindData wires the listeners first, then sizes the views in pixels converted from dp, then
 * tints b and c with the current skin's colours.
 */
package app.dialog

import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogUserMesBinding
import app.chat.DensityUtils
import app.coroutine.getColorResource
import app.coroutine.padding
import app.coroutine.size
import app.timeline.NoticeListAdapter
import app.util.ClickTracker
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SpeedyLinearLayoutManager
import util.GsonParser
import kotlin.math.roundToInt

class UserNoticeDialog(noticeList: List<TimelineOutput.UserNotice> = emptyList()) : BaseBindingDialogFragment<DialogUserMesBinding>() {
    // The notices are kept in the arguments as JSON, so a dialog that the system re-creates shows them again
    init {
        arguments = bundleOf("notices" to GsonParser.toJson(noticeList.toTypedArray(), Array<TimelineOutput.UserNotice>::class.java))
    }

    override val binding: DialogUserMesBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, DialogUserMesBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * A null parse result becomes an empty list.
     */
    private val notices by lazy {
        GsonParser.fromJson(requireArguments().getString("notices"), Array<TimelineOutput.UserNotice>::class.java).orEmpty().toList()
    }

    private val adapter by lazy { NoticeListAdapter().apply { setData(notices) } }

    /**
     * Index of the notice scrolled to, changed only by c's click listener.
     */
    private var position = 0

    // dp to px, rounded; a positive value below one pixel is kept at one pixel
    private val Int.dp: Int
        get() {
            val px = this * DensityUtils.getDensity()
            // For example, at density 2.75, 320.dp gives 880 px.
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }

    override fun DialogUserMesBinding.bindData() {
        initListeners()
        initViews()
        applySkin(SystemSettingsManager.getSkinStyle())
    }

    private fun DialogUserMesBinding.initListeners() {
        b.setOnClickListener {
            dismiss()
        }
        // moves to the next notice, closes after the last one
        c.setOnClickListener { view ->
            ClickTracker.record(view)
            // With three notices, clicks at positions 0 and 1 scroll to 1 and 2, and the click at
            // 2 dismisses. An empty list makes the bound -1, so the first click dismisses.
            if (position >= notices.size - 1) {
                dismiss()
            } else {
                // The pre-increment makes the scroll target the new position.
                f.smoothScrollToPosition(++position)
            }
        }
    }

    override fun DialogUserMesBinding.initViews() {
        d.size(width = 320.dp)

        f.size(width = 320.dp)
        SpeedyLinearLayoutManager(f.context, RecyclerView.HORIZONTAL, false).run {
            // With the measurement cache off and a relayout on every scroll, the list is measured
            // again for the items now shown, capped at 600 dp.
            isMeasurementCacheEnabled = false
            f.layoutManager = this
            f.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    requestLayout()
                }
            })
            f.layoutParams = (f.layoutParams as ConstraintLayout.LayoutParams).apply {
                matchConstraintMaxHeight = 600.dp
            }
        }
        f.adapter = adapter

        b.size(width = 36.dp, height = 36.dp)
        b.setPadding(8.dp, 8.dp, 8.dp, 8.dp)
        b.layoutParams = (b.layoutParams as ConstraintLayout.LayoutParams).apply {
            matchConstraintMaxHeight = 60.dp
        }

        c.size(height = 35.dp)
        c.padding(bottom = 8.dp)
        // The size is 16 dp set in pixels, so it doesn't follow the user's font scale the way sp
        // would.
        c.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.getDensity())
    }

    private fun DialogUserMesBinding.applySkin(skinName: String) {
        // Colours are looked up by name from the skin style, and a missing resource falls back to
        // 0, which is transparent.
        val color = root.context.getColorResource("skinAccent${skinName}") ?: 0
        b.setColorFilter(color)

        val textColor = root.context.getColorResource("skinAccent${skinName}Select") ?: 0
        c.setTextColor(textColor)
    }
}
