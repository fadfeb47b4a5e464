/*
 * Keeps the latest bet result in one process-wide LiveData that any screen can observe through
 * betResultResult.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.util.text.ResultWrapper

import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GameSolmeViaResultEntity

object ChineseGameRepository {
    // region [下注结果]
    private val mBetResultEntity =
        MutableLiveData<ResultWrapper<GameSolmeViaResultEntity>>()
    val betResultResult: LiveData<ResultWrapper<GameSolmeViaResultEntity>>
        get() = mBetResultEntity
    var isBetResultEntityLock = false

    fun setBetResultEntity(betResultEntity: GameSolmeViaResultEntity) {
        // setValue must run on the main thread. Each call wraps the entity anew and notifies
        // active observers.
        mBetResultEntity.value = ResultWrapper(betResultEntity)
    }
    // endregion
}
