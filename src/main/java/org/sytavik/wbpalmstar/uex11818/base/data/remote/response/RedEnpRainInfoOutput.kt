package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The answer of /api/front/redenp/rain/info: the current red envelope rain round in t (null when
 * there is none), the same form the timeline carries as redEnpRainVO.
 */
class RedEnpRainInfoOutput(
    val t: TimelineOutput.RedEnpRainData? = null
) : BaseOutput()
