/*
 * Shows a rebate amount in a dialog fragment. newInstance stores the amount as a string in the
 * fragment arguments, and the lazy rebate property reads it back. bindContent then sizes and
 * positions each view by DensityUtils.scaleFactor(). It loads a background image chosen by locale
 * and a coin image chosen by country theme, and shows the amount formatted. Tapping the submit
 * button dismisses the dialog, and onDismiss then runs dismissCallback, which callers assign after
 * creating the dialog.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.core.os.bundleOf
import app.core.AppGlobals
import databinding.DialogRebateSuccessBinding
import delegate.ViewBindingProperty
import app.util.formatNumericString
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import app.chat.DensityUtils
import app.coroutine.loadImage
import app.coroutine.setMargins
import app.coroutine.setSize

class RebateSuccessDialog : BaseBindingDialogFragment<DialogRebateSuccessBinding>() {

    /**
     * Falls back to "0" when the dialog has no arguments or the "rebate" key is missing.
     */
    private val rebate: String by lazy {
        arguments?.getString("rebate") ?: "0"
    }

    override val binding: DialogRebateSuccessBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, DialogRebateSuccessBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Defaults to a no-op; it is not stored in arguments, so an instance rebuilt by the framework
     * starts with the no-op again.
     */
    var dismissCallback: () -> Unit = {}

    companion object {
        fun newInstance(rebate: String): RebateSuccessDialog {
            val dialog = RebateSuccessDialog()
            dialog.arguments = bundleOf(
                "rebate" to rebate
            )
            return dialog
        }
    }

    // Scales a design size to pixels; positive values below one pixel become one.
    private fun scaledPx(size: Float): Int {
        val scaled = size * DensityUtils.scaleFactor()
        // A scale of 0.5 with size 1 gives 0.5, which is raised to 1; a result of zero stays 0 and
        // negatives are not clamped.
        return (if (scaled > 0f && scaled < 1f) 1f else scaled).roundToInt()
    }

    /**
     * Overload for fractional design sizes; for example, 283.5 at scale 2 gives 567.
     */
    private fun scaledPx(size: Double): Int {
        val scaled = DensityUtils.scaleFactor() * size
        return (if (scaled > 0.0 && scaled < 1.0) 1.0 else scaled).roundToInt()
    }

    override fun DialogRebateSuccessBinding.bindContent() {
        background.apply {
            setSize(scaledPx(390f), scaledPx(432f))
            // Any locale other than VN, CN or TL loads the English background image.
            val localePre = when (AppConfigManager.currentLocaleType) {
                LocaleType.VN -> "vn"
                LocaleType.CN -> "cn"
                LocaleType.TL -> "tl"
                else -> "en"
            }
            loadImage(OnlineResourceManager.staticThirdRebate("dialog_background_${localePre}"))
        }

        coin.apply {
            setSize(scaledPx(28f), scaledPx(28f))
            setMargins(top = scaledPx(283.5))
            loadImage(OnlineResourceManager.staticThirdRebate("ic_rebate_coin_${AppGlobals.countryTheme}"))
        }

        rebateText.apply {
            text = rebate.formatNumericString()
            setMargins(left = scaledPx(4f))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * DensityUtils.scaleFactor())
            setTextColor(Color.parseColor("#7E3BBE"))
            // Lets the text shrink in 1-px steps from the scaled 32 px down to the scaled 1 px so
            // long amounts fit.
            setAutoSizeTextTypeUniformWithConfiguration(
                scaledPx(1f),
                scaledPx(32f),
                scaledPx(1f),
                TypedValue.COMPLEX_UNIT_PX
            )
        }

        submitButton.apply {
            setMargins(top = scaledPx(335f))
            setSize(scaledPx(262f), scaledPx(72f))
            loadImage(OnlineResourceManager.staticThirdRebate("submit_btn"))
        }

        incomeText.apply {
            setTextColor(Color.parseColor("#FFFFFF"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * DensityUtils.scaleFactor())
            // Typeface.create with a numeric weight exists only from API 28, so older versions
            // fall back to the bold style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.typeface = Typeface.create(this.typeface, 900, false)
            } else {
                setTypeface(typeface, Typeface.BOLD)
            }
        }

        // Closing here goes through dismiss, which ends in onDismiss and the callback.
        submitButton.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base dismissal runs first, so the callback sees a dialog that is already dismissed.
        super.onDismiss(dialog)
        dismissCallback.invoke()
    }


}
