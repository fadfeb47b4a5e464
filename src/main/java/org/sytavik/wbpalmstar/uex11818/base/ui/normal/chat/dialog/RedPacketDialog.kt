package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LuckyBagInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack

/**
 * A red packet of the chat room: its open button opens it on the chat host (luckyBag.do with the
 * chat token and the packet's id) and shows what it held, or why it could not be opened; the
 * listener hears the packet opened (onComplete) and the dialog closed (onClose).
 */
class RedPacketDialog(context: Context) : Dialog(context) {

    interface OnRedPacketListener {
        fun onComplete()
        fun onClose()
    }

    private var token: String = ""
    private var packet: RedPack? = null
    private var listener: OnRedPacketListener? = null
    private val text = TextView(context).apply { gravity = Gravity.CENTER; setText(R.string.chat_packet_title) }
    private val openButton = Button(context).apply { setText(R.string.chat_packet_open) }
    private val closeButton = Button(context).apply { setText(R.string.chat_action_close) }

    fun setData(token: String, packet: RedPack) {
        this.token = token
        this.packet = packet
    }

    fun setOnRedPacketListener(listener: OnRedPacketListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(text)
            addView(openButton)
            addView(closeButton)
        })
        openButton.setOnClickListener { open() }
        closeButton.setOnClickListener { dismiss() }
        setOnDismissListener { listener?.onClose() }
    }

    private fun open() {
        val id = packet?.id ?: return
        val owner = context as? AppCompatActivity ?: return
        openButton.isEnabled = false
        val input = LuckyBagInput().apply {
            keyValuePair["token"] = token
            keyValuePair["packetId"] = id.toString()
        }
        owner.lifecycleScope.launch {
            runCatching { AppViewModelFactory.getInstance().chatRepository.getLuckyBag(input) }
                .onSuccess { output ->
                    if (output.result == 1) {
                        text.text = context.getString(R.string.chat_packet_got, output.money ?: 0.0)
                        listener?.onComplete()
                    } else {
                        text.text = output.msg ?: context.getString(R.string.chat_packet_empty)
                    }
                }
                .onFailure { text.text = context.getString(R.string.chat_packet_empty) }
        }
    }
}
