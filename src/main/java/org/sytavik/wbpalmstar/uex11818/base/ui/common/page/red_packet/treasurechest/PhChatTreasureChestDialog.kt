package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.red_packet.treasurechest

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack

/**
 * The treasure chest of the "ph" theme, opened for a red envelope (of the chat, or of the rain,
 * which the chat's chest shows too). Made already grabbed, it shows the amount at once; not yet
 * grabbed, it shows the closed chest, and its open button grabs it (the callback's onGrabbed)
 * and then shows the amount. Closing it after that tells the callback it is complete.
 */
class PhChatTreasureChestDialog : BaseBindingDialogFragment<DialogPhTreasureChestBinding>() {

    /** Where the red envelope comes from. */
    enum class ChatFrom { CHAT }

    interface Callback {
        fun onGrabbed()
        fun onComplete()
    }

    companion object {
        private const val KEY_GRABBED = "grabbed"
        private const val KEY_MONEY = "money"

        fun newInstance(grabbed: Boolean, money: Double): PhChatTreasureChestDialog =
            PhChatTreasureChestDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_GRABBED, grabbed)
                    putDouble(KEY_MONEY, money)
                }
            }
    }

    override val binding: DialogPhTreasureChestBinding by ViewBindingProperty { _: Fragment ->
        DialogPhTreasureChestBinding.inflate(layoutInflater)
    }

    private var callback: Callback? = null

    /** The chat session token, the red envelope and its origin. */
    var token: String? = null
        private set
    var redPack: RedPack? = null
        private set
    var from: ChatFrom? = null
        private set

    fun setChatData(token: String?, redPack: RedPack, from: ChatFrom) {
        this.token = token
        this.redPack = redPack
        this.from = from
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun DialogPhTreasureChestBinding.setupViews() {
        isCancelable = false
        val money = arguments?.getDouble(KEY_MONEY) ?: 0.0
        tvAmount.text = String.format(Locale.US, "%.2f", money)
        showOpened(this, arguments?.getBoolean(KEY_GRABBED) == true)
        btnOpen.setOnClickListener {
            callback?.onGrabbed()
            showOpened(this, true)
        }
        btnConfirm.setOnClickListener { close() }
        btnClose.setOnClickListener { close() }
    }

    private fun showOpened(binding: DialogPhTreasureChestBinding, opened: Boolean) {
        binding.amountLayout.visibility = if (opened) View.VISIBLE else View.GONE
        binding.btnConfirm.visibility = if (opened) View.VISIBLE else View.GONE
        binding.btnOpen.visibility = if (opened) View.GONE else View.VISIBLE
    }

    private fun close() {
        callback?.onComplete()
        dismiss()
    }
}
