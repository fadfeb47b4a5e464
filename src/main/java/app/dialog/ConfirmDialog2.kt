/*
 * Builds a confirmation dialog with a title, a message and up to two buttons. The setters only
 * store values in fields, and refreshContent copies them into the inflated views once, from
 * onCreate, so setters called after the dialog is first shown do not change what it displays. A
 * null text hides that part of the layout. Both buttons dismiss the dialog unless a caller
 * supplies its own listener.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.binding.ConfirmDialogBinding
import app.constants.StringRes
import app.coroutine.ResourceUtils
import app.util.DimensionUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager

class ConfirmDialog2(context: Context) : AlertDialog(context) {

    private lateinit var binding: ConfirmDialogBinding

    /**
     * Defaults to a string resource, so the title shows unless setTitle is given null or an empty
     * string.
     */
    private var title: String? = context.getString(StringRes.dialogTitle)

    private var message: String? = null
    private var htmlMessage: Spanned? = null

    private var positiveText: String? = context.getString(StringRes.positiveButton)
    /**
     * The default only dismisses; a listener passed to setPositiveClickListener replaces it
     * completely, so that listener must call dismiss itself if the dialog should close.
     */
    private var positiveClickListener: View.OnClickListener =
        View.OnClickListener { v: View -> dismissFromPositive(v) }

    private var negativeText: String? =
        context.getString(StringRes.negativeButton)
    private var negativeClickListener: View.OnClickListener =
        View.OnClickListener { v: View -> dismissFromNegative(v) }

    /**
     * Nothing here changes this flag, so the back button closes the dialog by default.
     */
    private var cancelable: Boolean = true
    private var negativeVisible = true

    override fun onBackPressed() {
        if (this.cancelable) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding exists only from this point, and applySkin and refreshContent both read it,
        // so they must run after inflation.
        binding=ConfirmDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        this.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }

        applySkin(SystemSettingsManager.getSkinStyle())

        refreshContent()
    }

    private fun applySkin(skin: String) {
        // The color resource is looked up by name, so a skin style of "2" looks up "skinAccent2",
        // and every skin style needs a matching resource.
        ResourceUtils.setTextColorRes(binding.btnNegative, "skinAccent$skin")
        ResourceUtils.setTextColorRes(binding.btnPositive, "skinAccent$skin")
    }

    private fun refreshContent() {
        // With no title, the message view's layout params are replaced by new FrameLayout params
        // with a 12dp top margin, so the message does not sit against the top edge.
        if (title.isNullOrEmpty()) {
            binding.tvTitle.visibility = View.GONE
            val params= FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, DimensionUtils.dpToPixels(12.0f, context).toInt(), 0, 0)
            binding.tvMessage.layoutParams=params
        } else {
            binding.tvTitle.text = this.title
        }
        // A Spanned message takes precedence over the plain one, and the message view is hidden
        // only when both are null.
        if (this.htmlMessage != null) {
            binding.tvMessage.text = this.htmlMessage
        } else if (this.message == null) {
            binding.tvMessage.visibility = View.GONE
        } else {
            binding.tvMessage.text = this.message
        }
        // Each null button text hides the shared divider, so the divider shows only when both
        // texts are set, whatever negativeVisible says.
        if (this.positiveText == null) {
            binding.btnPositive.visibility = View.GONE
            binding.buttonDivider.visibility = View.GONE
        } else {
            binding.btnPositive.text = this.positiveText
        }
        if (this.negativeText == null) {
            binding.btnPositive.text = this.positiveText
            binding.btnNegative.visibility = View.GONE
            binding.buttonDivider.visibility = View.GONE
        } else {
            binding.btnNegative.text = this.negativeText
        }
        // When neither button has text, the whole bar is removed instead of being left empty.
        if (this.positiveText == null && this.negativeText == null) {
            binding.buttonBar.visibility = View.GONE
        }
        binding.btnPositive.setOnClickListener(this.positiveClickListener)
        binding.btnNegative.setOnClickListener(this.negativeClickListener)
        // This runs last, so negativeVisible and a null negative text decide the negative
        // button's visibility; 8 is View.GONE and 0 is View.VISIBLE.
        binding.btnNegative.visibility = (if (!this.negativeVisible || this.negativeText == null) 8 else 0).toInt()
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setNegativeText(text: String?) {
        this.negativeText = text
    }

    fun setNegativeClickListener(negativeClickListener: View.OnClickListener) {
        this.negativeClickListener = negativeClickListener
    }

    fun setNegativeVisible(visible: Boolean) {
        this.negativeVisible = visible
    }

    fun setPositiveText(text: String?) {
        this.positiveText = text
    }

    fun setPositiveClickListener(positiveClickListener: View.OnClickListener) {
        this.positiveClickListener = positiveClickListener
    }

    private fun dismissFromNegative(view: View) {
        dismiss()
    }

    private fun dismissFromPositive(view: View) {
        dismiss()
    }
}
