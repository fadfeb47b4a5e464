package app.redpacket

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput

/**
 * Shown when a red envelope rain grab did not succeed (a guest, a failed request or the server's
 * refusal): the server's message, or the grab failed text when there is none, and one button.
 */
class ZenvoDexJackpotAdapter(context: Context, private val data: GrabRedEnpOutput) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogGrabResultBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.tvMsg.text = data.msg?.takeIf { it.isNotBlank() }
            ?: context.getString(app.R.string.grab_failed)
        binding.tvConfirm.setOnClickListener { dismiss() }
    }
}
