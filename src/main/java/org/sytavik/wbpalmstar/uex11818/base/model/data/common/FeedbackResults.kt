package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import android.widget.EditText
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackData

/** A page of the member's feedback list with the reset flag of the call that loaded it (FeedbackViewModel.fetchFeedbackList). */
data class UserFeedbackWithLoadingData(val isReset: Boolean, val response: UserFeedbackData?)

/** A reply's answer with the field the reply was typed in, which FeedbackInfoActivity clears on success. */
data class ReplayFeedbackData(val editText: EditText, val response: BaseResponseData?)
