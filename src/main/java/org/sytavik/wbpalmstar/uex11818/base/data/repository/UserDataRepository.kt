package org.sytavik.wbpalmstar.uex11818.base.data.repository

import androidx.lifecycle.MutableLiveData as c0_2
import androidx.lifecycle.LiveData as z_2
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import app.util.text.ResultWrapper

object UserDataRepository {

    private val mBetWinNotice = c0_2<ResultWrapper<List<TimelineOutput.BetWinNotice>?>>()
    val betWinNotice: z_2<ResultWrapper<List<TimelineOutput.BetWinNotice>?>> get() = mBetWinNotice

    /**
     * A null list still produces a wrapper, so its content may be null.
     */
    fun setBetWinNotice(data: List<TimelineOutput.BetWinNotice>?) {
        mBetWinNotice.postValue(ResultWrapper(data))
    }
}
