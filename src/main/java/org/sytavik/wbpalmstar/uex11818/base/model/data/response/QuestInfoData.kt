package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The answer of the quest-centre info path: the head of BaseResponseData and the quest data t.
 */
class QuestInfoData(
    val t: QuestInfoListData? = null
) : BaseResponseData()
