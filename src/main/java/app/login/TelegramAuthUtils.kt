package app.login

import androidx.fragment.app.FragmentManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TelegramAuthPayload

/**
 * Shows the Telegram login dialog and delivers the received auth payload via callback.
 *
 * @param onTelegramAuthReceived Callback to handle the Telegram auth payload
 */
fun FragmentManager.showTelegramAuthDialog(
    onTelegramAuthReceived: (TelegramAuthPayload) -> Unit
) {
    val dialog = TelegramLoginDialog { payload ->
        deliverPayload(onTelegramAuthReceived, payload)
    }
    // Tagged with the dialog class's simple name, so findFragmentByTag with that name finds the
    // shown dialog.
    dialog.show(this, TelegramLoginDialog::class.java.simpleName)
}

private fun deliverPayload(
    dispatch: (TelegramAuthPayload) -> Unit,
    payload: TelegramAuthPayload
) {
    dispatch(payload)
}
