package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.other_bet_record

import app.base2.BaseActivity
import app.viewmodel.GameViewModel
import kotlinx.coroutines.flow.filterNotNull
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.OtherTaldaTorNewInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

// OtherTaldaTor2Activity's names for the built classes' members: the maker's orders page is
// ZenvoDexViewModel's secondOtherTaldaTor (its flag says whether the page is appended) and
// secondTaldaTorFlow (from its first answer on); the loading indicator is BaseActivity's
// mainViewModel; an answer's "success" and "msg" are BaseResponseData's isSuccess and message.

internal fun GameViewModel.loadSecondOtherBetRecords(append: Boolean, input: OtherTaldaTorNewInput.SecondOtherTaldaTorInput) =
    secondOtherTaldaTor(append, input)

internal fun GameViewModel.getSecondTaldaTorFlow() = secondTaldaTorFlow.filterNotNull()

internal fun BaseActivity.getMainViewModel16() = mainViewModel

internal val BaseResponseData.success: Boolean get() = isSuccess

internal val BaseResponseData.msg: String get() = message
