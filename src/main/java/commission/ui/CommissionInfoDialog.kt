/*
 * A dialog that shows a web page from an optional URL in a WebView, with a close button and a
 * transparent window background. The layout is attached in init, while page loading and click
 * wiring happen in onCreate, which reports page start and finish to an optional listener.
 */
package commission.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import databinding.CommissionInfoBinding

class CommissionInfoDialog(
    context: Context,
    private val url: String?
) : AlertDialog(context) {
    private val binding: CommissionInfoBinding = CommissionInfoBinding.inflate(layoutInflater)

    var listener: PageLoadListener? = null


    init {


        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(true)
        // AlertDialog installs a view given to setView when the dialog is created, so this has to
        // run before onCreate.
        setView(binding.root)
    }
    interface PageLoadListener {
        fun onPageStarted()
        fun onPageFinished()
    }

    companion object
    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }
    private fun loadWebPage() {
        Log.d("CommissionInfoDialog", "載入網頁：$url")
        binding.webView.apply {

            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // The listener is read at callback time, so one assigned after show still
                    // receives later events.
                    listener?.onPageStarted()
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    listener?.onPageFinished()
                    super.onPageFinished(view, url)
                }
            }

            // Inside apply, a bare url would be the WebView's own url property, so the dialog's
            // field is named explicitly; a null URL loads nothing.
            this@CommissionInfoDialog.url?.let { loadUrl(it) }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadWebPage()
        setupClickListeners()


    }

}
