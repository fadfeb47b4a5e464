package model

import java.net.URLEncoder

/**
 * The query of an online payment page (/api/front/userrech/onlinepay): the member's token, the
 * channel (payId), the amount, a scratch card's series and code, the operator (bankValue), the
 * deposit activity (actId) and the request signature with its time. [prepare] fixes the fields
 * that go out; [toUrlParamsFormat] gives them as "?name=value&...".
 */
class OnlinePayInfo {
    var token: String = ""
    var payId: String = ""
    var amount: String = ""
    var usdt: String = ""
    var cardSeries: String = ""
    var cardCode: String = ""
    var bankValue: String = ""
    var actId: String = ""
    var signature: String = ""
    var timestamp: String = ""

    private val params = linkedMapOf<String, String>()

    /** Takes the fields as they are now; empty card fields and activity are left out. */
    fun prepare() {
        params.clear()
        params["token"] = token
        params["payId"] = payId
        params["money"] = amount
        if (usdt.isNotEmpty()) params["usdtAmount"] = usdt
        if (cardSeries.isNotEmpty()) params["cardSeries"] = cardSeries
        if (cardCode.isNotEmpty()) params["cardCode"] = cardCode
        params["bankValue"] = bankValue
        if (actId.isNotEmpty()) params["actId"] = actId
        params["x-key"] = signature
        params["xc-tk"] = timestamp
    }

    fun toUrlParamsFormat(): String {
        if (params.isEmpty()) prepare()
        return params.entries.joinToString("&", prefix = "?") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    }
}
