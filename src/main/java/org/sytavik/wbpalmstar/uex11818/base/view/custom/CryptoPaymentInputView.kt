/*
 * Provides a two-field deposit input: the user types a USDT amount and the view fills in the
 * converted local amount. Each etUsdt edit runs its watcher, which caps the length, strips a
 * leading zero, records inputAmount and calls updateAmount. updateAmount multiplies the entry by
 * the rate parsed from rechargeConfig.para1 and writes etAmount, whose own watcher recomputes the
 * fee or rebate text and reports it through the three listener properties. The rate, fee sign,
 * limits and hint all come from the config passed to setRecharge; until it is called, an empty
 * RechConfig and fixed limits apply.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.R
import app.core.AppGlobals
import app.binding.CryptoPaymentInputBinding
import java.math.RoundingMode
import kotlin.math.absoluteValue
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import viewext.getResId as getResIdByName
import viewext.setBackgroundDrawableRes as setBackgroundByName
import app.coroutine.setTextColorByName
import util.formatAsAmount
import app.util.formatDecimal
import util.formatDouble
import util.formatNumericString
import app.util.removeCommas

class CryptoPaymentInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var binding: CryptoPaymentInputBinding
    /**
     * Last whole-number USDT entry kept by the etUsdt watcher: it is set from text that parses as
     * a Long no greater than maxMoney, or after a leading zero is stripped.
     */
    private var inputAmount = 0L
    /**
     * Replaced by setRecharge, where a null argument falls back to an empty RechConfig, so para1,
     * rebateFee and the limits may all be null.
     */
    private var rechargeConfig: RechargeConfigOutput.RechConfig
    /**
     * These start at 10.0 and 9999999.0 in init. setRecharge replaces them with the config values,
     * defaulting to 0.0 and 9999999.0 when a value is absent.
     */
    private var minMoney = 0.0
    private var maxMoney = 0.0
    /**
     * Cached label amounts: calculateFee fills negativeFeeText and calculateRebate fills
     * positiveFeeText, and formatFeeLabel picks one by the sign of rebateFee.
     */
    private var negativeFeeText = ""
    private var positiveFeeText = ""
    /**
     * Callbacks for the rate label, the fee or rebate label and the raw converted-amount text.
     * They start as the private no-op handlers below, and callers replace them to show the values.
     */
    var onExchangeRateChangeListener: (String) -> Unit
    var onHandingFeeChangeListener: (String) -> Unit
    var onDepositDiscountComponent: (String) -> Unit

    init {
        binding = CryptoPaymentInputBinding.inflate(LayoutInflater.from(context), this, true)
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CryptoPaymentInputView,
            0, 0
        )
        val etUsdtHint = typedArray.getInt(
            R.styleable.CryptoPaymentInputView_etUsdtHint,
            0
        );
        val etRechargePesoText = typedArray.getString(
            R.styleable.CryptoPaymentInputView_etRechargePesoText
        );
        val etAmountHint = typedArray.getInt(
            R.styleable.CryptoPaymentInputView_etAmountHint,
            0
        );
        val exchangeRate = typedArray.getInt(
            R.styleable.CryptoPaymentInputView_exchangeRate,
            0
        );
        val etAmountText = typedArray.getString(
            R.styleable.CryptoPaymentInputView_etAmountText
        );
        typedArray.recycle()

        // With the ph country theme, background and text colors are looked up by resource name
        // after addAppearanceSuffix, so those names must exist as drawable and color resources.
        if (AppGlobals.countryTheme == "ph") {
            binding.root.setBackgroundByName(
                addAppearanceSuffix("selector_ph_transfer_pay_amout_edit")
            )
            binding.etUsdt.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    context.getResIdByName(
                        "color",
                        addAppearanceSuffix("ph_secondary_text")
                    )
                )
            )
            binding.etUsdt.setTextColorByName(
                addAppearanceSuffix("ph_primary_text")
            )
            binding.ivRechargePeso.setTextColorByName(
                addAppearanceSuffix("ph_primary_text")
            )
            binding.etAmount.setTextColorByName(
                addAppearanceSuffix("ph_primary_text")
            )
            binding.etAmount.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    context.getResIdByName(
                        "color",
                        addAppearanceSuffix("ph_secondary_text")
                    )
                )
            )
        }
        if (etRechargePesoText != null) {
            setRechargePeso(etRechargePesoText)
        }
        binding.ivRechargePeso.text = AppConfigManager.currencySign
        // The watchers read rechargeConfig and the listener properties only when a field's text
        // changes, and init sets neither field's text, so registering them before the assignments
        // below does not reach unset values.
        addTextWatchers()
        rechargeConfig = RechargeConfigOutput.RechConfig()
        this.minMoney = 10.0
        this.maxMoney = 9999999.0
        this.negativeFeeText = "0".formatNumericString()
        this.positiveFeeText = "0".formatNumericString()
        this.onExchangeRateChangeListener = ::onExchangeRateChanged
        this.onHandingFeeChangeListener = ::onHandingFeeChanged
        this.onDepositDiscountComponent = ::onDepositDiscountChanged
    }

    /**
     * 计算返利金额，超过返利上限时取上限
     */
    private fun calculateRebate(inputUSDTAmountString: String?): String {
        // Needs rebateFee and at least one character of input. An empty input gives a formatted
        // zero, while a non-empty input with no rebateFee gives an empty string.
        if (rechargeConfig?.rebateFee != null && binding.etAmount.text != null
            && (inputUSDTAmountString?.length ?: 0) >= 1) {
            // 取出实际汇率
            val exchangeRate = rechargeConfig.para1?.toDoubleOrNull() ?: 0.0
            // 本次充值费率
            val rebateFee = rechargeConfig?.rebateFee!!
            // Example: input "100", rebateFee 0.02 and para1 "56" give 100 × 0.02 × 56 = 112. A
            // rechRebateLimit of 50 lowers that to 50, and a limit of 0 or null means no cap.
            // Non-numeric input throws here and is caught by the etAmount watcher.
            var resultCharge =
                inputUSDTAmountString?.toDouble()!! * rebateFee * exchangeRate
            // 返利金额不超过返利上限
            if (rechargeConfig?.rechRebateLimit != null && rechargeConfig?.rechRebateLimit != 0.0 &&
                resultCharge > (rechargeConfig?.rechRebateLimit ?: 0.0)
            ) {
                resultCharge = rechargeConfig?.rechRebateLimit ?: 0.0
            }
            return resultCharge.formatAsAmount(rounding = RoundingMode.DOWN)
        } else if ((inputUSDTAmountString?.length
                ?: 0) < 1
        ) {
            return "0".formatNumericString()
        }
        return ""
    }

    private fun calculateFee(inputUSDTAmountString: String?): String {
        // Receives the converted amount from etAmount, not the USDT entry, and is reached from the
        // watcher only when rebateFee is negative.
        if ((inputUSDTAmountString?.length ?: 0) < 1 || inputUSDTAmountString == null) {
            return "0".formatNumericString()
        } else {
            // 手续费以负数显示
            val feeAmount = rechargeConfig?.rebateFee!! * inputUSDTAmountString.toDouble()
            // absoluteValue followed by times(-1) forces a negative result whatever the sign. For
            // example, rebateFee -0.01 on 5600 gives -56, rounded toward zero.
            return feeAmount.absoluteValue.times(-1)
                .formatAsAmount(rounding = RoundingMode.DOWN)
        }
    }

    /**
     * Default targets for the listener properties; they do nothing until callers assign their own
     * lambdas.
     */
    private fun onDepositDiscountChanged(it: String) {
        // 充值折扣金额
    }

    private fun onExchangeRateChanged(it: String) {
        // 汇率
    }

    private fun onHandingFeeChanged(it: String) {
        // 手续费
    }

    private fun updateAmount() {
        // Here a missing or unparsable para1 means a rate of 0.0, unlike the 1.0 that setRecharge
        // uses for the rate label.
        val exchangeRate = rechargeConfig.para1?.toDoubleOrNull() ?: 0.0

        // The rate label is re-sent on every USDT edit, even when the field is empty.
        onExchangeRateChangeListener("${context?.getString(R.string.exchange_rate)} 1:${exchangeRate.formatDouble()}")

        // Commas are removed so that grouped input such as "1,000" parses; with para1 "56" it
        // becomes 56000 before formatting.
        val input = binding.etUsdt.text.toString().trim().replace(",", "")

        if (input.isEmpty()) {
            // Clearing etAmount still fires its watcher, which recomputes the fee or rebate text
            // as a formatted zero.
            binding.etAmount.setText("")
            return
        }

        try {
            val usdt = input.toDouble()
            val result = usdt * exchangeRate

            // This setText triggers the etAmount watcher, so the fee text and listeners update
            // after each USDT change.
            binding.etAmount.setText(result.formatAsAmount())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    fun formatFeeLabel(value: Double): String {
        // Only the sign of value chooses the label. The amount shown is the text cached at the
        // last etAmount change, and a zero or missing rebateFee yields an empty label.
        return when {
            value < 0 -> context.getString(R.string.handling_fee_label, negativeFeeText, AppConfigManager.currencySign)
            value > 0 -> context.getString(R.string.rebate_label, positiveFeeText, AppConfigManager.currencySign)
            else -> ""
        }
    }

    fun clearInputs() {
        // Each setText runs the matching watcher, so clearing also re-sends the rate and fee
        // labels.
        binding.etUsdt.setText("")
        binding.etAmount.setText("")
    }

    fun addTextWatchers() {
        // ✅ USDT 输入框监听
        binding.etUsdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // Text longer than seven characters, commas included, is cut back to the part
                    // before the edit start, which drops the newly typed characters and everything
                    // after them.
                    if (s.toString().length > 7) {
                        // setText runs afterTextChanged, which recomputes the amount.
                        binding.etUsdt.setText(s?.subSequence(0, start)?.toString())
                        binding.etUsdt.setSelection(start)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    run {
                        val value = s.toString().removeCommas()
                        if (!value.isNullOrEmpty()) {
                            val amount = value.toLong()
                            // inputAmount changes only when the value is within maxMoney. A larger
                            // entry leaves the previous amount in place. toLong throws on text
                            // such as "1.5"; the catch below then skips the rest of this block,
                            // but updateAmount still runs after it.
                            if (amount <= maxMoney) {
                                inputAmount = amount
                            }
                        }

                        // 处理多余 0 开头的情况
                        if ((s?.length ?: 0) > 1 && s.toString().startsWith("0")) {
                            s?.replace(0, 1, "")
                            inputAmount = value!!.toLong()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 更新充值额
                updateAmount()
            }
        })

        // ✅ 数额变化监听
        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A negative rebateFee means a handling fee computed from the converted amount;
                // otherwise a rebate is computed from the USDT entry.
                try {
                    // 优惠有可能是负数
                    if (rechargeConfig?.rebateFee ?: 0.0 < 0) {
                        // 更新手续提示
                        negativeFeeText = calculateFee(s?.toString().removeCommas())

                    } else {
                        // 有可能是获得返利
                        positiveFeeText = calculateRebate(binding.etUsdt.text.toString().removeCommas())
                    }
                    // The label is built after the cache update, so it shows the amount just
                    // computed. If parsing throws, neither listener runs for this change.
                    onHandingFeeChangeListener(formatFeeLabel(rechargeConfig.rebateFee ?: 0.0))
                    onDepositDiscountComponent(s.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Lets callers read or listen to the raw fields; text set through them still passes through
     * these watchers.
     */
    fun getAmountEditText(): EditText = binding.etAmount

    fun getUsdtEditText(): EditText = binding.etUsdt

    fun setAmountHint(hint: SpannableString) {
        binding.etAmount.hint = hint
    }

    fun setAmountText(value: String?) {
        binding.etAmount.setText(value.orEmpty())
    }

    /**
     * Pushes the fee and rate labels immediately, before any input, with the fee label using texts
     * cached by earlier edits.
     */
    fun setRecharge(rechargeConfig: RechargeConfigOutput.RechConfig?) {
        this.rechargeConfig = rechargeConfig ?: RechargeConfigOutput.RechConfig()
        this.minMoney = this.rechargeConfig.minMoney ?: 0.0
        this.maxMoney = this.rechargeConfig.maxMoney ?: 9999999.0
        // The USDT hint shows the allowed range, built from minMoney and maxMoney.
        binding.etUsdt.hint = ("${formatDecimal(this.minMoney.toString())} - ${formatDecimal(this.maxMoney.toString())}")
        this.onHandingFeeChangeListener(this.formatFeeLabel(this.rechargeConfig.rebateFee ?: 0.0))
        val exchangeRate = this.rechargeConfig.para1?.toDoubleOrNull() ?: 1.0
        this.onExchangeRateChangeListener("${context?.getString(R.string.exchange_rate)} 1:${exchangeRate.formatDouble()}")
    }

    fun setRechargePeso(sign: String?) {
        binding.ivRechargePeso.text = sign.orEmpty()
    }

    fun setUsdtHint(hint: SpannableString) {
        binding.etUsdt.hint = hint
    }

    /**
     * Setting the USDT text from code runs the full watcher chain, including the length cap and
     * the conversion.
     */
    fun setUsdtText(value: String?) {
        binding.etUsdt.setText(value.orEmpty())
    }
}
