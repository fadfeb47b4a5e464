package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType

/**
 * One bonus to collect: the activity it comes from, the day it was earned (statDate), when it
 * expires, and applyType (3 once expired).
 */
class BonusCollectActivity {
    var id: Long? = null
    var activityId: Long? = null
    var activityName: String? = null
    var prizeSpec: String? = null
    var activityType: Int? = null
    var statDate: Long? = null
    var rewardExpireDate: Long? = null
    var applyType: Int? = null

    /** The activity's type, by its legacy or its new code; null when unknown. */
    val activityTypeEnum: ActivityType?
        get() = ActivityType.fromType(activityType.toString()) ?: ActivityType.fromNewType(activityType.toString())
}
