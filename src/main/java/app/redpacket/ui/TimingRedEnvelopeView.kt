/*
 * Shows a draggable floating timing red-envelope button with a looping sprite animation. The
 * layout is inflated into this view, and DraggableFloatingView reaches its container through
 * getTimingRedEnp. Init offsets the container and starts an animation whose skin depends on the
 * country theme.
 */
package app.redpacket.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.base2.DraggableFloatingView
import app.binding2.TimingRedEnvelopeBinding
import dimen.dp
import app.coroutine.setMargins
import app.coroutine.setSize
import app.core.AppGlobals
import app.core.NavRoutes.lastVersionCode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager

class TimingRedEnvelopeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DraggableFloatingView(context, attrs, defStyle) {
    private val binding = TimingRedEnvelopeBinding.inflate(LayoutInflater.from(context), this, true)

    override fun getTimingRedEnp(): View
        = binding.timingRedEnp

    init {
        // This uses the same rule as the rain timer: lastVersionCode, or 0 when null, plus 12dp.
        binding.timingRedEnp.setMargins(bottom = (lastVersionCode ?: 0) + 12.dp<Int>())
        binding.spriteView.apply {
            setSize(54.dp<Int>(), 54.dp<Int>())
            isLooping = true
            setFrameInterval(33)
        }
        // countryTheme appears in both the skin name and its folder, so each theme needs its own
        // asset path.
        binding.spriteView.startSkinAnimation(
            skinName = OnlineResourceManager.staticFloatingButton("icon_timing_redpacket_${AppGlobals.countryTheme}", "home/timing_red_packet/${AppGlobals.countryTheme}"),
            width = 32,
            height = 32,
            speed = 6.0f,
        )
    }
}
