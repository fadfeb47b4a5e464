package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.View
import app.brivotia.OrderStatusBinder
import app.toolbar.ToolbarFragment2
import app.core.AppGlobals
import app.base2.RedEnvelopeRainActivity
import app.constants.IntConstants
import app.constants.StringRes
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import app.coroutine.commitTransaction
import px.viewBinding
import fragment.BindingMode
import app.binding.OrderDetailsBinding
import v1.StatusBarController
import app.util.ClickTracker
import app.util.JumpUtil
import app.util.ToastUtil

class MelnoVikOrderDetailsActivity : RedEnvelopeRainActivity() {

    companion object

    val binding by viewBinding<OrderDetailsBinding>(BindingMode.INFLATE)
    /**
     * Built on first access, so the binding is already inflated by then.
     */
    val helper by lazy { OrderStatusBinder(binding) }


    private fun showTipDialog() {
        val tag = ToolbarFragment2::class.java.simpleName
        // The fragment is looked up by its class-name tag so that a repeat call re-shows the
        // existing toolbar instead of adding a second one.
        val toolbar = supportFragmentManager.findFragmentByTag(tag) as? ToolbarFragment2
        if (toolbar != null) {
            supportFragmentManager.commitTransaction(toolbar, tag, false, null) { show(toolbar) }
        } else {
            val newToolbar = ToolbarFragment2.newInstance(
                title = getString(StringRes.tipDialogTitle),
                rightDrawButton = false,
                bindDrawerLayout = false,
            ).apply {
                // The dialog is neither closable nor cancelable, so back is the only way out, and
                // it ends the whole activity.
                setOnBackClick { finish() }
            }
            supportFragmentManager.commitTransaction(newToolbar, tag, false, null) {
                add(IntConstants.fragmentContainer, newToolbar, tag)
            }
        }
    }

    fun copyToClipboard(data: String) {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?)?.run {
            setPrimaryClip(ClipData.newPlainText(null, data));
        }
        ToastUtil.showCenteredLongToast(this, getString(StringRes.copySuccess))
    }

    fun createSpannable(text: String): SpannableString {
        val spannable = SpannableString(text)
        return underline(spannable)
    }

    fun bindClickListeners(binding: OrderDetailsBinding) {
        // Reads the text shown at click time, not at binding time.
        binding.primaryCopyButton.setOnClickListener { v ->
            copyToClipboard(binding.primaryCopyText.text.toString())
        }
        binding.secondaryCopyButton.setOnClickListener { v ->
            copyToClipboard(binding.secondaryCopyText.text.toString())
        }
        binding.customerServiceButton.setOnClickListener { v ->
            ClickTracker.track(v)
            JumpUtil.openCustomerService(this)
        }
    }

    override fun updateStatusBarSkin() {
        // Content is laid out under the status bar, which is made transparent on the next line.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val barController = StatusBarController(window, window.decorView)
        // True only for the "ph" country theme in DAY appearance; every other theme or style
        // leaves it false.
        barController.isLightStatusBar =
                AppGlobals.getCountryTheme() == "ph" && AppGlobals.getAppearanceStyle() == AppearanceStyle.DAY
    }
}
