package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The scheduled red envelope's cycle (general, the user's own, or the reward dates). */
class ScheduledRedEnvelopeGetCycleOutput : BaseResponseData()
