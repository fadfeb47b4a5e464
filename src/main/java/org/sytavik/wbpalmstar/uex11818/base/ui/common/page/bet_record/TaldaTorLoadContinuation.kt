/*
 * Builds one page request for the bet record list from the fragment's current state and passes it
 * to the fragment's view model. The CP game menu sends either a dated settle request or an undated
 * unsettle request, filtered by the selected game's gameId when one exists. Any other category
 * sends a third-party order request keyed by the selected menu's code and firmType. Dates come
 * from the start and end text fields, and every request asks for 30 rows.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import app.binding.TaldaTorViewBinding
import app.core.AppGlobals
import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorSettleRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorThirdOrderRequest
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorUnsettleRequest
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

class TaldaTorLoadContinuation(
    private val resetPage: Boolean,
    private val fragment: TaldaTorFragment,
    private val category: HomeFirstLevelMenuCategory,
    private val binding: TaldaTorViewBinding
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The reset runs before any request reads currentPage, so a reset always asks for page 1;
        // otherwise the page already stored is sent as is.
        if (resetPage) {
            fragment.currentPage = 1
        }
        if (category == HomeFirstLevelMenuCategory.GameMenu.CP) {
            // -1 marks "no game selected". The check below turns it into a null filter, while any
            // real id, 0 included, is sent.
            val gameId = fragment.selectedGame?.gameId ?: -1L
            if (fragment.selectedStatus == TaldaTorFragment.TaldaTorStatus.PendingStatus) {
                // The "vi" locale shows dd-MM-yyyy, requests need yyyy-MM-dd
                val startDate = if ("vi" == AppGlobals.countryTheme) {
                    val date = TimeUtil.parseToMillis(binding.tvStartTime.text.toString(), "dd-MM-yyyy")
                    TimeUtil.formatMillis(date, "yyyy-MM-dd")
                } else {
                    binding.tvStartTime.text.toString()
                }
                val endDate = if ("vi" == AppGlobals.countryTheme) {
                    val date = TimeUtil.parseToMillis(binding.tvEndTime.text.toString(), "dd-MM-yyyy")
                    TimeUtil.formatMillis(date, "yyyy-MM-dd")
                } else {
                    binding.tvEndTime.text.toString()
                }
                // The two branches differ only in the first argument; the second stays null in
                // both.
                val settleRequest = if (gameId >= 0) {
                    TaldaTorSettleRequest(
                        gameId,
                        null,
                        startDate,
                        endDate,
                        fragment.currentPage,
                        30
                    )
                } else {
                    TaldaTorSettleRequest(
                        null,
                        null,
                        startDate,
                        endDate,
                        fragment.currentPage,
                        30
                    )
                }
                fragment.viewModel.getTaldaTorSettleList(settleRequest)
            } else {
                // This request carries no dates, so the text fields are not read on this path.
                val unsettleRequest = if (gameId >= 0) {
                    TaldaTorUnsettleRequest(gameId, fragment.currentPage, 30)
                } else {
                    TaldaTorUnsettleRequest(null, fragment.currentPage, 30)
                }
                fragment.viewModel.getTaldaTorUnsettleList(unsettleRequest)
            }
        } else {
            // The same conversion as in the CP branch, so every dated request gets yyyy-MM-dd
            // whatever order the fields display.
            val startDate = if ("vi" == AppGlobals.countryTheme) {
                val date = TimeUtil.parseToMillis(binding.tvStartTime.text.toString(), "dd-MM-yyyy")
                TimeUtil.formatMillis(date, "yyyy-MM-dd")
            } else {
                binding.tvStartTime.text.toString()
            }
            val endDate = if ("vi" == AppGlobals.countryTheme) {
                val date = TimeUtil.parseToMillis(binding.tvEndTime.text.toString(), "dd-MM-yyyy")
                TimeUtil.formatMillis(date, "yyyy-MM-dd")
            } else {
                binding.tvEndTime.text.toString()
            }
            val firstMenu = fragment.selectedGame
            // With no selected menu, code and firmType fall back to empty strings; the third
            // string is always empty.
            val request = TaldaTorThirdOrderRequest(
                firstMenu?.code ?: "",
                firstMenu?.firmType ?: "",
                "",
                startDate,
                endDate,
                fragment.currentPage,
                30
            )
            // Nothing is returned; this call is the branch's only output.
            fragment.viewModel.getTaldaTorThirdOrder(request)
        }
    }
}
