package dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * A dialog fragment whose content is the root of its view binding, set up in [initViews] once
 * the view is made. It holds the callbacks of the dialogs shown at start-up: the one run when
 * the user confirms, the one run when the user closes it (the close button), and the one run
 * whenever it is dismissed, however that happens.
 */
abstract class BaseVmDialogFragment<T : ViewBinding> : BaseDialogFragment() {

    abstract val binding: T

    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var onDismiss: () -> Unit = {}

    fun getOnConfirm(): () -> Unit = onConfirm

    fun getOnCancel(): () -> Unit = onCancel

    fun setOnCloseListener(listener: () -> Unit) {
        onCancel = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    open fun T.initViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.initViews()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss()
    }
}
