/*
 * Builds and fills a jackpot banner panel on top of AbstractJackpotPanel. createView inflates the
 * layout once, hands the binding, click area and list to the base class, and sizes every part from
 * scaleFactor(). bindData then lets the base class bind the jackpot data before choosing the tag
 * icon for the firm code. Both methods depend on the binding field that createView sets.
 */
package app.jackpot3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import app.binding2.JackpotBannerBinding
import app.chat.scaleFactor
import app.coroutine.loadImage
import app.coroutine.normalizeFirmCode
import app.coroutine.setHeight
import app.coroutine.setPaddings
import app.coroutine.setSize
import app.core.AppGlobals
import app.jackpot.AbstractJackpotPanel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import kotlin.math.roundToInt

/**
 * Jackpot 横幅
 */
class JackpotBannerDelegate : AbstractJackpotPanel() {

    override fun bindData(
        lifecycleScope: () -> CoroutineScope?,
        data: ZenvoDexOutput.FloatingJackpot,
        isBig: Boolean
    ) {
        // The base class binds first. The icon below is loaded only when the stored binding is a
        // JackpotBannerBinding.
        super.bindData(lifecycleScope, data, isBig)
        (binding as? JackpotBannerBinding)?.run {
            // The icon file name is built from the normalized firm code. It always uses the DAY
            // appearance, whereas the background in createView follows the current appearance
            // style.
            ivIcon.loadImage(
                OnlineResourceManager.onlineRes(
                    appearanceStyle = AppearanceStyle.DAY,
                    function = OnlineResourceManager.FUNCTION.JACKPOT,
                    file = "ic_jackpot_tag_${data.firmCode.normalizeFirmCode()}"
                )
            )
        }
    }


    /**
     * Returns the root view. Callers get a layout whose sizes are already fixed in pixels from
     * scaleFactor().
     */
    override fun createView(viewGroup: ViewGroup): ConstraintLayout {
        return JackpotBannerBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false).apply {
            // The base class reads binding, clickView and recyclerView, so they are assigned here
            // before any bindData call.
            binding = this
            clickView = clickArea
            recyclerView = rv

            // 按屏幕缩放换算为像素，(0, 1) 之间的值至少取 1
            root.setHeight((72 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            // With scaleFactor() 0.05, 10 × 0.05 = 0.5 is raised to 1 rather than rounding to 0.
            // Zero and negative values are not clamped and pass through unchanged.
            root.setPaddings(
                (scaleFactor() * 10).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (4 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (10 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            ivBg.loadImage(
                OnlineResourceManager.onlineRes(
                    "vn_origin_e",
                    AppGlobals.instance.appearanceStyle,
                    OnlineResourceManager.FUNCTION.JACKPOT,
                    file = "bg_jackpot_banner_v2"
                )
            )
            // Fixes the icon box at 65 × 20 scaled units before any image is loaded into it.
            ivIcon.setSize(
                (65 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (20 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            ivIcon.setPaddings(
                top = (scaleFactor() * 2.5).let { if (it > 0.0 && it < 1.0) 1.0 else it }.roundToInt(),
                right = (118 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // The top padding keeps the list clear of the banner's upper area.
            rv.setPaddings(top = (28 * scaleFactor()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
        }.root
    }
}
