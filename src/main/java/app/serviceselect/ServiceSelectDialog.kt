/*
 * Shows a full-screen dialog that lists customer service links and opens the chosen one. The
 * caller must set serviceUrl, serviceUrl2 and manager before the views are bound, while
 * telegramUrl is optional. bindViews sets density-scaled sizes and hands views to manager for
 * styling. It then shows the configured message only when allowed and fills ServiceSelectAdapter
 * with two or three entries. Tapping an entry or the close icon dismisses the dialog, and onStart
 * configures the window each time the dialog starts.
 */
package app.serviceselect

import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.binding.DialogServiceSelectBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.StringRes
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import app.util.ClickTracker
import app.util.JumpUtil
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.custom_service.BaseServiceSelectUIManager

class ServiceSelectDialog : BaseBindingDialogFragment<DialogServiceSelectBinding>() {

    /**
     * These lateinit values must be assigned before bindViews runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceUrl: String
    lateinit var serviceUrl2: String
    /**
     * When this is null the list has two rows; otherwise a third row named "Telegram" is appended.
     */
    var telegramUrl: String? = null
    lateinit var manager: BaseServiceSelectUIManager

    override val binding: DialogServiceSelectBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(this, DialogServiceSelectBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun DialogServiceSelectBinding.bindViews() {
        applyScaledSizes(this)
        manager.applyLayoutSpacing(this)

        ivBg.let { manager.applyTabBackground(it) }
        ivTopBg.let { manager.loadCustomerServiceBanner(it) }
        tvDesc.let { manager.applyServiceTextStyle(it) }

        // Lets long configured text scroll inside the fixed 248 dp width instead of being cut off.
        tvDesc.movementMethod = ScrollingMovementMethod()
        tvDesc.text = AppConfigManager.getAppConfig().customiseMessageSetting
        // The message shows only when the switch is exactly "1" and the text is not blank, so "1"
        // with whitespace-only text stays GONE.
        if (AppConfigManager.getAppConfig().customerServiceEntranceCustomiseMessageSwitch == "1"
            && tvDesc.text.isNotBlank()) {
            tvDesc.visibility = View.VISIBLE
        } else {
            tvDesc.visibility = View.GONE
        }

        // The callback receives the tapped row's URL, opens it with the hosting activity and then
        // closes the dialog.
        rvService.adapter = ServiceSelectAdapter(manager) { url ->
            JumpUtil.openUrl(activity, url)
            dismiss()
        }.apply {
            // The build order fixes the row positions: the two localized service rows come first,
            // then Telegram if present.
            setData(buildList {
                add(ServiceSelectData(getString(StringRes.serviceName), serviceUrl))
                add(ServiceSelectData(getString(StringRes.serviceName2), serviceUrl2))
                telegramUrl?.let { add(ServiceSelectData("Telegram", it)) }
            })
        }

        ivClose.also {
            ImageLoader.load(it, OnlineResourceManager.staticImgUrl("ic_close", "png"))
            it.setOnClickListener {
                ClickTracker.trackClick(it)
                dismiss()
            }
        }
    }

    private fun applyScaledSizes(view: DialogServiceSelectBinding) {
        // At density 2.0 the card becomes 560 px wide, the text 496 px wide, and the close icon 64
        // by 64 px.
        ViewLayoutUtils.setWidth(view.cl, 280.dpToPx())
        view.tvDesc.width = 248.dpToPx()
        // The size is given in raw pixels as 12 times the density, so the system font scale is not
        // applied.
        view.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
        ViewLayoutUtils.setSize(view.ivClose, 32.dpToPx(), 32.dpToPx())
        ViewLayoutUtils.setMargins(view.ivClose, marginEnd = 24.dpToPx())
    }

    // Scales by the screen density; a positive size below one pixel becomes one pixel.
    private fun Int.dpToPx(): Int {
        val px = this * DensityUtils.density()
        // At density 0.75, 1 dp gives 0.75, which is raised to 1f before rounding; zero and
        // negative values skip the clamp.
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

    override fun onStart() {
        super.onStart()
        // Touching outside does not dismiss the dialog; only the close icon and the list rows call
        // dismiss here.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(ColorRes.windowBackground)
        // The window fills the screen, the fixed-width card sits inside it, and the area behind is
        // dimmed to 0.6.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0.6f)
    }
}
