/*
 * Shows the agent overview guide as a dimmed, full-screen dialog. Its binding is inflated lazily
 * through ViewBindingProperty. initView sets up the window and then hands the binding to
 * setupViews. setupViews applies spacing in dp converted to pixels, makes the close button cancel
 * the dialog, and shows or hides decorations by country theme. onStart stretches the window to
 * fill the screen.
 */
package agent

import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.chat.DensityUtils
import app.core.AppGlobals
import app.layout.setMargins
import app.util.hide
import app.util.show
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogAgentOverviewGuideBinding

class AgentOverviewGuideDialog : BaseBindingDialogFragment<DialogAgentOverviewGuideBinding>() {
    override val binding: DialogAgentOverviewGuideBinding by ViewBindingProperty<Fragment, DialogAgentOverviewGuideBinding> {
        ViewBindingHelper.createBinding(
            this,
            DialogAgentOverviewGuideBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun DialogAgentOverviewGuideBinding.initView() {
        // The dialog may be null here, so the dim amount and soft-input mode are applied only when
        // a window exists.
        dialog?.window?.apply {
            setDimAmount(0.6f)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        setupViews(this)
    }

    private fun setupViews(binding: DialogAgentOverviewGuideBinding) {
        with(binding) {
            // 弹窗
            root.setMargins(0, 47f.dp2px<Int>(), 0, 47f.dp2px<Int>())
            // 规则按钮
            tvCommissionRule.setMargins(0, 20f.dp2px<Int>(), 0, 0)
            // 关闭按钮
            tvCloseButton.setHeight(44f.dp2px<Int>())
            // cancel() dismisses the dialog and also fires any cancel listener.
            tvCloseButton.setOnClickListener { dialog?.cancel() }

            // Only the "vi" and "ph" themes change anything; other themes keep lutcTip and ivCloud
            // as the layout defines them.
            when (AppGlobals.countryTheme) {
                "vi" -> {
                    this@AgentOverviewGuideDialog.binding.lutcTip.hide()
                }

                "ph" -> {
                    this@AgentOverviewGuideDialog.binding.lutcTip.hide()
                    this@AgentOverviewGuideDialog.binding.ivCloud.show()
                }
            }

        }
    }

    // dp 转 px，0 到 1 之间的值按 1 计
    private inline fun <reified T : Number> Float.dp2px(): T {
        // For example, 47 dp at a density of 3.0 gives 141 px.
        val px = this * DensityUtils.density()
        // T is reified, so the branch matches the requested return type; any other Number type
        // throws.
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            // A positive value below one pixel, such as 0.3, becomes 1 rather than rounding to 0,
            // so small dimensions stay visible; zero and negative values round normally.
            Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
            Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    override fun onStart() {
        super.onStart()
        // super.onStart() shows the dialog, and the window size is set after that so it is not
        // replaced by the default dialog size.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }
}
