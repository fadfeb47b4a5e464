/*
 * Builds a floating countdown widget that inflates its layout into itself, then sizes and spaces
 * the icon, close button and timer text in pixels converted from dp. The timer text gets a rounded
 * background, and the icon plays a looping sprite animation. The parent class reaches the
 * container and the timer text through the two overrides, and the close button records the click
 * before calling onClose.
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
import app.core.NavRoutes
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode

class RedPacketRainTimerView : FloatingRainTimerView {

    @JvmField
    val binding: RedEnvelopeRainTimerBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr) {
        // Passing this with attach set to true makes the layout a child of this view; binding is a
        // val, so it must be assigned here before any use.
        binding = RedEnvelopeRainTimerBinding.inflate(LayoutInflater.from(context), this, true)

        // When getLastVersionCode returns null, the bottom margin is just 12 dp.
        ViewLayoutUtils.setMargins(binding.redEnpRainTimer, bottom = (NavRoutes.getLastVersionCode() ?: 0) + 12.dp)
        ViewLayoutUtils.setSize(binding.ivIcon, 54.dp, 54.dp)
        ViewLayoutUtils.setMargins(binding.ivIcon, top = 4.dp, right = 4.dp)
        binding.ivIcon.isLooping = true
        binding.ivIcon.setFrameInterval(33)

        ViewLayoutUtils.setSize(binding.btnClose, 13.dp, 13.dp)
        binding.btnClose.setOnClickListener { view ->
            ClickTracker.record(view)
            onClose()
        }

        ViewLayoutUtils.updateSize(binding.tvTimer, height = 14.dp)
        DensityUtils.setFontWeight(binding.tvTimer, 700)
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 16.dpf
            // A null color lookup falls back to a transparent fill.
            setColor(ResourceUtils.getColorResource(context, "red_packet_timer_layout_bg")
                ?: Color.TRANSPARENT)
        }.also {
            binding.tvTimer.background = it
        }
        binding.tvTimer.setPadding(4.dp, 0, 4.dp, 0)
        // The size is already in pixels from dpf, so the PX unit stops it from being scaled a
        // second time.
        binding.tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpf)
        binding.tvTimer.setTextColor(Color.WHITE)

        // 帧动画加载
        binding.ivIcon.loadSpriteAnimation(OnlineResourceManager.staticFloatingButton("icon_redpacket_grab".addLanguageCode(), "home/red_packet"),
            50, 50, 6f)
    }

    override fun getRedEnpRainTimer(): View {
        return binding.redEnpRainTimer
    }

    override fun getTimerTextView(): TextView {
        return binding.tvTimer
    }
}

// dp to px; a positive value below one pixel is rounded up to one
private val Int.dp: Int
    get() {
        val px = this * DensityUtils.getDensity()
        // For example, 1 dp at density 0.75 gives 0.75 px, which becomes 1, and 13 dp at 2.625
        // gives 34.125, which rounds to 34. Zero and negative values skip the one-pixel floor.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

// dp to px as a float
private val Int.dpf: Float
    get() = this * DensityUtils.getDensity()
