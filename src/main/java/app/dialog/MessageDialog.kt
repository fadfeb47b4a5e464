/*
 * Shows an AlertDialog with a custom bound layout, a message and two controls that both dismiss
 * it. onCreate inflates the binding and then calls setupViews, which applies the skin color and
 * fills the text. A Spanned set through setSpannedMessage wins over the HTML string in message.
 * The back key closes the dialog only when cancelable is true.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import androidx.appcompat.app.AlertDialog
import app.binding.DialogMessageBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import app.coroutine.ResourceUtils

class MessageDialog(context: Context) : AlertDialog(context) {
    private var message: String? = null
    private var cancelable = false
    private var spannedMessage: Spanned? = null

    /**
     * Assigned only in onCreate, so applySkinStyle or any other binding access before the dialog
     * is created throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogMessageBinding

    private fun setupViews() {
        applySkinStyle()

        // The message is read once here, so setSpannedMessage has to be called before the dialog
        // is first shown to take effect.
        if (spannedMessage != null) {
            binding.tvMessage.text = spannedMessage
        } else {
            binding.tvMessage.text = Html.fromHtml(message)
        }
        binding.cvConfirm.setOnClickListener { dismiss() }
        binding.btnClose.setOnClickListener { dismiss() }
    }

    override fun onBackPressed() {
        if (cancelable) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A transparent window background leaves only the layout's own shape visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setupViews()
    }

    fun setSpannedMessage(spanned: Spanned) {
        spannedMessage = spanned
    }

    fun applySkinStyle(skinStyle: String = SystemSettingsManager.getSkinStyle()) {
        // The resource name is built from the style, and if the lookup returns null the card gets
        // 0, which is transparent.
        val colorSelected = ResourceUtils.getColorResource(context, "skinAccent${skinStyle}Select")
        binding.cvConfirm.setCardBackgroundColor(colorSelected ?: 0)
    }
}
