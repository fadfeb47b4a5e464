/*
 * Holds one sub-play's items and turns their current selections into text for display and for an
 * order summary. clearSelectedContents resets the selection state, while updateBetDisplay and
 * updateBetInfo rebuild the transient lists from it, emptying them first so they reflect only the
 * latest call.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameSubPlayData

@JsonClass(generateAdapter = true)
data class LiveGameSubPlayData(
    override val playItems: List<LiveGamePlayItemData>,
) : GameSubPlayData(playItems) {

    @Transient
    val betInfoList = mutableListOf<String>()

    @Transient
    val displayList = mutableListOf<Pair<String, String>>()

    /**
     * Like displayList, but keeps only picks whose findMaxReward is above zero; an item left with
     * none is dropped.
     */
    @Transient
    val displayMaxRewardList = mutableListOf<Pair<String, String>>()

    override suspend fun clearSelectedContents() {
        uniqueContentSet.clear()
        playItems.forEach { it.clearSelectedContents() }
        // Zeroed together with the cleared selections so the count matches them.
        currentBetCount = 0
    }

    suspend fun updateBetDisplay(showtwo: Boolean) {
        displayMaxRewardList.clear()
        displayList.clear()
        playItems.forEach {

            val contentText =
                when {
                    // Translated labels are used only when showtwo is set and the item has some;
                    // picks are sorted by position in the matching list, so {C, A} from [A, B, C]
                    // reads "A/C", or "A,C" when playCode is JPP.
                    it.selectedI18nContentSet.isNotEmpty() && showtwo -> it.selectedI18nContentSet
                        .sortedBy { s -> it.i18nContents.indexOf(s) }

                    else -> it.selectedContentSet.sortedBy { s -> it.contents.indexOf(s) }
                }.joinToString(if (playCode == "JPP") "," else "/")

            val item =
                if (contentText.isNotBlank()) {
                    it.itemName to contentText
                } else {
                    null
                }

            item?.let(displayList::add)

            val finalContent =
                when {
                    it.selectedI18nContentSet.isNotEmpty() && showtwo -> it.selectedI18nContentSet
                        .filter { s ->
                            val index = it.i18nContents.indexOf(s)
                            // Maps the translated label to the raw content at the same index,
                            // since findMaxReward takes raw contents.
                            val record = it.contents[index]
                            it.findMaxReward(record) > 0.0
                        }
                        .sortedBy { s -> it.i18nContents.indexOf(s) }
                    else -> it.selectedContentSet.filter { s -> it.findMaxReward(s) > 0.0 }
                        .sortedBy { s -> it.contents.indexOf(s) }
                }.joinToString(if (playCode == "JPP") "," else "/")

            val maxRewardItem =
                if (finalContent.isNotBlank()) {
                    it.itemName to finalContent
                } else {
                    null
                }
            maxRewardItem?.let(displayMaxRewardList::add)
        }
    }

    //展示订单结果
    suspend fun updateBetInfo() {
        betInfoList.clear()
        val betInfoList = mutableListOf<String>()

        // With a playCode the whole sub-play becomes one entry: items joined by "|", picks by ",",
        // and an unsatisfied item leaves an empty slot, e.g. "1,3||7".
        if (playCode.isNotBlank()) {
            listOf(playItems.joinToString("|") { playItemContentText(it) }).filter { it.isNotBlank() }
        } else {
            // Otherwise each pick of a satisfied item is its own entry, items in order and picks
            // sorted by content position.
            playItems.map { if (it.isSatisfiedRequirement()) it.selectedContentSet.sortedBy { s -> it.contents.indexOf(s) } else mutableListOf() }
                .forEach {
                    betInfoList.addAll(it)
                }
            betInfoList.filter { it.isNotBlank() }
        }.let {
            this.betInfoList.addAll(it)
        }
    }

    private fun playItemContentText(playItem: LiveGamePlayItemData): String =
        if (playItem.isSatisfiedRequirement()) {
            playItem.selectedContentSet
                .sortedBy { playItem.contents.indexOf(it) }
                .joinToString(",")
        } else {
            ""
        }
}
