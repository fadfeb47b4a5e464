package popup

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.R
import retention.ExitRetentionManager

/** Asks a user leaving the sign-up screen to stay, with the offer's message; Leave runs the leave listener. */
class ExitRetentionDialog(private val config: ExitRetentionManager.Config) : DialogFragment() {
    private var onLeave: () -> Unit = {}

    fun setOnLeaveListener(listener: () -> Unit) {
        onLeave = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(config.message)
            .setPositiveButton(R.string.exit_retention_stay) { _, _ -> dismiss() }
            .setNegativeButton(R.string.exit_retention_leave) { _, _ -> onLeave() }
            .create()
}
