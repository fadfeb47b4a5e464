package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam

/** One turn of a chase: the turn number and the multiple bet on it. */
class ChaseBets(
    val turnNum: String?,
    val multiple: Int?,
)
