/*
 * Shows a modal amount-entry dialog for moving money into or out of a yuebao balance, using an
 * on-screen keypad instead of the system keyboard. The constructor arguments go into the
 * fragment's arguments bundle, and the type and deposit data are read back from that bundle.
 * initBinding styles the views, wires the keypad, shows the rows for the chosen mode, and fills in
 * the labels and amounts. Each key press rewrites the amount field and caps it at a maximum that
 * depends on the mode. The confirm button passes the cleaned amount to the activity-scoped
 * ViewModel and then closes the dialog.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao

import delegate.getValue
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TableRow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.core.AppGlobals
import delegate.FragmentPropertyDelegate
import delegate.argument
import app.chat.DensityUtils
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogYuebaoDepositWithdrawBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import app.viewmodel.AppViewModelFactory
import app.viewmodel.YuebaoViewModel
import app.constants.DrawableRes
import app.constants.StringRes
import app.util.ClickTracker
import app.util.ToastUtil
import app.util.formatNumericString
import app.coroutine.hide
import app.util.removeCommas
import app.coroutine.show
import app.coroutine.getColorResource
import app.coroutine.load
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import util.GsonParser
import kotlin.math.roundToInt

/**
 * The type and depositInfo parameters only feed the bundle built in init. The members with the
 * same names read from that bundle, not from these parameters.
 */
class YueBaoDepositWithdrawDialog(
    type: TYPE = TYPE.DEPOSIT,
    depositInfo: YuebaoDepositInfoData.Data? = null
) : BaseBindingDialogFragment<DialogYuebaoDepositWithdrawBinding>() {

    // Kept in the arguments (the deposit as JSON), so a dialog that the system re-creates shows the same amounts
    private val type: TYPE by argument("type")
    /**
     * Parsed on first access from the JSON string that init stored under "depositInfo". After
     * that, the same Data instance is reused for every cap and every displayed value.
     */
    private val depositInfo by lazy {
        GsonParser.fromJson(requireArguments().getString("depositInfo"), YuebaoDepositInfoData.Data::class.java)
    }

    /**
     * DEPOSIT sends confirm to transferIn and shows the balance and deposit-limit rows. WITHDRAW
     * sends confirm to transferOut and shows only the withdraw-limit row.
     */
    enum class TYPE {
        DEPOSIT, WITHDRAW
    }

    /**
     * Inflated through ViewBindingHelper with no parent, in INFLATE mode. Every method below
     * reaches the views through this property.
     */
    override val binding: DialogYuebaoDepositWithdrawBinding by FragmentPropertyDelegate {
        ViewBindingHelper.create(this, DialogYuebaoDepositWithdrawBinding::class.java, null, false, BindingMode.INFLATE)
    }

    // 与宿主 Activity 共享的 ViewModel
    private val yuebaoViewModel: YuebaoViewModel by AppViewModelFactory.getInstance().let { factory ->
        FragmentPropertyDelegate {
            // requireActivity() runs when the delegate resolves, so the ViewModel should be read
            // only while the dialog is attached, as in the confirm handler.
            ViewModelProvider(requireActivity(), factory)[YuebaoViewModel::class.java]
        }
    }


    /**
     * Inside this block the constructor parameters shadow the properties with the same names. The
     * bundle therefore gets the values passed in, with the deposit serialized to JSON, or null
     * when none was given.
     */
    init {
        // Back presses and outside taps do not dismiss the dialog. The only exits are close,
        // cancel and a confirm that passes the amount check.
        setCancelable(false)
        arguments = bundleOf("type" to type, "depositInfo" to depositInfo?.let { GsonParser.toJson(it, YuebaoDepositInfoData.Data::class.java) })
    }

    /**
     * Margins and sizes, the close button and the confirm background are applied for every theme.
     * Colors, strokes and key backgrounds are applied only when AppGlobals.countryTheme is "ph".
     * Each dimension is a dp value times DensityUtils.density, rounded; at density 3.0, 16dp
     * becomes 48 px and 4dp becomes 12 px. Resource names pass through addAppearanceSuffix, and
     * some also through addSkinColorSuffix, before lookup. A color lookup that yields null falls
     * back to 0x00000000, which is fully transparent.
     */
    fun applyStyles(binding: DialogYuebaoDepositWithdrawBinding) {
        val content = binding.contentBackground
        val cfg = AppGlobals
        val context = content.context
        if (cfg.countryTheme == "ph") {
            content.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12 * DensityUtils.density
                setColor(context.getColorResource(addSkinColorSuffix(addAppearanceSuffix("ph_card_dialog_bg"))) ?: 0x00000000)
            }
        }
        if (cfg.countryTheme == "ph") {
            binding.tvTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
        }
        binding.tvInfoBanner.setMargins(top = (16 * DensityUtils.density).roundToInt())
        if (cfg.countryTheme == "ph") {
            binding.tvInfoBanner.setTextColorRes(addAppearanceSuffix("ph_theme_skin_design_3"))
            binding.tvInfoBanner.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * DensityUtils.density
                setColor(context.getColorResource(addSkinColorSuffix(addAppearanceSuffix("ph_card_no_bg"))) ?: 0x00000000)
            }
        }
        binding.tvBalanceLabel.setMargins(top = (10 * DensityUtils.density).roundToInt())
        if (cfg.countryTheme == "ph") {
            binding.tvBalanceLabel.setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
        }
        if (cfg.countryTheme == "ph") {
            binding.tvBalanceValue.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
        }
        binding.tvDepositLimitLabel.setMargins(top = (4 * DensityUtils.density).roundToInt())
        if (cfg.countryTheme == "ph") {
            binding.tvDepositLimitLabel.setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
        }
        binding.tvWithdrawLimitLabel.setMargins(top = (4 * DensityUtils.density).roundToInt())
        if (cfg.countryTheme == "ph") {
            binding.tvWithdrawLimitLabel.setTextColorRes(addAppearanceSuffix("ph_secondary_text"))
        }
        if (cfg.countryTheme == "ph") {
            binding.key1.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
        }
        if (cfg.countryTheme == "ph") {
            // A zero corner radius with a 1dp divider-colored stroke draws a plain rectangular
            // frame around the keypad.
            binding.keypadTable.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 0 * DensityUtils.density
                setStroke((1 * DensityUtils.density).roundToInt(), context.getColorResource(addAppearanceSuffix("ph_divider")) ?: 0x00000000)
            }
            binding.key0.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key0.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key1.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key1.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key2.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key2.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key3.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key3.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key4.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key4.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key5.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key5.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key6.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key6.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key7.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key7.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key8.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key8.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.key9.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.key9.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))
            binding.keyDelete.setBackgroundDrawableRes(addAppearanceSuffix("selector_yuebao_key_bg"))

            // Only the delete icon gets a tint for NIGHT, and only inside the "ph" branch. Other
            // appearances keep the icon's own color.
            if (cfg.appearanceStyle == AppearanceStyle.NIGHT) {
                binding.keyDeleteIcon.setColorFilter("#FFFFFF".toColorInt())
            }

            // The preset-amount keys use a skin-suffixed selector, unlike the digit keys above,
            // which get only the appearance suffix.
            binding.keyAmount1.setBackgroundDrawableRes(addSkinColorSuffix(addAppearanceSuffix("selector_yuebao_key_amount_bg")))
            binding.keyAmount3.setBackgroundDrawableRes(addSkinColorSuffix(addAppearanceSuffix("selector_yuebao_key_amount_bg")))
            binding.keyAmount2.setBackgroundDrawableRes(addSkinColorSuffix(addAppearanceSuffix("selector_yuebao_key_amount_bg")))
            binding.keyAmount4.setBackgroundDrawableRes(addSkinColorSuffix(addAppearanceSuffix("selector_yuebao_key_amount_bg")))
            binding.keyAmount5.setBackgroundDrawableRes(addSkinColorSuffix(addAppearanceSuffix("selector_yuebao_key_amount_bg")))
        }

        // This setSize runs for every theme and overrides whatever height the layout gave the
        // field.
        binding.etAmount.setSize(height = (36 * DensityUtils.density).roundToInt())
        binding.etAmount.setMargins(top = (14 * DensityUtils.density).roundToInt())
        if (cfg.countryTheme == "ph") {
            binding.etAmount.setHintTextColor(context.getColorResource(addAppearanceSuffix("ph_tertiary_text")) ?: 0x00000000)

            // The cursor color goes through setCursorColor because the way to set it differs by
            // Android version.
            setCursorColor(binding.etAmount, context.getColorResource(addAppearanceSuffix("ph_primary_text")) ?: 0x00000000)
            binding.etAmount.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.etAmount.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * DensityUtils.density
                setStroke((1 * DensityUtils.density).roundToInt(), context.getColorResource(addAppearanceSuffix("ph_divider")) ?: 0x00000000)
            }
        }
        // Focus puts the cursor in the field. The system keyboard stays hidden because initBinding
        // sets showSoftInputOnFocus to false before this method runs.
        binding.etAmount.requestFocus()

        binding.keypadTable.setMargins(top = (12 * DensityUtils.density).roundToInt())
        binding.btnCancel.setSize(height = (40 * DensityUtils.density).roundToInt())
        binding.btnCancel.setMargins(
            top = (12 * DensityUtils.density).roundToInt(),
            right = (8 * DensityUtils.density).roundToInt()
        )
        // Outside "ph", the cancel button still gets a rounded light-grey background, so its look
        // does not depend on the layout default.
        if (cfg.countryTheme == "ph") {
            binding.btnCancel.setTextColorRes(addAppearanceSuffix("ph_tertiary_text"))
            binding.btnCancel.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * DensityUtils.density
                setColor(context.getColorResource(addAppearanceSuffix("ph_all_service_selected_bg")) ?: 0x00000000)
            }
        } else {
            binding.btnCancel.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 4 * DensityUtils.density
                setColor("#ECECEC".toColorInt())
            }
        }

        binding.btnConfirm.setSize(height = (40 * DensityUtils.density).roundToInt())
        binding.btnConfirm.setMargins(left = (8 * DensityUtils.density).roundToInt())

        // No shape is set, so GradientDrawable's default rectangle is used. Only the source of the
        // color changes with the theme.
        binding.btnConfirm.background = GradientDrawable().apply {
            cornerRadius = 4 * DensityUtils.density
            if (cfg.countryTheme == "ph") {
                setColor(context.getColorResource(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?: 0x00000000)
            } else {
                setColor(context.getColorResource(addSkinColorSuffix("points_mall_primary_blue_color")) ?: 0x00000000)
            }
        }

        binding.btnClose.setMargins(top = (24 * DensityUtils.density).roundToInt())
        // The close icon is loaded from the static image URL for "ic_close" in png form, not from
        // a bundled drawable.
        binding.btnClose.load(
            OnlineResourceManager.staticImgUrl("ic_close", "png")
        )
        // Close only dismisses the dialog, with no ViewModel call, just like cancel.
        binding.btnClose.setOnClickListener {
            ClickTracker.track(it)
            dismiss()
        }
    }

    /**
     * Order matters here. applyStyles sets the withdraw label's 4dp top margin before
     * showWithdrawLabels replaces it with 16dp. Visibility is set before the label texts, and the
     * amounts are filled in last.
     */
    override fun DialogYuebaoDepositWithdrawBinding.initBinding() {
        // Keeps the system keyboard from opening on focus, so typing goes through the keypad wired
        // in setClickListeners.
        binding.etAmount.showSoftInputOnFocus = false
        applyStyles(this)
        setClickListeners()
        when (type) {
            TYPE.DEPOSIT -> showDepositLabels(this)
            TYPE.WITHDRAW -> showWithdrawLabels(this)
        }
        setLabelTexts(this)
        setBalanceTexts()
    }
    /**
     * Builds a solid drawable in the given color with an intrinsic size of 2 x 0 px and installs
     * it as the field's cursor.
     */
    fun setCursorColor(editText: EditText, color: Int) {
        // From API 29, textCursorDrawable has a public setter, so no reflection is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val cursorDrawable = GradientDrawable().apply {
                setColor(color)
                setSize(2, 0)
            }
            editText.textCursorDrawable = cursorDrawable
        } else {
            // Android 10 以下通过反射替换光标 Drawable
            try {
                // Below API 29, the cursor drawables sit on the TextView's private editor object.
                // They are reached by reflection on the fields mEditor and mCursorDrawable.
                val f = TextView::class.java.getDeclaredField("mEditor")
                f.isAccessible = true
                val editor = f.get(editText)
                val cursorF = editor.javaClass.getDeclaredField("mCursorDrawable")
                cursorF.isAccessible = true
                val drawable = GradientDrawable().apply {
                    setColor(color); setSize(2, 0)
                }
                // That field holds an array of two drawables, and both slots get the same
                // instance.
                cursorF.set(editor, arrayOf(drawable, drawable))
            } catch (e: Exception) {
                // Any reflection failure is only printed. The field keeps its default cursor and
                // styling continues.
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the three value views from depositInfo without trailing zeros. The deposit-limit row
     * shows transferLimit. The withdraw row shows depositMoney, the same figure the withdraw cap
     * uses.
     */
    fun setBalanceTexts() {
        binding.tvBalanceValue.text = depositInfo?.balance.formatNumericString(keepTrailingZeros = false)
        binding.tvDepositLimitValue.text = depositInfo?.transferLimit.formatNumericString(keepTrailingZeros = false)
        binding.tvWithdrawLimitValue.text = depositInfo?.depositMoney.formatNumericString(keepTrailingZeros = false)
    }

    /**
     * Deposit mode shows the banner, the balance row and the deposit-limit row, and hides the
     * withdraw-limit row. showWithdrawLabels does the exact opposite.
     */
    fun showDepositLabels(binding: DialogYuebaoDepositWithdrawBinding) {
        binding.tvTitle.text = getString(StringRes.deposit_title)
        binding.tvInfoBanner.show()
        binding.tvBalanceLabel.show()
        binding.tvBalanceValue.show()
        binding.tvDepositLimitLabel.show()
        binding.tvDepositLimitValue.show()
        binding.tvWithdrawLimitLabel.hide()
        binding.tvWithdrawLimitValue.hide()
    }

    /**
     * Each label is its string resource followed by AppConfigManager.currency in parentheses, with
     * no space between them. All three labels are set whichever rows are visible.
     */
    fun setLabelTexts(binding: DialogYuebaoDepositWithdrawBinding) {
        binding.tvBalanceLabel.text =
            "${getString(StringRes.balance_label)}(${AppConfigManager.currency})"
        binding.tvDepositLimitLabel.text =
            "${getString(StringRes.deposit_limit_label)}(${AppConfigManager.currency})"
        binding.tvWithdrawLimitLabel.text =
            "${getString(StringRes.withdraw_limit_label)}(${AppConfigManager.currency})"
    }

    fun showWithdrawLabels(binding: DialogYuebaoDepositWithdrawBinding) {
        binding.tvTitle.text = getString(StringRes.withdraw_title)
        binding.tvInfoBanner.hide()
        binding.tvBalanceLabel.hide()
        binding.tvBalanceValue.hide()
        binding.tvDepositLimitLabel.hide()
        binding.tvDepositLimitValue.hide()
        binding.tvWithdrawLimitLabel.show()
        binding.tvWithdrawLimitValue.show()

        // With the banner and balance rows hidden, this 16dp top margin replaces the 4dp that
        // applyStyles set on the withdraw label.
        binding.tvWithdrawLimitLabel.setMargins(top = (16 * DensityUtils.density).roundToInt())
    }

    /**
     * Wires the keypad, cancel and confirm buttons, and must run after the binding exists. Each
     * key gets one listener, which replaces any listener set earlier.
     */
    fun setClickListeners() {
        //  数字点击逻辑
        val keypad = binding.keypadTable
        // Walks every TableRow of the keypad table and skips children that are not rows. Every
        // child view of a row gets the same listener, which tells keys apart by view class and
        // label text.
        for (i in 0 until keypad.childCount) {
            val row = keypad.getChildAt(i) as? TableRow ?: continue
            for (j in 0 until row.childCount) {
                val child = row.getChildAt(j) ?: continue
                child.setOnClickListener { btn ->
                    // Read at each tap: a re-created dialog's field gets its restored text as a new Editable.
                    val editable = binding.etAmount.editableText
                    // TextView is tested first, so the text keys cover digits, the max key and
                    // presets. The ConstraintLayout branch is the delete key, and any other view
                    // type does nothing.
                    when (btn) {
                        is TextView -> {
                            val text = btn.text.toString()
                            // Keys with empty text are ignored.
                            if (text.isEmpty()) return@setOnClickListener

                            // The max key is found by comparing with the localized max_amount
                            // string, so its label must match that resource exactly.
                            if(text == getString(StringRes.max_amount)) {
                                val maxAmount = when (type) {
                                    TYPE.DEPOSIT -> {
                                        // 存入：取min(余额, 剩余可转额)
                                        val balance = depositInfo?.balance?.toDoubleOrNull() ?: 0.0
                                        val transferLimit = depositInfo?.transferLimit?.toDoubleOrNull() ?: 0.0
                                        // Deposit cap example: a balance of "500" and a
                                        // transferLimit of "300" give 300.0. A value that fails to
                                        // parse counts as 0.0, which caps every entry at 0.
                                        if (balance > transferLimit) transferLimit else balance
                                    }
                                    TYPE.WITHDRAW -> {
                                        // 提取：显示可提前本金 depositMoney
                                        depositInfo?.depositMoney?.toDoubleOrNull() ?: 0.0
                                    }
                                }
                                // Replaces the whole field with the cap; 300.0 becomes "300.0" and
                                // is then reformatted by formatNumericString(0).
                                editable.replace(0, editable.length, maxAmount.toString().formatNumericString(0))
                            }else{
                                // A key label containing a comma is a preset amount, and it
                                // replaces the current entry instead of being appended to it.
                                if (text.contains(",")) {
                                    // The preset label, with commas removed, is parsed and capped
                                    // like the max key. A preset larger than the cap therefore
                                    // enters the cap instead.
                                    var current = text.removeCommas().toDouble()
                                    val maxAmount = when (type) {
                                        TYPE.DEPOSIT -> {
                                            val balance = depositInfo?.balance?.toDoubleOrNull() ?: 0.0
                                            val transferLimit = depositInfo?.transferLimit?.toDoubleOrNull() ?: 0.0
                                            if (balance > transferLimit) transferLimit else balance
                                        }
                                        TYPE.WITHDRAW -> {
                                            depositInfo?.depositMoney?.toDoubleOrNull() ?: 0.0
                                        }
                                    }
                                    if (current > maxAmount) {
                                        current = maxAmount
                                    }
                                    editable.replace(0, editable.length, current.toString().formatNumericString(0))
                                } else {
                                    // A plain digit is appended first. Then the whole field, with
                                    // commas removed, is parsed and reformatted, so the field is
                                    // rebuilt after every digit.
                                    editable.append(text)
                                    // Trace with a cap of 300: "4" gives 4.0, then "0" gives 40.0,
                                    // then another "0" gives 400.0, which is over 300 and cut to
                                    // 300.0.
                                    var current = editable.toString().removeCommas().toDouble()
                                    val maxAmount = when (type) {
                                        TYPE.DEPOSIT -> {
                                            val balance = depositInfo?.balance?.toDoubleOrNull() ?: 0.0
                                            val transferLimit = depositInfo?.transferLimit?.toDoubleOrNull() ?: 0.0
                                            if (balance > transferLimit) transferLimit else balance
                                        }
                                        TYPE.WITHDRAW -> {
                                            depositInfo?.depositMoney?.toDoubleOrNull() ?: 0.0
                                        }
                                    }
                                    if (current > maxAmount) {
                                        current = maxAmount
                                    }
                                    // The field text is always replaced in full, so the Editable
                                    // holds only the capped, reformatted value.
                                    editable.replace(0, editable.length, current.toString().formatNumericString(0))
                                }
                            }
                        }

                        // 删除键
                        is ConstraintLayout -> {
                            // Delete removes the last character. If text remains, it is
                            // reformatted, and a blank remainder becomes "0" first. Deleting the
                            // only character leaves the field empty.
                            if (editable.isNotEmpty()) {
                                editable.delete(editable.length - 1, editable.length)
                                if (editable.isNotEmpty()) {
                                    editable.let { it.replace(0, it.length, it.toString().ifBlank { "0" }.formatNumericString(0)) }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 取消按钮
        binding.btnCancel.setOnClickListener {
            // Cancel closes the dialog without touching the ViewModel.
            dismiss()
        }

        // 确认按钮
        binding.btnConfirm.setOnClickListener {
            // Commas are stripped, so the ViewModel gets a plain numeric string, such as "1234"
            // for "1,234".
            val amountStr = binding.etAmount.text.toString().removeCommas()
            // Empty input, or a value that parses to exactly zero, shows an error toast and keeps
            // the dialog open.
            if (amountStr.toDoubleOrNull() == 0.0 || amountStr.isEmpty()) {
                ToastUtil.showIconToast(context, getString(StringRes.invalid_amount_tip), DrawableRes.ic_toast_error)
                return@setOnClickListener
            }
            when (type) {
                TYPE.DEPOSIT -> yuebaoViewModel.transferIn(amountStr)
                TYPE.WITHDRAW -> yuebaoViewModel.transferOut(amountStr)
            }
            // The dialog closes right after the transfer call is issued and does not wait for its
            // outcome.
            dismiss()
        }
    }

    /**
     * Sets the window size each time the dialog starts: 90 percent of the screen width (972 px on
     * a display 1080 px wide) and content height. The window is null-checked, so nothing happens
     * when there is no dialog.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.90).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
