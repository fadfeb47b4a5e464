package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/** The amount limits of a deposit channel and the message shown when an amount is outside them. */
data class CheckAmount(
    val maxMoney: Double,
    val minMoney: Double,
    val errorMsg: String,
)
