/*
 * Rewrites the bet amount field when a step, a focus change or an over-long value requires it. The
 * new value is clamped to 0..999999999 and the cursor is kept near its old place. checkBetInput
 * adds multiple to the current amount and rewrites the field on the main thread. It then saves the
 * field text through SystemSettingsManager and refreshes the winnable-money display. setBetText
 * writes styled text into that display.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.bet

import android.text.SpannableStringBuilder
import android.widget.TextView
import databinding.BottomBetBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

class BottomBetFragment {
    /**
     * Touches a view, so it must run on the main thread.
     */
    private suspend fun setBetText(binding: BottomBetBinding, builder: SpannableStringBuilder) {
        binding.winnableMoneyText.setText(builder, TextView.BufferType.SPANNABLE)

    }
    private suspend fun checkBetInput(
        binding: BottomBetBinding,
        bottomBetFragment: BottomBetFragment,
        multiple: Int,
        focus: Boolean,
        clear: Boolean
    ) {
        val betText = binding.betEditText
        var input = currentBetAmountOf(bottomBetFragment) + multiple

        // When none of these conditions hold, the field is left alone and only the winnable amount
        // is refreshed.
        if (focus || input > 999999999 || betText.text.length > 9) {

            withContext(Dispatchers.Main) {
                // Detached during the rewrite so the code's own setText does not call back into
                // the watcher.
                betText.removeTextChangedListener(bottomBetFragment)
                input = input.coerceIn(0, 999999999)

                val oldLength = betText.text.length
                val oldNum = betText.selectionStart
                val newValue = input.toString()

                if (clear) {
                    betText.setText("")
                } else {
                    betText.setText(formatAmountOf(bottomBetFragment, newValue))
                }
                SystemSettingsManager.setBetMultiple(binding.betEditText.text.toString())
                // Shift the cursor when reformatting changed the text length
                val cursorPosition = if (betText.text?.isNotBlank() == true) {

                    // Compares the raw digit count with the old field length. For example, old
                    // text of 5 characters with the cursor at 3 and a new value "123456" moves the
                    // cursor to 4. The result is capped at 9 and at the text length.
                    if (newValue.length != oldLength) {
                        if (oldLength > 9) {
                            oldNum - 1
                        } else {
                            oldNum + 1
                        }
                    } else {
                        oldNum
                    }
                } else {
                    0
                }.coerceIn(0, minOf(9, betText.text.length))
                betText.setSelection(cursorPosition)

                betText.addTextChangedListener(bottomBetFragment)
            }
        }
        // Runs on every call, whether or not the field was rewritten.
        updateWinnableMoneyOf(bottomBetFragment,binding)
    }

}
