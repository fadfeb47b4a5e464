package base

import androidx.fragment.app.Fragment
import app.base2.BaseActivity
import app.dialog.ConfirmDialog
import app.util.ToastUtil
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.greenrobot.eventbus.EventBus

/**
 * The base of the fragments that make their own view. Like the activities, it re-applies the
 * current skin every time it resumes, so a skin switched on another screen shows on return.
 */
abstract class BaseFragment : Fragment() {

    /** A fragment with @Subscribe methods takes EventBus events while it is started. */
    private val subscriber = StartedSubscriber(this, BaseFragment::class.java)

    override fun onStart() {
        super.onStart()
        subscriber.start()
    }

    override fun onStop() {
        subscriber.stop()
        super.onStop()
    }

    /** The app logged out (LogoutEvent); a subclass that shows login state subscribes here. */
    open fun onEvent(event: LogoutEvent) {}

    /** Logs out: the app's LogoutEvent, which the main screen and services act on. */
    fun logout() {
        EventBus.getDefault().post(LogoutEvent())
    }

    /** A short toast with [message]. */
    fun showToast(message: String?) {
        ToastUtil.showToast(context, message)
    }

    /** The same toast under the name the chat group list calls. */
    fun showMessage(message: String?) = showToast(message)

    /** The error the way the screen shows errors (its activity's error dialog), else as a toast. */
    fun showError(error: ErrorOutput) {
        (activity as? BaseActivity)?.showError(error) ?: showToast(error.msg)
    }

    /** A confirm dialog with [title] and [message]; its confirm button closes it and runs [onConfirm]. */
    fun showDialog(title: String?, message: String?, onConfirm: (() -> Unit)?) {
        ConfirmDialog(requireContext()).apply {
            setTitle(title)
            setMessage(message)
            setPositiveListener {
                dismiss()
                onConfirm?.invoke()
            }
        }.show()
    }

    override fun onResume() {
        super.onResume()
        onSkinChanged(SystemSettingsManager.getSkinStyle())
    }

    /** Called with the current skin style on every resume; hands it to [applySkin] and [onSkinStyleChanged]. */
    open fun onSkinChanged(skinStyle: String) {
        applySkin(skinStyle)
        onSkinStyleChanged(skinStyle)
    }

    /** Colours, backgrounds and images that follow the skin; the style is read when the call is made. */
    open fun applySkin(skinStyle: String = SystemSettingsManager.getSkinStyle()) {}

    open fun onSkinStyleChanged(skinStyle: String) {}

    /** A screen's buttons in the skin's style (the invitation codes' add button); the screen calls it. */
    open fun applyButtonSkin(skinStyle: String) {}
}
