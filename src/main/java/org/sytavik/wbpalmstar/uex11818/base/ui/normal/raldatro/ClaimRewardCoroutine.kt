/*
 * Computes the claim result on the calling dispatcher, then switches to the main thread to display
 * it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RewardRecoveryActivity.claimRewardCoroutine() =
   viewModel.calculateClaimResult(rewardInfo.claimId()).let { result ->
      withContext(Dispatchers.Main) {
         showClaimResultCoroutine(result)
      }
   }
