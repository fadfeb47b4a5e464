/*
 * Handles the outcome of a promotion request. Success shows a confirm dialog, and failure shows
 * the activity's error dialog with the returned message. Either way, the rescue fund info is then
 * reloaded.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import app.constants.StringRes
import app.binding.DranoDorBinding
import app.dialog.ConfirmDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager

class PromotionResultHandler(
    private val binding: DranoDorBinding,
    private val activity: DranoDorActivity
) : suspend (Pair<Boolean, String>) -> Unit {
    override suspend fun invoke(result: Pair<Boolean, String>) {
        if (result.first) {
            ConfirmDialog(binding.root.context).apply {
                setTitle(activity.getString(StringRes.dranoDorSuccessTitle))
                setMessage(activity.getString(StringRes.dranoDorSuccessMessage))
                setPositiveText(activity.getString(StringRes.confirm))
                setNegativeText(null)
                // The dialog can be dismissed by touching outside it or pressing back.
                setCanceledOnTouchOutside(true)
                setCancelable(true)
                show()
            }
        } else activity.showErrorDialog(result.second)

        // The reload runs after the dialog is shown, whatever the result. PromotionManager chooses
        // between the V2 fetch and the older fetch by activityType.
        if (PromotionManager.isNewActivity(promotionType = activity.activityType)) {
            activity.viewModel.getRescueFundInfoV2(activity.activityId)
        } else activity.viewModel.getRescueFundInfo(activity.activityId)
    }
}
