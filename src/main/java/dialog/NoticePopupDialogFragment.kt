package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * The popup notices (user notices with a popupType), one at a time: title, content and the
 * amount when the notice carries one. Its button moves to the next notice and closes the dialog
 * after the last. A skin may register a subclass in NavRoutes.noticesPopupDialogFragmentClass.
 */
open class NoticePopupDialogFragment : DialogFragment() {

    private var notices: List<TimelineOutput.UserNotice> = emptyList()
    private var position = 0
    private var binding: DialogNoticePopupBinding? = null

    fun setNotices(notices: ArrayList<TimelineOutput.UserNotice>) {
        this.notices = notices
        position = 0
        binding?.let { show(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogNoticePopupBinding.inflate(inflater, container, false)
        binding = b
        b.btnConfirm.setOnClickListener {
            if (position >= notices.size - 1) {
                dismiss()
            } else {
                position++
                show(b)
            }
        }
        b.ivClose.setOnClickListener { dismiss() }
        show(b)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun show(b: DialogNoticePopupBinding) {
        val notice = notices.getOrNull(position) ?: return
        b.tvTitle.text = notice.title.orEmpty()
        b.tvContent.text = notice.content.orEmpty()
        val amount = notice.popupAmount
        b.tvAmount.visibility = if (amount != null) View.VISIBLE else View.GONE
        b.tvAmount.text = amount?.let { String.format(Locale.US, "%.2f", it) }
    }
}
