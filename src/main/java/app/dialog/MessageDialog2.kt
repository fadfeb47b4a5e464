/*
 * Shows a dialog that ignores back presses and outside taps and closes only on a click on the
 * binding's b. The stored message is written into e once, during onCreate.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import app.binding.DialogMessageBinding

class MessageDialog2(context: Context):AppCompatDialog(context) {

    private lateinit var binding: DialogMessageBinding
    private var message: String = ""

    private fun bindViews() {
        setCancelable(false)
        binding.apply{
            e.setText(message)
            b.setOnClickListener { dismiss() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        binding = DialogMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindViews()
    }

    /**
     * Call this before the dialog is first shown, because later calls don't change the text
     * already displayed.
     */
    fun setMessage(playName:String) {
        message = playName
    }

}
