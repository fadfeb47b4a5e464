package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The user's win or loss in a relief fund activity (old endpoint), as the text the server formats, in t. */
class DranoDorUserProfitInfo(val t: String? = null) : BaseResponseData()
