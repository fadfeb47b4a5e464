/*
 * Shows a dialog that asks for a digits-only authenticator ID and hands the entered text to a
 * caller-supplied callback when the user confirms. styleViews sets every size, margin, colour,
 * corner and font in code. Each view gets resource-named colours when AppGlobals reports the "ph"
 * country theme and fixed hex colours otherwise. onViewCreated runs the base setup and then
 * bindClicks, which wires close, cancel, confirm and paste. Paste writes clipboard text into the
 * same field, so the digit filter applies to it too.
 */
package app.googleauth

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import app.core.AppGlobals
import delegate.ViewBindingProperty
import app.coroutine.getColorResource
import app.coroutine.loadImage
import app.coroutine.setHeight
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.constants.FontResources
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogGoogleAuthIdDialogBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.chat.DensityUtils
import java.util.regex.Pattern
import kotlin.math.roundToInt

class GoogleAuthIdDialog : BaseBindingDialogFragment<DialogGoogleAuthIdDialogBinding>() {
    /**
     * The binding is inflated without a parent and is not attached to one; ViewBindingProperty
     * creates it on first access.
     */
    override val binding: DialogGoogleAuthIdDialogBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(
            this,
            DialogGoogleAuthIdDialogBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * Defaults to a no-op, so a caller must assign it before the user taps confirm, or the entered
     * text is dropped after the dismiss.
     */
    var onConfirm: (text: String) -> Unit = {}

    // dp to pixels; positive values below one pixel are raised to one
    private val Int.dp: Int
        get() {
            // Rounds to the nearest pixel, except that a positive fraction below one becomes one,
            // so thin strokes stay visible: 1dp at density 0.75 gives 0.75, raised to 1; 2dp at
            // 2.625 gives 5.25, rounded to 5. Zero stays 0.
            val px = this * DensityUtils.getDensity()
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }

    // dp to pixels without rounding
    private val Int.dpF: Float
        get() = this * DensityUtils.getDensity()

    /**
     * All dimensions below are dp values turned into pixels through the extensions above, so the
     * layout scales with screen density.
     */
    override fun DialogGoogleAuthIdDialogBinding.styleViews() {
        val appGlobals = AppGlobals
        layoutContent.setSize(310.dp, 199.dp)
        val dialogBackground = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = 10.dpF
            if (appGlobals.getCountryTheme() == "ph") {
                val color = appGlobals.getContext().getColorResource(
                    "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                )
                // A missing colour resource falls back to 0, a fully transparent colour, so the
                // card would have no visible fill.
                this.setColor(color ?: 0)
            } else {
                this.setColor(Color.WHITE)
            }
        }
        layoutContent.background = dialogBackground
        tvTitle.setMargins(top = 14.dp)
        if (appGlobals.getCountryTheme() == "ph") {
            tvTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
        } else {
            tvTitle.setTextColor(Color.parseColor("#0D2245"))
        }
        // Text sizes are set in raw pixels derived from dp, so the system font-scale setting does
        // not enlarge them.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpF)

        tvSubtitle.setMargins(left = 18.dp, top = 57.dp)
        // The subtitle takes its colour from the "ph" resource in both themes, unlike the title.
        tvSubtitle.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
        layoutInput.setHeight(height = 40.dp)

        layoutInput.setMargins(left = 12.dp, top = 8.dp, right = 12.dp)
        val inputBackground = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = 6.dpF

            val color = if (appGlobals.getCountryTheme() == "ph") {
                root.context.getColorResource("ph_all_item_divider".addAppearanceSuffix()) ?: 0
            } else {
                Color.parseColor("#E5EAEC")
            }
            // Only a stroke is set, with no fill, so the card background shows through inside the
            // input box.
            this.setStroke(1.dp, color)
        }
        layoutInput.background = inputBackground
        etAuthId.setMargins(left = 8.dp, right = 8.dp)
        // White text is chosen only for the "ph" theme in night appearance; every other
        // combination uses black.
        val textColor =
            if (appGlobals.getCountryTheme() == "ph" && appGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                Color.WHITE
            } else {
                Color.BLACK
            }
        etAuthId.setTextColor(textColor)
        etAuthId.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpF)
        val hintTextColor = etAuthId.context
            ?.getColorResource("ph_home_edit_hint".addAppearanceSuffix())
            ?: 0
        etAuthId.setHintTextColor(hintTextColor)
        // The filter is appended to any filters already on the field rather than replacing them.
        // It checks the whole inserted chunk. Null keeps the chunk, and "" discards it entirely.
        // For example, typing "7" is kept, while pasting "12 34" is rejected as a whole instead of
        // being reduced to its digits. An empty chunk, such as a deletion, is always allowed.
        etAuthId.filters = etAuthId.filters.plus(InputFilter { source, sourceStart, end, destination, destinationStart, destinationEnd ->
            if (source.isEmpty()) return@InputFilter null
            // 使用正则表达式过滤特殊字符
            val specialCharRegex = Pattern.compile("^[0-9]*$")
            val specialCharMatcher = specialCharRegex.matcher(source)
            if (specialCharMatcher.matches()) {
                return@InputFilter null
            }
            return@InputFilter ""
        })
        btnCancel.setHeight(height = 40.dp)
        btnCancel.setMargins(top = 20.dp)

        val cancelBackground = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = 4.dpF

            if (appGlobals.getCountryTheme() == "ph") {
                val color = btnCancel.context
                    ?.getColorResource("ph_all_service_selected_bg".addAppearanceSuffix()) ?: 0
                this.setColor(color)
            } else {
                this.setColor(Color.parseColor("#EDF3FF"))
            }
        }
        btnCancel.background = cancelBackground
        btnConfirm.setHeight(height = 40.dp)
        btnConfirm.setMargins(left = 8.dp)
        val confirmBackground = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = 4.dpF

            if (appGlobals.getCountryTheme() == "ph") {
                val color = btnConfirm.context
                    ?.getColorResource("ph_theme_skin_design_3".addAppearanceSuffix()) ?: 0
                this.setColor(color)
            } else {
                this.setColor(Color.parseColor("#5C94EE"))
            }
        }
        btnConfirm.background = confirmBackground

        if (appGlobals.getCountryTheme() == "ph") {
            tvCancel.setTextColorRes("ph_tertiary_text".addAppearanceSuffix())
        } else {
            tvCancel.setTextColor(Color.parseColor("#3E4558"))
        }
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpF)
        tvConfirm.setTextColor(Color.WHITE)
        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpF)
        // Both icons are fetched by key through OnlineResourceManager rather than from local
        // drawables.
        ivClose.loadImage(OnlineResourceManager.staticGoogleAuth("ic_close"))
        ivClose.setSize(32.dp, 32.dp)
        ivClose.setMargins(top = 24.dp)

        ivGoogleAuth.loadImage(OnlineResourceManager.staticGoogleAuth("ic_google_auth"))
        ivGoogleAuth.setSize(28.dp, 28.dp)
        ivGoogleAuth.setMargins(left = 6.dp)
        tvPaste.setMargins(right = 12.dp)
        tvPaste.setTextColorRes(
            "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
        )

        if (appGlobals.getCountryTheme() == "ph") {

            // On Android P and above, the medium font is given weight 510. Older versions only
            // support a bold style, so the exact weight is lost there.
            val bold: Typeface? =
                ResourcesCompat.getFont(tvPaste.context, FontResources.medium)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvPaste.typeface = Typeface.create(bold, 510, false)
            } else {
                // 只能加粗
                tvPaste.setTypeface(bold, Typeface.BOLD)
            }
        } else {
            // The non-"ph" branch derives weight 500 from the field's current typeface instead of
            // loading a font resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                tvPaste.typeface = Typeface.create(
                    tvPaste.typeface,
                    500,
                    false
                )
            } else {
                tvPaste.setTypeface(tvPaste.typeface, Typeface.BOLD)
            }
        }
        tvPaste.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
    }

    private fun bindClicks() {
        // Close and cancel behave the same: both only dismiss and never call onConfirm.
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            // The dialog is dismissed first, and the field's current text, which may be empty, is
            // then passed to the callback.
            dismiss()
            onConfirm(binding.etAuthId.text.toString())
        }
        binding.tvPaste.setOnClickListener {
            val clipboardManager =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // With no primary clip nothing changes. Otherwise only the first item is used, and
            // coerceToText turns a URI or intent item into text. setText passes through the digit
            // filter, so clipboard text containing any non-digit leaves the field empty.
            if (clipboardManager.hasPrimaryClip()) {
                val clip = clipboardManager.primaryClip
                clip?.let {
                    val content = it.getItemAt(0).coerceToText(requireContext()).toString()
                    binding.etAuthId.setText(content)
                }
            }
        }
    }

    /**
     * bindClicks runs after super.onViewCreated, so the view already exists when the listeners are
     * attached to the binding's views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
    }

}
