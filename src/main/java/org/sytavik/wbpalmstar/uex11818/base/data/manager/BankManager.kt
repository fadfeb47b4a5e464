/*
 * Keeps shared, app-wide cached state about withdrawal methods and the user's saved accounts.
 * getUwType fetches the method list from the task repository in a coroutine. It rebuilds the
 * per-type totals, caches the crypto, bank card and alipay currency data, then reports to the
 * listener on the main dispatcher. setAlreadyAddData separately counts saved accounts per type.
 * The getters return the cached objects themselves, which stay null or stale until a fetch
 * succeeds; getBankCardCurrency starts that fetch when no bank card currency is cached.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.util.Log
import app.coroutine.CoroutineContextProvider
import app.coroutine.CoroutineLauncher
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UwTypeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput

object BankManager {
    private var mGetUwTypeOutput: UwTypeOutput? = null
    private var mVirtualCurrencyList: ArrayList<String>? = null
    private var mVirtualCurrencyMap: HashMap<String, UwTypeOutput.CurrencyData>? = null
    private var mAlipayCurrencyData: UwTypeOutput.CurrencyData? = null
    /**
     * Keyed by uwType, holding the sum of num over that type's currencies; replaced by a new map
     * on each response, so a map taken earlier from getUwTypeMap keeps old totals.
     */
    private var mLimitMap = HashMap<String, Int>()
    /**
     * Starts as an empty map from init, so getAlreadyAddMap returns an empty map, not null, before
     * setAlreadyAddData runs.
     */
    private var mAlreadyAddHashMap: HashMap<String, Int>? = null
    private var mBankCardCurrency = ""

    /**
     * These keys are var, so changing one changes how both the row counting and the response
     * parsing match uwType strings.
     */
    var TYPE_BANK: String = "bankCard"
    var TYPE_CRYPTO: String = "crypto"
    var TYPE_EWALLET: String = "ewallet"
    var TYPE_C2CWALLET: String = "c2cWallet"
    var TYPE_ALIPAY: String = "alipayTransfer"

    init {
        mAlreadyAddHashMap = HashMap()
    }

    /**
     * Example: rows typed bankCard, bankCard, crypto give bankCard=2, crypto=1 and 0 for the other
     * three keys; rows of any other type are not counted. Null or empty input clears the map
     * instead of writing zeros, so lookups then return null.
     */
    fun setAlreadyAddData(rows: List<UserUwListOutput.BankList>?) {
        if (!rows.isNullOrEmpty()) {
            // A new map is built here, so a map already returned by getAlreadyAddMap does not see
            // these counts.
            mAlreadyAddHashMap = HashMap()
            var bankCardSize = 0
            var cryptoSize = 0
            var ewalletSize = 0
            var c2cWalletSize = 0
            var alipaySize = 0

            for (row in rows) {
                val type = row.uwType
                if (type == TYPE_BANK) bankCardSize++
                else if (type == TYPE_CRYPTO) cryptoSize++
                else if (type == TYPE_EWALLET) ewalletSize++
                else if (type == TYPE_C2CWALLET) c2cWalletSize++
                else if (type == TYPE_ALIPAY) alipaySize++
            }
            mAlreadyAddHashMap?.put(TYPE_BANK, bankCardSize)
            mAlreadyAddHashMap?.put(TYPE_CRYPTO, cryptoSize)
            mAlreadyAddHashMap?.put(TYPE_EWALLET, ewalletSize)
            mAlreadyAddHashMap?.put(TYPE_C2CWALLET, c2cWalletSize)
            mAlreadyAddHashMap?.put(TYPE_ALIPAY, alipaySize)
        } else {
            mAlreadyAddHashMap?.clear()
        }
    }

    fun getAlipayCurrencyData(): UwTypeOutput.CurrencyData? {
        return mAlipayCurrencyData
    }

    fun getVirtualCurrencyList(): ArrayList<String>? {
        return mVirtualCurrencyList
    }

    fun getVirtualCurrencyMap(): HashMap<String, UwTypeOutput.CurrencyData>? {
        return mVirtualCurrencyMap
    }

    fun getUwTypeMap(): HashMap<String, Int> {
        return mLimitMap
    }

    fun getUwTypeOutput(): UwTypeOutput? {
        return mGetUwTypeOutput
    }

    fun getAlreadyAddMap(): HashMap<String, Int>? {
        return mAlreadyAddHashMap
    }

    /**
     * Answers from the cache when it is non-blank. Otherwise it fetches, then calls onSuccess
     * after any successful response, passing a blank string if that response had no bank card
     * entry. On error the listener is not called.
     */
    suspend fun getBankCardCurrency(listener: OnGetCurrencyListener) {
        if (mBankCardCurrency.isNotBlank()) {
            listener.onSuccess(mBankCardCurrency)
        } else {
            getUwType(object : OnResponseListener {
                override fun onResult(response: UwTypeOutput?) {
                    listener.onSuccess(mBankCardCurrency)
                }

                override fun onError(error: ErrorOutput) {
                }
            })
        }
    }

    fun getUwType(onResponseListener: OnResponseListener) = CoroutineLauncher.launchRequest(
        onError = { _, throwable ->
            withContext(Dispatchers.Main + CoroutineContextProvider.context()) {
                Log.e("BankManager", "获取 提现方式 失敗!!!")
                onResponseListener.onError(throwable.toErrorOutput())
            }
        },
        doOnRequest = {
            AppViewModelFactory.getInstance().taskRepository.getUwType()
        },
        doOnResponse = { it ->
            try {
                mGetUwTypeOutput = it
                // Cleared before parsing, so types missing from this response drop out of the
                // totals.
                mLimitMap = HashMap()
                // 類型 (數字) 遞增條件
                if (mGetUwTypeOutput != null) {
                    if (mGetUwTypeOutput?.rows != null) {
                        for (currency in mGetUwTypeOutput?.rows!!) {
                            if (currency.uwType != null && currency.uwType!!.isNotBlank()) {
                                var sum = 0
                                // Example: a type whose currencies have num 3, null and 2 stores
                                // 5.
                                for (data in currency.currencys)
                                    sum += data.num ?: 0
                                mLimitMap[currency.uwType ?: ""] = sum
                            }
                            // Each crypto row rebuilds both caches, so if several crypto rows
                            // arrive only the last one survives. Map keys come from toString, so a
                            // null currency is keyed "null" but is kept out of the list.
                            if (currency.uwType == TYPE_CRYPTO) {
                                mVirtualCurrencyList = ArrayList()
                                mVirtualCurrencyMap = HashMap()
                                for (currencyData in currency.currencys) {
                                    mVirtualCurrencyMap?.put(currencyData.currency.toString(), currencyData)
                                    if (currencyData.currency != null
                                        && mVirtualCurrencyList != null)
                                        mVirtualCurrencyList?.add(currencyData.currency ?: "")
                                }
                            } else if (currency.uwType == TYPE_BANK) {
                                // Only the first currency is kept for bank card and alipay. An
                                // empty currencys list throws here, and the catch below reports it
                                // through onError.
                                mBankCardCurrency = currency.currencys[0].currency.toString()
                            } else if (currency.uwType == TYPE_EWALLET) {
                            } else if (currency.uwType == TYPE_ALIPAY) {
                                mAlipayCurrencyData = currency.currencys[0]
                            }
                        }
                    }
                }
                // The result is delivered only after every cache above is updated, so getters
                // called inside onResult see the new data.
                withContext(Dispatchers.Main + CoroutineContextProvider.context()) {
                    onResponseListener.onResult(mGetUwTypeOutput)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main + CoroutineContextProvider.context()) {
                    Log.e("BankManager", "获取 提现方式 失敗!!!")
                    onResponseListener.onError(e.toErrorOutput())
                }
            }
        },
    )

    interface OnGetCurrencyListener {
        fun onSuccess(currency: String)
    }

    /**
     * onResult can receive null when the repository returns nothing.
     */
    interface OnResponseListener {
        fun onResult(response: UwTypeOutput?)
        fun onError(error: ErrorOutput)
    }
}
