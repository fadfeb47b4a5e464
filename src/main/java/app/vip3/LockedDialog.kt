package app.vip3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.DialogEdittextConfirmBinding

/**
 * The fund password asked before the profile's information is hidden (MineProfileActivity's
 * hide-info switch): Confirm hands the typed text to the listener, which dismisses the dialog once
 * the server accepts it; Cancel closes it.
 */
class LockedDialog : DialogFragment() {
    private var onConfirm: (String) -> Unit = {}

    fun setOnConfirmListener(listener: (String) -> Unit) {
        onConfirm = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = DialogEdittextConfirmBinding.inflate(inflater, container, false)
        views.btnConfirm.setOnClickListener { onConfirm(views.etInput.text.toString()) }
        views.btnCancel.setOnClickListener { dismiss() }
        return views.root
    }
}
