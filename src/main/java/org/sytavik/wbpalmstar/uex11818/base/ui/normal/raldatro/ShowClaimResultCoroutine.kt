/*
 * Suspending wrapper around showClaimResult; claimRewardCoroutine calls it on the main dispatcher.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestClaimResultData

suspend fun RewardRecoveryActivity.showClaimResultCoroutine(data: QuestClaimResultData) {
   showClaimResult(data)
}
