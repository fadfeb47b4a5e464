/*
 * Shows a confirmation dialog with a message and one confirm button, styling every view in code
 * instead of in the layout. bindView sizes the content panel, message and button with pixel values
 * from the dp extension at the end of the file. It takes colors from named resources when the
 * country theme is "ph", and uses fixed colors otherwise. The message travels in the fragment
 * arguments, while the confirm action is a plain property that the caller sets after construction.
 */
package app.googleauth

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import app.core.AppGlobals
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import app.coroutine.getColorResource
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import px.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.DialogGoogleAuthLinkSuccessBinding
import delegate.argument

class GoogleAuthLinkSuccessDialog(
    msg: String = ""
) : BaseBindingDialogFragment<DialogGoogleAuthLinkSuccessBinding>() {

    // Kept in the arguments, so a dialog that the system re-creates shows the same message
    init {
        arguments = bundleOf("msg" to msg)
    }

    private val msg: String by argument("msg")

    /**
     * Held only in memory and empty by default; the JvmName gives Java callers the setter name
     * setOnConfirmAction.
     */
    @set:JvmName("setOnConfirmAction") var onConfirm: () -> Unit = {}

    override val binding: DialogGoogleAuthLinkSuccessBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(
            this,
            DialogGoogleAuthLinkSuccessBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun DialogGoogleAuthLinkSuccessBinding.bindView() {
        layoutContent.setSize(310.dp<Int>())
        layoutContent.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10.dp<Float>()

            // The resource name gets both the appearance and the skin-color suffixes, while the
            // button color later gets only the appearance suffix; a missing resource gives 0, a
            // fully transparent color int.
            if (AppGlobals.getCountryTheme() == "ph") {
                setColor(
                    AppGlobals.getContext()
                        .getColorResource("ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix())
                        ?: 0
                )
            } else {
                setColor(Color.WHITE)
            }
        }

        tvMessage.run {
            setMargins(
                44.dp<Int>(),
                32.dp<Int>(),
                43.dp<Int>()
            )
            if (AppGlobals.getCountryTheme() == "ph") {
                setTextColorRes("ph_primary_text".addAppearanceSuffix())
            } else {
                setTextColor(Color.parseColor("#0D2245"))
            }
            // Pixel units because dp has already converted the value; the default SP unit would
            // scale it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        }

        btnConfirm.run {
            setSize(139.dp<Int>(), 40.dp<Int>())
            setMargins(top = 20.dp<Int>(), bottom = 20.dp<Int>())
            // A new drawable each bind gives the button its own rounded background, not shared
            // with the content panel's drawable.
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4.dp<Float>()
                if (AppGlobals.getCountryTheme() == "ph") {
                    setColor(context?.getColorResource("ph_theme_skin_design_3".addAppearanceSuffix()) ?: 0)
                } else {
                    setColor(Color.parseColor("#5C94EE"))
                }
            }
        }

        tvConfirm.run {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dp<Float>())
        }

        // The dialog is dismissed before the caller's action runs, so that action sees it already
        // closing.
        btnConfirm.setOnClickListener {
            dismiss()
            onConfirm()
        }

        // The text comes from the argument read by the msg delegate, so it survives a re-created
        // fragment.
        tvMessage.text = msg
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-created by the system, the dialog has lost its caller's confirm action: it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }
}

// Converts a dp value to pixels in the requested number type; positive values below one pixel become one.
private inline fun <reified T : Number> Number.dp(): T {
    val px = toFloat() * DensityUtils.getDensity()
    // The branch follows the requested type: at density 2.75, 16.dp<Float>() gives 44.0, and
    // 310.dp<Int>() gives 852.5, which rounds to 853; any other type throws.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // At density 1, 0.3.dp<Int>() gives 0.3, which is raised to 1 before rounding; zero and
        // negative values round unchanged.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
