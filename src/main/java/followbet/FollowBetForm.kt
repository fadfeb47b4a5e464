/*
 * Builds its dialog in code as a vertical column: the title, the stake field, a result line and
 * the follow button. Clicking the button checks the stake, then sends one follow request in this
 * DialogFragment's lifecycle scope. On success it runs the callback and dismisses the fragment. On
 * failure it re-enables the button and writes the reason into the result line.
 */
package followbet

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.api.FollowApi
import app.net.ApiClient
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.request.follow.BetFollowRequest

/**
 * The form the chat room's follow dialogs share: what is followed, the stake, and a follow button
 * that places the same bet with the user's own money (/api/front/bet/follow); [onFollowed] runs
 * once the platform takes it, and its refusal shows in the form.
 */
fun DialogFragment.followBetForm(
    context: Context,
    title: String,
    projectId: String?,
    turnNum: String?,
    minMoney: String?,
    onFollowed: () -> Unit,
): Dialog {
    val info = TextView(context).apply { text = title }
    val money = EditText(context).apply {
        // Decimal digits only, with no sign, so a negative stake cannot be typed.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        setHint(R.string.chat_follow_money_hint)
        setText(minMoney.orEmpty())
    }
    val result = TextView(context)
    val follow = Button(context).apply { setText(R.string.chat_msg_follow) }
    follow.setOnClickListener {
        // Empty or malformed text such as "" or "." gives null, and "0" gives 0.0; both show the
        // hint and send nothing.
        val amount = money.text.toString().toDoubleOrNull()
        if (amount == null || amount <= 0.0) {
            result.setText(R.string.chat_follow_money_hint)
            return@setOnClickListener
        }
        // Disabled while the request is in flight, so a second tap cannot send a second follow.
        follow.isEnabled = false
        lifecycleScope.launch {
            // A thrown network error becomes null and takes the failure branch below.
            val answer = runCatching {
                ApiClient.createService(FollowApi::class.java).follow(BetFollowRequest(projectId, turnNum, amount))
            }.getOrNull()
            val body = answer?.body()
            // Success needs both an HTTP success status and a body that reports success itself.
            if (answer != null && answer.isSuccessful && body?.isSuccess() == true) {
                onFollowed()
                dismiss()
            } else {
                follow.isEnabled = true
                // The server's own message when it gives one, otherwise the generic failure text.
                result.text = body?.message?.takeIf { it.isNotEmpty() } ?: getString(R.string.chat_follow_failed)
            }
        }
    }
    return Dialog(context).apply {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Raw pixels, not dp.
            setPadding(48, 48, 48, 48)
            addView(info)
            addView(money)
            addView(result)
            addView(follow)
        })
    }
}
