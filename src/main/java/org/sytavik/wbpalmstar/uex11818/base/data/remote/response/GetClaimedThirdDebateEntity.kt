package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The third-party rebate the user has claimed so far, and, while claiming is cooling down, the
 * seconds left until the next claim (absent when a claim is possible).
 */
class GetClaimedThirdDebateEntity {
    var claimedRebate: Double? = null
    var trialRemainingTime: Int? = null
}
