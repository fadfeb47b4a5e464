/*
 * A floating 80dp jackpot badge with a close button in its top-end corner, placed on a draggable
 * panel. When the view is attached, jobs bound to the window's lifecycle owner do several things.
 * They load the badge image and restore the panel position on every resume, or dismiss the badge
 * when no unread jackpot notice remains. They animate the panel to a new default position when one
 * is set, and dismiss it when a notice becomes read. Detaching cancels these jobs. dismiss marks
 * the notice read, clears the dragged position, removes the view and runs onRemoved.
 */
package app.jackpot2

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.net.URL
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import app.base2.RedEnvelopeRainActivity
import app.constants.DrawableRes
import app.coroutine.Dispatchers
import app.coroutine.collectWithLifecycle
import app.coroutine.getResourceId
import app.coroutine.layoutParams
import display.DisplayUtils
import app.image.AnimImageLoader
import app.base2.BaseActivity
import app.chat.DensityUtils
import app.util.DimensionUtils
import util.track

class JackpotFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shared by all instances and written by DraggableLayout after a drag; null means panels
         * use defaultPosition.
         */
        var savedPosition: Pair<Float, Float>? = null

        /**
         * Starts 84dp from the right edge and 140dp from the bottom of the screen. Assigning a new
         * value emits on signalFlow, and attached badges animate to it.
         */
        var defaultPosition: Pair<Float, Float> =
            DimensionUtils.screenWidth.toFloat() - DensityUtils.dp(84) to DimensionUtils.screenHeight.toFloat() - DensityUtils.dp(140)
            set(value) {
                field = value
                GlobalScope.launch(Dispatchers.main()) {
                    // The shared flow has no replay or buffer, so only badges collecting at that
                    // moment move; the new value is still read on the next resume.
                    signalFlow.emit(Any())
                }
            }

        private val signalFlow = MutableSharedFlow<Any>()
    }

    /**
     * Runs last in dismiss, after the view has been removed from its parent.
     */
    var onRemoved: () -> Unit = {}

    /**
     * Each job is kept so a re-attach can cancel the previous one and a detach can cancel all of
     * them.
     */
    private var attachJob: Job? = null
    private var signalJob: Job? = null
    private var notifyJob: Job? = null

    private val animationView: ImageView
    private val closeButton: ImageView
    private val panel: DraggableLayout

    init {
        animationView = ImageView(context).apply {
            layoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        }

        closeButton = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(DrawableRes.ic_close)
            setOnClickListener(::onCloseClicked)
        }

        val content = ConstraintLayout(context).apply {
            layoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            addView(animationView)
            addView(closeButton)
            // Pins the close button to the top and end of the content as a 20dp square; the
            // animation image fills the rest.
            ConstraintSet().run {
                connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constrainWidth(closeButton.id, dpToPx(20f))
                constrainHeight(closeButton.id, dpToPx(20f))
                applyTo(this@apply)
            }
        }

        // The panel's click listener fires through DraggableLayout's performClick when a touch
        // ends as a tap.
        panel = DraggableLayout(context).apply {
            addView(content)
            layoutParams(dpToPx(80f), dpToPx(80f))
            setOnClickListener { onPanelClicked(context, it) }
        }
        addView(panel)
    }

    // Converts dp to pixels, never rounding a positive value below one pixel
    private fun dpToPx(dp: Float): Int {
        val px = DisplayUtils.getDensity() * dp
        // Density 0.75 times 1dp gives 0.75, which becomes 1 px instead of rounding to 1 anyway;
        // 20dp at density 3 gives 60.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    private fun onCloseClicked(view: View) {
        view.track()
        dismiss()
    }

    private fun onPanelClicked(context: Context, view: View) {
        view.track()

        // Only a BaseActivity gets the full-screen winning view (-1 is MATCH_PARENT); the badge is
        // dismissed in every case.
        if (context is BaseActivity) {
            context.addContentView(JackpotWinningView(context), ViewGroup.LayoutParams(-1, -1))
        }
        dismiss()
    }

    fun dismiss() {
        (animationView.drawable as? AnimationDrawable)?.stop()
        // Marking the notice read makes any later resume or notify event dismiss badges, and
        // clearing savedPosition makes the next badge start at the default.
        UserMessageService.jackpotNotifyData?.hasRead = true
        savedPosition = null
        (parent as? ViewGroup)?.removeView(this)
        onRemoved()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (animationView.drawable as? AnimationDrawable)?.start()

        // Without a lifecycle owner, no jobs start and primaryFlow gets no signal.
        val owner = findViewTreeLifecycleOwner() ?: return

        attachJob?.cancel()
        attachJob = owner.lifecycleScope.launch(Dispatchers.main()) {
            // A nonzero id for the raw resource selects the animated image from the online URL;
            // otherwise the static drawable is shown.
            if (context.getResourceId("raw", "anim_jackpot_winning_floating") != 0) {
                AnimImageLoader.load(
                    context,
                    URL(OnlineResourceManager.staticImgUrl("anim_jackpot_winning_floating", "png")),
                    animationView
                )
            } else {
                animationView.setImageResource(DrawableRes.img_jackpot_winning_floating)
            }
            // Runs again each time the owner reaches RESUMED, so a notice read while the screen
            // was paused dismisses the badge on return.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val jackpotNotifyData = UserMessageService.jackpotNotifyData
                if (jackpotNotifyData != null && !jackpotNotifyData.hasRead) {
                    // Moves the panel inside this frame, not the frame itself, using the dragged
                    // position if one exists.
                    panel.x = (savedPosition ?: defaultPosition).first
                    panel.y = savedPosition?.second ?: defaultPosition.second
                } else {
                    dismiss()
                }
            }
        }

        signalJob?.cancel()
        signalJob = signalFlow.collectWithLifecycle(owner) {
            // Moves the panel to the current default over 100 ms, leaving the stored dragged
            // position as it is.
            panel.animate()
                .x(defaultPosition.first)
                .y(defaultPosition.second)
                .setDuration(100)
                .start()
        }

        notifyJob?.cancel()
        notifyJob = UserMessageService.jackpotNotifyFlow.collectWithLifecycle(owner) {
            // Dismisses when the data is null or already read; only an unread notice keeps the
            // badge.
            if (UserMessageService.jackpotNotifyData?.hasRead != false) dismiss()
        }

        // Not stored as a job, so detaching does not cancel it; it signals primaryFlow once on
        // each attach.
        owner.lifecycleScope.launch(Dispatchers.main()) {
            RedEnvelopeRainActivity.primaryFlow.emit(Unit)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops all three collectors so none act on a badge that has left the window.
        attachJob?.cancel()
        attachJob = null
        signalJob?.cancel()
        signalJob = null
        notifyJob?.cancel()
        notifyJob = null
        super.onDetachedFromWindow()
    }

}
