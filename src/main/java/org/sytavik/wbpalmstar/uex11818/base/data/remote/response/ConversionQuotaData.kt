package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** A game wallet row of the transfer screen: the maker's type, names, and its balance as shown. */
class ConversionQuotaData(
    val firmType: String?,
    val firmName: String?,
    val firmShowName: String?,
    val balance: String?
)
