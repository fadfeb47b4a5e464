package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** One page of the user's points ledger. */
class PointBillOutput : BaseResponseData()
