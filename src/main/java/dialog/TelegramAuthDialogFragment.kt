package dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The dialog a third-party sign-in opens when the account behind it is new (status "2",
 * NavRoutes.firstTimeLoginSettingsDialog): titled with the sign-in service, it shows what the
 * service handed over.
 */
open class TelegramAuthDialogFragment : DialogFragment() {
    private var title: String = ""
    private var content: String = ""

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()
}
