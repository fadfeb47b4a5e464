package app.redpacket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput

/**
 * Shown after a successful red envelope rain grab: the amount grabbed and one button. Closing it
 * (button or back key) tells the listener that the grab is complete, so the caller can record it.
 */
class GrabSuccessDialog(context: Context, private val data: GrabRedEnpOutput) : Dialog(context) {

    interface Listener {
        fun onComplete()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogGrabSuccessBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        binding.tvAmount.text = String.format(Locale.US, "%.2f", data.t?.grabMoney ?: 0.0)
        binding.tvConfirm.setOnClickListener { dismiss() }
        setOnDismissListener { listener?.onComplete() }
    }
}
