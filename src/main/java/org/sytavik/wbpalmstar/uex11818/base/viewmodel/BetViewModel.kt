package org.sytavik.wbpalmstar.uex11818.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository

/**
 * Bets placed from a bet page: a chase (chase/add through [BetRepository.chaseBetAdd]), whose
 * answer comes out of [chaseBetResult]: Success with the server's reply when it reports success,
 * otherwise Error with the server's message (its reply's, else its error body's; a failed call's too).
 */
class BetViewModel(private val betRepository: BetRepository) : ViewModel() {

    private val chaseBetResults = MutableSharedFlow<RepoApiResult<BaseResponseData>>(extraBufferCapacity = 1)

    val chaseBetResult: Flow<RepoApiResult<BaseResponseData>> = chaseBetResults

    fun addChaseBet(input: ChaseBetAddInput) {
        viewModelScope.launch {
            val result = runCatching {
                val response = betRepository.chaseBetAdd(input)
                val body = response.body()
                if (response.isSuccessful && body?.isSuccess() == true) RepoApiResult.Success(body)
                else RepoApiResult.Error(body?.let { ErrorOutput(it.message) } ?: response.toErrorOutput(), body)
            }.getOrElse { RepoApiResult.Error(ErrorOutput(it.message ?: it.toString())) }
            chaseBetResults.emit(result)
        }
    }

    /** [addChaseBet] and [chaseBetResult] under the names the doubling chase calls them. */
    fun chaseBet(input: ChaseBetAddInput) = addChaseBet(input)

    fun getChaseBet(): Flow<RepoApiResult<BaseResponseData>> = chaseBetResult
}
