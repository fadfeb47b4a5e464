/*
 * Wraps a titled input field for payment values, configured from XML attributes at construction.
 * Init reads the maximum length, title, hint, title style and input type, then recycles the
 * attribute array. Under the "ph" country theme, it swaps the background and text colours for
 * resources named with an appearance suffix. Each setting then goes through the same setters
 * callers can use later, and the field itself is exposed as editText.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PaymentInputBinding
import app.constants.AppStyleable
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import androidx.core.content.ContextCompat
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix

class PaymentInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attrs, defaultStyle) {

    var binding: PaymentInputBinding =
        PaymentInputBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Gives callers the input field directly, for reading the typed value or attaching listeners.
     */
    val editText: EditText
        get() = binding.edtValue

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleable.PaymentInputView, 0, 0)
        // Zero, the default, means no length filter is installed below.
        val inputLength =
            typedArray.getInt(AppStyleable.PaymentInputView_maxLength, 0)
        val title = typedArray.getString(AppStyleable.PaymentInputView_title)
        val style = typedArray.getInt(AppStyleable.PaymentInputView_textStyle, 0)
        val inputType = typedArray.getInt(AppStyleable.PaymentInputView_inputType, 0)
        val hint = typedArray.getString(AppStyleable.PaymentInputView_hint)
        typedArray.recycle()

        // Only the "ph" theme changes the look; other themes keep the layout's own background and
        // colours.
        if (AppGlobals.instance.getCountryTheme() == "ph") {
            ResourceUtils.setBackgroundDrawableRes(
                binding.root,
                addAppearanceSuffix("selector_ph_transfer_pay_amout_edit")
            )
            ResourceUtils.setTextColorRes(
                binding.tvTitle,
                addAppearanceSuffix("ph_primary_text")
            )
            ResourceUtils.setTextColorRes(binding.edtValue, addAppearanceSuffix("ph_primary_text"))
            // The suffixed name is first turned into a color resource id, then into a colour value
            // for the hint.
            binding.edtValue.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    ResourceUtils.getResourceId(
                        context,
                        "color",
                        addAppearanceSuffix("ph_secondary_text")
                    )
                )
            )
        }

        if (inputLength > 0)
            // Assigning filters replaces the whole array, so any filter the layout set on edtValue
            // is dropped. For example, maxLength 6 caps input at six characters.
            binding.edtValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(inputLength))

        if (title != null)
            setTitle(title)

        if (hint != null)
            setHint(SpannableString(hint))

        // Values other than 0, 1 and 2 leave the title typeface as inflated.
        when (style) {
            0 -> setTextStyle(Typeface.NORMAL)
            1 -> setTextStyle(Typeface.BOLD)
            2 -> setTextStyle(Typeface.ITALIC)
        }

        // Called unconditionally, so an absent inputType attribute reads as 0 and the field
        // becomes a plain number field.
        setInputType(inputType)
    }

    private fun setInputType(inputType: Int) {
        // Maps the attribute's index to Android input-type flags; for example, 1 allows decimals
        // and 3 masks text as a password. Indexes outside 0 to 7 leave the current type unchanged.
        when (inputType) {
            0 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_NUMBER)
            }

            1 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }

            2 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_TEXT)
            }

            3 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            }

            4 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            }

            5 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            }

            6 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_PHONE)
            }

            7 -> {
                binding.edtValue.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            }
        }
    }

    fun setText(value: String?) {
        binding.edtValue.setText(value ?: "")
    }

    fun setTitle(title: String?) {
        binding.tvTitle.text = title ?: ""
    }

    fun setHint(hint: SpannableString) {
        binding.edtValue.hint = hint
    }

    /**
     * Styles the title view only, always with the default font family; the input text keeps its
     * own typeface.
     */
    fun setTextStyle(style: Int) {
        binding.tvTitle.setTypeface(Typeface.DEFAULT, style)
    }

}
