/*
 * Holds shared in-memory state for a chip betting screen: three observable string-keyed maps of
 * chip amounts (total, unsettled, successfully placed) plus plain status fields. Every setter and
 * clearRecord use setValue, so they must run on the main thread, or LiveData throws.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data.FunnyGameDataItem
import app.util.text.ResultWrapper

object FunnyGameRepository {

    /**
     * The four status fields are plain vars with no synchronization, read and written directly by
     * callers.
     */
    var isKeepChipAndAmount = false

    var nowPlayPage = 0

    var isBetAnimStart = false

    var nowTurnName = ""

    /**
     * 總籌碼下注額
     */
    private val mTotalChipGameData =
        MutableLiveData<ResultWrapper<HashMap<String, FunnyGameDataItem>>>()

    val totalChipGameData: LiveData<ResultWrapper<HashMap<String, FunnyGameDataItem>>> get() = mTotalChipGameData

    /**
     * 未結算籌碼下注額
     */
    private val mUnSettleChipGameData =
        MutableLiveData<ResultWrapper<HashMap<String, FunnyGameDataItem>>>()

    val unSettleChipGameData: LiveData<ResultWrapper<HashMap<String, FunnyGameDataItem>>> get() = mUnSettleChipGameData

    /**
     * 下注成功籌碼下注額
     */
    private val mBetSuccessChipGameData =
        MutableLiveData<ResultWrapper<HashMap<String, FunnyGameDataItem>>>()
    val betSuccessChipGameData: LiveData<ResultWrapper<HashMap<String, FunnyGameDataItem>>> get() = mBetSuccessChipGameData


    /**
     * Resets three of the status fields and replaces all three maps with new empty ones, so
     * observers get an empty map, not null; isBetAnimStart is left as it is.
     */
    fun clearRecord() {
        isKeepChipAndAmount = false
        nowPlayPage = 0
        nowTurnName = ""
        mTotalChipGameData.setValue(ResultWrapper(hashMapOf()))
        mUnSettleChipGameData.setValue(ResultWrapper(hashMapOf()))
        mBetSuccessChipGameData.setValue(ResultWrapper(hashMapOf()))
    }

    /**
     * Each setter replaces the whole map at once and notifies observers of that one map only.
     */
    fun setTotalChipGameData(data: HashMap<String, FunnyGameDataItem>) {
        mTotalChipGameData.setValue(ResultWrapper(data))
    }

    fun setUnSettleChipGameData(data: HashMap<String, FunnyGameDataItem>) {
        mUnSettleChipGameData.setValue(ResultWrapper(data))
    }

    fun setBetSuccessChipGameData(data: HashMap<String, FunnyGameDataItem>) {
        mBetSuccessChipGameData.setValue(ResultWrapper(data))
    }
}
