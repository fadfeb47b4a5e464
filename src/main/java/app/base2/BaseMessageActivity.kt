package app.base2

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.greenrobot.eventbus.EventBus

abstract class BaseMessageActivity: AppBaseActivity() {
    /**
     * Does nothing when stackTraceDialog is null.
     */
    @JvmName("showErrorMessageText")
    fun showErrorMessage(message: String) {
        stackTraceDialog?.showMessage(message)
    }

    /** Whether the screen may be closed by swiping it away; a chat screen that allows it says so. */
    open val swipeBackEnabled: Boolean = false

    private var useEventBus = true
    private var useSkin = true
    private var statusBar: ConnectionStatusBar? = null

    /** Whether the screen takes events from the event bus; set before onCreate. */
    fun setUseEventBus(use: Boolean) {
        useEventBus = use
    }

    /** Whether the screen follows the skin (applySkin on each skin change); set before onCreate. */
    fun setUseSkin(use: Boolean) {
        useSkin = use
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBusActivity registers every screen; one that does not use the bus leaves it.
        if (!useEventBus) EventBus.getDefault().unregister(this)
    }

    override fun onSkinChanged(skinStyle: String) {
        if (useSkin) {
            super.onSkinChanged(skinStyle)
            applySkinStyle(skinStyle)
        }
    }

    /** A chat screen's own skin parts (its title bar), on each skin change. */
    open fun applySkinStyle(skinStyle: String) {}

    /** Whether the screen offers the chat's extra features (the group forms say so). */
    open val supportsFeature: Boolean = false

    open fun closeActivity() {
        finish()
    }

    /** The strip across the top of the screen that tells the chat connection's state. */
    class ConnectionStatusBar(val textView: TextView) {
        fun setShowing(showing: Boolean) {
            textView.visibility = if (showing) View.VISIBLE else View.GONE
        }
    }

    /** The screen's connection status strip, laid over the top of its content on first use. */
    fun connectionStatusBar(): ConnectionStatusBar = statusBar ?: ConnectionStatusBar(TextView(this).apply {
        gravity = Gravity.CENTER
        setPadding(0, 8, 0, 8)
        setTextColor(Color.WHITE)
        setBackgroundColor(0xCC333333.toInt())
        visibility = View.GONE
        this@BaseMessageActivity.findViewById<FrameLayout>(android.R.id.content).addView(
            this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
        )
    }).also { statusBar = it }

    /** The text of the connection status strip. */
    fun showConnectionStatus(message: String) {
        connectionStatusBar().textView.text = message
    }

    /** A message in the error dialog's form; listener runs on its button. */
    fun showMessageDialog(title: String?, message: String?, listener: View.OnClickListener?) {
        showErrorDialog(title, message, listener)
    }

    /** Leaves the screen the way the system back press does. */
    fun goBack() {
        onBackPressedDispatcher.onBackPressed()
    }
}
