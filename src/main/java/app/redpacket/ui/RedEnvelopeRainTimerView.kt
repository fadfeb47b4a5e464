/*
 * Builds the floating countdown badge for red-envelope rain by inflating its layout into itself
 * and styling every child in the init block. The base FloatingRainTimerView reaches the countdown
 * text and the outer container only through the two overrides. Init positions the container, hides
 * the close button, prepares the sprite, then shows either a static channel icon or an animated
 * skin, and finally styles the timer label as a rounded pill.
 */
package app.redpacket.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.base2.FloatingRainTimerView
import app.binding2.RedEnvelopeRainTimerBinding
import app.chat.DensityUtils
import dimen.dp
import app.coroutine.getColorResource
import app.coroutine.load
import app.coroutine.setMargins
import app.coroutine.setSize
import app.core.AppGlobals
import app.core.NavRoutes.lastVersionCode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode

class RedEnvelopeRainTimerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FloatingRainTimerView(context, attrs, defStyle) {
    /**
     * Inflated with attach set to true, so the layout becomes a child of this view; it is declared
     * above init so it is already set when init runs.
     */
    private val binding =
        RedEnvelopeRainTimerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The base class writes the countdown text through this.
     */
    override fun getTimerTextView(): TextView
        = binding.tvTimer

    override fun getRedEnpRainTimer(): View
        = binding.redEnpRainTimer

    init {
        // Bottom margin is lastVersionCode plus 12dp, with null counted as 0, so a null value
        // gives exactly 12dp.
        binding.redEnpRainTimer.setMargins(bottom = (lastVersionCode ?: 0) + 12.dp<Int>())
        // Nothing in this class makes the close button visible again.
        binding.ivClose.visibility = GONE
        // The sprite size and looping are set before any skin animation starts below.
        binding.spriteView.apply {
            setSize(54.dp<Int>(), 54.dp<Int>())
            isLooping = true
            setFrameInterval(33)
        }
        // This channel shows a static custom icon instead of the sprite animation
        if (AppGlobals.channelName == "vnsxv3") {
            // The resource name is built from the channel name and loaded from the home/custom
            // folder as webp.
            binding.ivCustomIcon.load(OnlineResourceManager.staticFloatingButton("${AppGlobals.channelName}_icon_redenvelope", "home/custom", "webp"))
        } else {
            // Other channels animate a skin whose base name gets the language code appended.
            binding.spriteView.startSkinAnimation(
                skinName = OnlineResourceManager.staticFloatingButton("icon_redpacket_prepare".addLanguageCode(), "home/red_packet"),
                width = 50,
                height = 50,
                speed = 6.0f,
            )
        }
        binding.tvTimer.apply {
            setSize(height = 14.dp<Int>())
            setMargins(top = 4.dp<Int>())
            DensityUtils.setFontWeight(this, 700)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 16.dp<Float>()
                // If the color resource is missing, 0 is used, which is a fully transparent color.
                setColor(context.getColorResource("red_packet_timer_layout_bg") ?: 0)
            }

            setPadding(4.dp<Int>(), 0, 4.dp<Int>(), 0)
            // The 10.dp value is passed in pixel units.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp<Float>())
            setTextColor(Color.WHITE)
        }
    }
}
