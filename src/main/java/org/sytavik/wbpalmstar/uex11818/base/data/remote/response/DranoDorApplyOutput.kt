package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The answer to a relief fund claim (rescueFund/apply): whether it was granted, and if not, why (message). */
class DranoDorApplyOutput : BaseResponseData()
