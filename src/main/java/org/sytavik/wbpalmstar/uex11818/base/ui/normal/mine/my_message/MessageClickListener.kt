/*
 * When a message row is chosen, asks the activity's view model to mark it read, then opens the
 * read screen with that message.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.content.Intent
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message._read.MyMessageReadActivity

/**
 * 訊息點擊監聽器: 標記為已讀並開啟訊息內容頁.
 */
class MessageClickListener(private val activity: MyMessageActivity) :
    wo.ChipClickListener<UserNoticeOutput.Data> {
    override fun onItemSelected(select: UserNoticeOutput.Data) {
        // The read request is sent before the new screen starts, using the message id.
        activity.viewModel.readNotice(select.id)
        val intent = Intent(activity, MyMessageReadActivity::class.java)
        // The read screen must look up the message under this exact key.
        intent.putExtra("mine-select-msg-data", select)
        activity.startActivity(intent)
    }
}
