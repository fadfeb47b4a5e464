package dialog

import androidx.viewbinding.ViewBinding
import fragment.BaseBindingDialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * The base of the popup notices' dialog (user notices with a popupType), the class that
 * NavRoutes.noticesPopupDialogFragmentClass names: BaseActivity makes it with no arguments and
 * hands it the notices before showing it; the skin's dialog (app.notice.NoticeDialog) reads them.
 */
abstract class NoticePopupDialogFragment<T : ViewBinding> : BaseBindingDialogFragment<T>() {

    private var notices: List<TimelineOutput.UserNotice> = emptyList()

    fun setNotices(notices: ArrayList<TimelineOutput.UserNotice>) {
        this.notices = notices
    }

    fun getNotices(): List<TimelineOutput.UserNotice> = notices
}
