package org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog

import android.content.DialogInterface
import androidx.viewbinding.ViewBinding
import fragment.BaseBindingDialogFragment

/**
 * The timing red envelope dialog (the skin's subclass is named by NavRoutes): it shows the
 * event's [name] as its title and the [reward] as its amount, opened or closed after [status]
 * ("1" once the reward has been collected). Closing it runs the close listener ([onConfirm]);
 * its dismissal, however caused, runs the dismiss listener.
 */
abstract class BaseTimingRedEnpDialog<T : ViewBinding> : BaseBindingDialogFragment<T>() {

    var name: String? = null
    var reward: String? = null

    /** The collected flag of the event, "1" when it has been collected. */
    var status: String? = null
        private set

    val title: String? get() = name
    val amount: String? get() = reward

    var onConfirm: () -> Unit = {}
        private set

    private var onDismiss: () -> Unit = {}

    fun setCollected(collected: String?) {
        status = collected
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismiss = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss.invoke()
    }
}
