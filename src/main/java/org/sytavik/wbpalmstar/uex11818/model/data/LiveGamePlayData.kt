/*
 * Builds Bet request objects from a live game's sub-plays and gathers their display pairs. It also
 * forwards update calls to each sub-play. The two createBetDataList overloads walk different data:
 * the first walks each sub-play's betInfoList, and the second walks the selected contents of each
 * play item. Odds go on a bet only when PlayManager reports dynamic odds for that play. All
 * per-sub-play work is delegated to LiveGameSubPlayData and its play items.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayData
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.Bet

@JsonClass(generateAdapter = true)
data class LiveGamePlayData(
    override val subPlays: List<LiveGameSubPlayData>
) : GamePlayData(subPlays) {

   /**
    * Makes one bet per option in each sub-play's betInfoList, flattened in sub-play order. The
    * stake argument only feeds the odds lookup; each Bet's stake comes from
    * getMinMoneyOfFirstStroke.
    */
   suspend fun createBetDataList(
        betType: Int,
        stake: Long,
        autoSelect: Boolean = false,
    ): List<Bet> {
        return subPlays.flatMap { subPlayData ->
            subPlayData.betInfoList.map { optionName ->
                // A blank play code falls back to the option itself
                val playCode = subPlayData.playCode.ifBlank { optionName }
                // betCount is 1 when the play code is blank, otherwise the sub-play's
                // currentBetCount.
                Bet(
                    playCode = playCode,
                    cateCode = subPlayData.playCateCode,
                    optionName = optionName,
                    betCount = if (subPlayData.playCode.isBlank()) 1 else subPlayData.currentBetCount,
                    betType = betType,
                    stake = subPlayData.getMinMoneyOfFirstStroke(),
                    singleOdd = if (PlayManager.hasDynamicOdds(subPlayData.gameCode, subPlayData.gameId, subPlayData.playCateCode, playCode)) {
                        // With dynamic odds, playItems must be non-empty, because first() throws
                        // on an empty list.
                        subPlayData.playItems.first().getOdd(subPlayData.playItems.first().contents.indexOf(optionName), stake, autoSelect)
                    } else null
                )
            }
        }
    }

    /**
     * Makes one bet per selected option of each play item. The playCode, betCount and stake rules
     * differ from the other overload.
     */
    suspend fun createBetDataList(
        betType: Int,
        hostName: String,
        guestName: String,
        stake: Long,
    ): List<Bet> {
        return subPlays.flatMap { subPlayData ->
            subPlayData.playItems.flatMap { liveGamePlayItemData ->
                if (!liveGamePlayItemData.isSatisfiedRequirement()) {
                    // Items that fail isSatisfiedRequirement add no bets.
                    emptyList()
                } else {
                    // Orders selections by their position in contents, so selected {C, A} with
                    // contents [A, B, C] gives bets A then C.
                    liveGamePlayItemData.selectedContentSet
                        .sortedBy { liveGamePlayItemData.contents.indexOf(it) }
                        .map { optionName ->
                            val getOddsBlock = { autoSelect: Boolean ->
                                liveGamePlayItemData.getOdd(liveGamePlayItemData.contents.indexOf(optionName), stake, autoSelect)
                            }
                            // Initial odds are queried with autoSelect false. The same lookup is
                            // kept on the bet through getOddsBlock, so it can be rerun with
                            // another flag.
                            Bet(
                                playCode = optionName,
                                cateCode = subPlayData.playCateCode,
                                optionName = optionName,
                                betCount = 1,
                                betType = betType,
                                stake = liveGamePlayItemData.findMinMoneyEachStroke(optionName),
                                singleOdd = if (PlayManager.hasDynamicOdds(liveGamePlayItemData.gameCode, liveGamePlayItemData.gameId, liveGamePlayItemData.playCateCode, liveGamePlayItemData.playCode)) {
                                    getOddsBlock(false)
                                } else null
                            ).apply {
                                // Joins the non-blank host name, guest name and item name with
                                // "-". For example, "Lions", "" and "Total" give "Lions-Total".
                                // The set drops duplicate names, and the result is "" if all three
                                // are blank.
                                displayTitle = setOf(hostName, guestName, liveGamePlayItemData.itemName).filter { it.isNotBlank() }.reduceOrNull { acc, s -> "$acc-$s" } ?: ""
                                // Takes the i18n entry at the option's position in
                                // selectedContentSet. It falls back to optionName when that list
                                // is empty, the index is out of range or the entry is blank.
                                displayInfo = liveGamePlayItemData.selectedI18nContentSet.takeIf { it.isNotEmpty() }?.let { selectedContentSet ->
                                    selectedContentSet.getOrNull(liveGamePlayItemData.selectedContentSet.indexOf(optionName))?.let { displayInfo ->
                                        if (displayInfo.isBlank()) null else displayInfo
                                    }
                                } ?: optionName
                                this.getOddsBlock = getOddsBlock
                            }
                        }
                }
            }
        }
    }

   suspend fun getDisplayFormatList(): List<Pair<String, String>> {
        // Concatenates every sub-play's display pairs in sub-play order.
        return subPlays.flatMap(LiveGameSubPlayData::displayList)
    }

   suspend fun getDisplayMaxRewardFormatList(): List<Pair<String, String>> {
        return subPlays.flatMap(LiveGameSubPlayData::displayMaxRewardList)
    }

   suspend fun updateBetInfo() {
        subPlays.forEach { subPlayData ->
            subPlayData.updateBetInfo()
        }
    }

   /**
    * useMaxReward is passed unchanged to each sub-play's updateBetDisplay.
    */
   suspend fun updateDisplayInfo(useMaxReward: Boolean = true) {
        subPlays.forEach { subPlayDataList ->
            subPlayDataList.updateBetDisplay(useMaxReward)
        }
    }
}
