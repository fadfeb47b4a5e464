package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * One page of the latest draws ("/api/front/lottery/lastLotteries/paged").
 */
class LastLotteryByPageOutput : BaseResponseData()
