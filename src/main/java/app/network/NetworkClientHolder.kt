package app.network

import app.api.BetApi
import network.LazyValue

/**
 * The bet screens' Retrofit service, made once from the shared client (LazyValue) on first use.
 */
object NetworkClientHolder {
    val betApi: BetApi by lazy { LazyValue.createService(BetApi::class.java) }

    fun getInstance(): NetworkClientHolder = this
}
