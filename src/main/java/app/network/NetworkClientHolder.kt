package app.network

import app.api.BetApi
import app.api.FollowApi
import network.LazyValue

/**
 * The bet screens' Retrofit services (bets and bet-plan following), made once from the shared client (LazyValue) on first use.
 */
object NetworkClientHolder {
    val betApi: BetApi by lazy { LazyValue.createService(BetApi::class.java) }

    val followApi: FollowApi by lazy { LazyValue.createService(FollowApi::class.java) }

    fun getInstance(): NetworkClientHolder = this
}
