/*
 * Shows a currency converter dialog whose two amount fields stay in step through one exchange
 * rate. The companion `create` factory sets the currency codes, the rate and an optional starting
 * amount, and `onViewCreated` styles the views before attaching one text watcher per field. Typing
 * in the upper field multiplies by the rate into the lower field, and typing in the lower field
 * divides by the rate into the upper one. The shared `fromUpdating` and `toUpdating` flags stop a
 * programmatic write into one field from starting a conversion back.
 */
package app.currency

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.DialogCurrencyConverterBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.SkinUtils
import app.core.AppGlobals
import app.util.NumberFormatUtils
import java.math.BigDecimal
import java.math.RoundingMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

class CurrencyConverterDialog : DialogFragment() {

    private var _binding: DialogCurrencyConverterBinding? = null
    /**
     * Reads only between `onCreateView` and `onDestroyView`; outside that window the `!!` throws.
     */
    private val binding get() = _binding!!

    private var fromCurrency: String = "USDT"
    private var toCurrency: String = "PHP"
    /**
     * Set only through `create`, where text that does not parse falls back to ONE.
     */
    private var exchangeRate: BigDecimal = BigDecimal.ONE
    private var initialAmount: String? = null

    /**
     * Raised by the lower field's watcher while it writes into `etAmountFrom`, so the upper
     * watcher skips that write; `toUpdating` does the same in the other direction.
     */
    private var fromUpdating: Boolean = false
    private var toUpdating: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogCurrencyConverterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Takes 90% of the screen width, e.g. 1080 px gives 972 px. The transparent window
        // background lets the rounded drawable from `setupViews` show its corners.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        val rootView = binding.root
        val drawable = GradientDrawable().apply {
            // 8 dp in pixels, e.g. density 3.0 gives 24 px. In NIGHT style the fill comes from the
            // skin color, or is transparent if none is found.
            cornerRadius = 8 * DensityUtils.getDensity().toFloat()
            val color = if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                SkinUtils.getColorRes(requireContext(), "ph_blue_tab_bg_night".addSkinColorSuffix()) ?: Color.TRANSPARENT
            } else {
                Color.WHITE
            }
            setColor(color)
        }
        rootView.background = drawable

        if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
            binding.tvTitle.setTextColor(Color.WHITE)
            binding.etAmountFrom.setTextColor(Color.WHITE)
            binding.etAmountTo.setTextColor(Color.WHITE)
            binding.tvToCurrency.setTextColor(Color.parseColor("#99FFFFFF"))
            binding.tvFromCurrency.setTextColor(Color.parseColor("#99FFFFFF"))
        }

        binding.tvFromCurrency.text = "${getString(StringRes.currencyLabel)}: $fromCurrency"
        binding.tvToCurrency.text = "${getString(StringRes.currencyLabel)}: $toCurrency"

        // Runs before `setupListeners` attaches the watchers, so this `setText` goes through no
        // watcher.
        initialAmount?.let { amount ->
            if (amount.isNotBlank()) {
                binding.etAmountFrom.setText(amount)
            }
        }
    }

    private fun setupListeners() {
        binding.ivClose.setOnClickListener { dismiss() }

        // Text as it was before each edit, used to undo an edit that passes the length cap.
        var prevFromText: String = ""

        binding.etAmountFrom.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                prevFromText = s.toString()
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (fromUpdating) return
                val et = binding.etAmountFrom
                // Detached while rewriting its own field, otherwise `setText` would re-enter
                // `afterTextChanged`; every return path attaches it again.
                et.removeTextChangedListener(this)
                val rawLenCheck = NumberFormatUtils.removeCommas(binding.etAmountFrom.text.toString()).length
                // Once commas are removed, a 16th character typed onto 15 restores the previous
                // text, while deleting from an over-long value is still allowed because the text
                // got shorter.
                if (rawLenCheck > 15 && prevFromText.length < s.toString().length) {
                    et.setText(prevFromText)
                    try { et.setSelection(prevFromText.length) } catch (_: Exception) {}
                    et.addTextChangedListener(this)
                    return
                }
                val raw = s.toString()
                val rawClean = NumberFormatUtils.removeCommas(raw)
                val formatted = NumberFormatUtils.formatWithGrouping(rawClean)
                et.setText(formatted)
                try { et.setSelection(formatted.length) } catch (_: Exception) {}
                toUpdating = true
                // Non-numeric or empty text converts as zero. For example, with rate 56.5, 1000
                // gives 56500.0, `stripTrailingZeros` makes 5.65E+4 and `toPlainString` turns it
                // back into 56500.
                val amount = rawClean.toBigDecimalOrNull() ?: BigDecimal.ZERO
                val result = amount.multiply(exchangeRate)
                val display = NumberFormatUtils.formatDecimal(result.stripTrailingZeros().toPlainString())
                binding.etAmountTo.setText(display)
                toUpdating = false
                et.addTextChangedListener(this)
            }
        })

        var prevToText: String = ""
        binding.etAmountTo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { prevToText = s.toString() }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (toUpdating) return
                val et = binding.etAmountTo
                et.removeTextChangedListener(this)
                val rawLenCheck = NumberFormatUtils.removeCommas(binding.etAmountTo.text.toString()).length
                if (rawLenCheck > 15 && prevToText.length < s.toString().length) {
                    binding.etAmountTo.setText(prevToText)
                    try { et.setSelection(prevToText.length) } catch (_: Exception) {}
                    et.addTextChangedListener(this)
                    return
                }
                val raw = s.toString()
                val rawClean = NumberFormatUtils.removeCommas(raw)
                val formatted = NumberFormatUtils.formatWithGrouping(rawClean)
                et.setText(formatted)
                try { et.setSelection(formatted.length) } catch (_: Exception) {}
                fromUpdating = true
                val amount = rawClean.toBigDecimalOrNull() ?: BigDecimal.ZERO
                // Needs a positive rate; the quotient keeps 10 decimals rounded HALF_UP, e.g. 100
                // at rate 56.5 gives 1.7699115044. A zero or negative rate writes 0.
                if (exchangeRate > BigDecimal.ZERO) {
                    val result = amount.divide(exchangeRate, 10, RoundingMode.HALF_UP)
                    val display = NumberFormatUtils.formatDecimal(result.stripTrailingZeros().toPlainString())
                    binding.etAmountFrom.setText(display)
                } else {
                    binding.etAmountFrom.setText("0")
                }
                fromUpdating = false
                et.addTextChangedListener(this)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun create(
            fromCurrency: String,
            toCurrency: String,
            exchangeRate: String,
            initialAmount: String? = null
        ): CurrencyConverterDialog {
            return CurrencyConverterDialog().apply {
                this.fromCurrency = fromCurrency
                this.toCurrency = toCurrency
                // A rate that `toBigDecimalOrNull` cannot parse becomes a one-to-one conversion.
                this.exchangeRate = exchangeRate.toBigDecimalOrNull() ?: BigDecimal.ONE
                this.initialAmount = initialAmount
            }
        }
    }
}
