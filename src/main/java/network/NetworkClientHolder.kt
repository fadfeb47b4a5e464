package network

import app.api.GameTimeApi
import app.api.LastLotteryApi

/** The lottery screens' Retrofit services, from the shared client (LazyValue keeps one of each). */
class NetworkClientHolder private constructor() {

    fun gameTimeApi(): GameTimeApi = LazyValue.createService(GameTimeApi::class.java)

    fun lastLotteryApi(): LastLotteryApi = LazyValue.createService(LastLotteryApi::class.java)

    companion object {
        val instance: NetworkClientHolder by lazy { NetworkClientHolder() }
    }
}
