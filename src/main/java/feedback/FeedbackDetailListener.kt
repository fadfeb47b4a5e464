/*
 * Receives chip clicks, casts the payload to UserFeedbackDetailData and then deliberately does
 * nothing.
 */
package feedback

import app.chip.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackDetailData

class FeedbackDetailListener : ChipClickListener {

    override fun accept(t: Any?) {
        // A null or other-typed payload makes this cast throw.
        showDetail(t as UserFeedbackDetailData)
    }

    fun showDetail(select: UserFeedbackDetailData) {
        // 选中后不做任何处理
    }
}
