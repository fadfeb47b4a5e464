/*
 * Shows a full-screen dialog that cannot be cancelled, built from a treasure-chest grab response.
 * newInstance stores the response in the fragment arguments, and grabData reads it lazily once
 * setupViews calls bindData. When the response code is 0, the message shows bet and recharge
 * progress with the user's amounts highlighted. Any other code shows the response message as sent.
 * Both buttons call completeListener before dismissing, and onStart stretches the window to fill
 * its parent.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.red_packet.treasurechest

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.constants.ColorRes
import app.constants.StringRes
import app.constants.StyleIds
import databinding.DialogPhTreasureChestErrorBinding
import delegate.ViewBindingProperty
import extension.loadImage
import extension.setSpacing
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.inflateBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput
import screen.screenScale
import util.formatMoney
import kotlin.math.roundToInt

class TreasureChestErrorDialog : BaseBindingDialogFragment<DialogPhTreasureChestErrorBinding>() {

    companion object {
        private const val DATA_KEY = "dataKey"
        fun newInstance(grabRedEnpOutput: GrabRedEnpOutput): TreasureChestErrorDialog {
            val bundle = Bundle()
            // The dialog must be created through this method, because grabData casts the stored
            // argument without a null fallback and throws if it is absent.
            bundle.putSerializable(DATA_KEY, grabRedEnpOutput)
            return TreasureChestErrorDialog().apply {
                arguments = bundle
            }
        }
    }

    override val binding: DialogPhTreasureChestErrorBinding by ViewBindingProperty { _: Fragment ->
        inflateBinding(this, DialogPhTreasureChestErrorBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The default listener does nothing, so the buttons still dismiss the dialog when no caller
     * replaces it.
     */
    var completeListener: OnCompleteListener = object : OnCompleteListener {
        override fun onComplete() {}
    }

    /**
     * This is resolved on first access from bindData and then reused.
     */
    private val grabData by lazy {
        arguments?.getSerializable(DATA_KEY) as GrabRedEnpOutput
    }

    override fun DialogPhTreasureChestErrorBinding.setupViews() {
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawableResource(ColorRes.dialogBackground)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // With both cancel paths disabled, back presses and outside taps do nothing, so the two
        // buttons are the in-dialog way out and each runs onComplete.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setWindowAnimations(StyleIds.dialogAnimation)
        dialog?.window?.setDimAmount(0.6f)
        bindData(this)
    }

    private fun bindData(binding: DialogPhTreasureChestErrorBinding) {
        binding.btnClose.setOnClickListener {
            completeListener.onComplete()
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            completeListener.onComplete()
            dismiss()
        }
        // A missing t or missing amount becomes 0.0, so a code-0 response without t still renders
        // progress lines with zero values.
        val userBetMoney = grabData.t?.userBetMoney ?: 0.0
        val betMoney = grabData.t?.betMoney ?: 0.0
        val rechMoney = grabData.t?.rechMoney ?: 0.0
        val userRechMoney = grabData.t?.userRechMoney ?: 0.0
        // Only code 0 builds the progress text, while every other code, whether an error or
        // anything else, falls back to msg.
        when (grabData.code) {
            0 -> {
                binding.tvMsg.formatMoneyText(
                    userBetMoney, betMoney, userRechMoney, rechMoney
                )
            }

            else -> {
                binding.tvMsg.text = grabData.msg
            }
        }
        binding.ivTreasureChestErrorImg.loadImage(
            OnlineResourceManager.staticRedEnvelopUrl("bg_treasure_chest_error")
        )

        // Spacing between 0 and 1 pixel is raised to 1 so it does not round away to nothing
        val tvTitle = binding.tvTitle
        // With screenScale 0.1 the spacing is 0.8, which is raised to 1. With screenScale 1.06 it
        // is 8.48, which rounds to 8. Zero or negative values pass through unchanged.
        val titleLeft = screenScale() * 8
        val titleRight = screenScale() * 8
        tvTitle.setSpacing(
            left = (if (titleLeft > 0f && titleLeft < 1f) 1f else titleLeft).roundToInt(),
            right = (if (titleRight > 0f && titleRight < 1f) 1f else titleRight).roundToInt()
        )
        // The size is set in raw pixels so it follows screenScale; for example, a scale of 1.5
        // gives 30 px.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * screenScale())

        val tvSubtitle = binding.tvSubtitle
        val subtitleLeft = screenScale() * 8
        val subtitleRight = 8 * screenScale()
        tvSubtitle.setSpacing(
            left = (if (subtitleLeft > 0f && subtitleLeft < 1f) 1f else subtitleLeft).roundToInt(),
            right = (if (subtitleRight > 0f && subtitleRight < 1f) 1f else subtitleRight).roundToInt()
        )
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * screenScale())
    }

    private fun TextView.formatMoneyText(
        userBetMoney: Double,
        betMoney: Double,
        userRechMoney: Double,
        rechMoney: Double
    ) {
        // The result has three lines: the hint, then the bet label followed by current/target,
        // then the recharge label with a full-width colon followed by current/target.
        val builder = SpannableStringBuilder()
        builder.append(SpannableString(context.getString(StringRes.treasureChestErrorHint)))
        builder.append(SpannableString("\n${context.getString(StringRes.betProgressLabel)} "))
        val highlightColor = ColorRes.amountHighlight
        val userBetText = SpannableString(userBetMoney.formatMoney())
        // Only the user's own amount is coloured, while the "/target" part appended after it keeps
        // the TextView's default colour.
        userBetText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, highlightColor)),
            0, userBetText.length, 0
        )
        builder.append(userBetText)
        builder.append(SpannableString("/${betMoney.formatMoney()}"))
        builder.append(SpannableString("\n${context.getString(StringRes.rechargeProgressLabel)}\uff1a "))
        // This follows the same highlighting pattern as the bet amount.
        val userRechText = SpannableString(userRechMoney.formatMoney())
        userRechText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, highlightColor)),
            0, userRechText.length, 0
        )
        builder.append(userRechText)
        builder.append(SpannableString("/${rechMoney.formatMoney()}"))
        text = builder
    }

    /**
     * onComplete fires from either button, just before dismiss.
     */
    interface OnCompleteListener {
        fun onComplete()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the window is re-sized to match its parent each time the
        // dialog becomes visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

}
