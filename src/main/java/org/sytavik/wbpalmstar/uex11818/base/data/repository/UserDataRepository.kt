package org.sytavik.wbpalmstar.uex11818.base.data.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import app.util.text.ResultWrapper

object UserDataRepository {

    private val mBetWinNotice = MutableLiveData<ResultWrapper<List<TimelineOutput.BetWinNotice>?>>()
    val betWinNotice: LiveData<ResultWrapper<List<TimelineOutput.BetWinNotice>?>> get() = mBetWinNotice

    /**
     * A null list still produces a wrapper, so its content may be null.
     */
    fun setBetWinNotice(data: List<TimelineOutput.BetWinNotice>?) {
        mBetWinNotice.postValue(ResultWrapper(data))
    }

    /**
     * The user's timeline (balance, notices, events), from the shared user repository: the game
     * timeline when logged in, the guest one otherwise. A failed request is tried again up to
     * [retries] more times; the last failure reaches the caller.
     */
    suspend fun getUserMessage(retries: Int): TimelineOutput {
        var left = retries
        while (true) {
            try {
                return AppViewModelFactory.getInstance().repository.getTimeline()
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException || left <= 0) throw e
                left--
            }
        }
    }
}
