/*
 * Turns the Chinese-game play configuration from GameConfigManager into flat, position-numbered
 * item lists, counts bets from the selections held in GardeLixManager, and works out zodiac number
 * sets. The zodiac helpers share one lookup: getAnimalsYear reads the date ranges in
 * AppConfigManager, zodiac uses its result to offset numbers, and checkAnimalsYear stores it in
 * PlayManager.mLiveZodiac. Each getter reads the managers afresh on every call, so results follow
 * whatever they currently hold.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

import android.util.Log
import ex.ExtensionUtil
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.ChineseGameData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.ChineseGameDataItem
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.GamesPlayData

class ChineseGameDataRule {

    /**
     * Builds one ChineseGameData per configured group, keeping config order; an absent config or
     * data list yields an empty list, and a null title becomes an empty string.
     */
    fun getGamePlayData(): MutableList<ChineseGameData> {
        val gameData = mutableListOf<ChineseGameData>()

        GameConfigManager.getCNGamePlayData()?.data?.forEach {
            val data = ChineseGameData()
            data.title = it.title ?: ""
            data.list = getItem(it.items)
            data.style = it.style
            gameData.add(data)
        }

        return gameData
    }

    /**
     * Each string in an entry's dataItems becomes its own item carrying that entry's category,
     * play code, number and line count; null items or null dataItems add nothing.
     */
    fun getItem(items: List<GamesPlayData.PlayItems>?): MutableList<ChineseGameDataItem> {
        val itemList = mutableListOf<ChineseGameDataItem>()
        items?.forEach {
            val cateCode = it.playCateCode
            val playCode = it.playCode
            val number = it.number
            val lineCount = it.lineCount
            val dataItems = it.dataItems
            dataItems?.forEachIndexed { index, value ->
                val repositoryItem = ChineseGameDataItem()
                repositoryItem.content = value
                repositoryItem.playCateCode = cateCode
                repositoryItem.playCode = playCode
                repositoryItem.number = number
                repositoryItem.lineCount = lineCount
                itemList.add(repositoryItem)
            }
        }

        // Positions run 0..n-1 across the whole flattened list, not per entry, so the first item
        // of a second entry continues the count.
        itemList.forEachIndexed { index, item ->
            item.position = index
        }

        return itemList
    }

    fun getGameType(): Int{
        // The type here and the count bounds below fall back to 0 when the config is absent.
        return GameConfigManager.getCNGamePlayData()?.type ?:0
    }

    fun getGameMaxCount(): Int {
        return GameConfigManager.getCNGamePlayData()?.max_count ?: 0
    }

    fun getGameMinCount(): Int {
        return GameConfigManager.getCNGamePlayData()?.min_count ?: 0
    }

    /**
     * Sums bets over every category in the selection map and returns the total as a decimal
     * string, "0" when nothing is selected.
     */
    fun getBetAmountNum(): String {
        var totalAmount = 0
        GardeLixManager.chineseSelectedMap.forEach {
            val cateCode = it.key
            val list = it.value
            // Picks the counting rule that matches the play category
            ExtensionUtil.handlePlayCate(cateCode,
                {
                    // Counts ordered pairs: 3 selections give 3 * 2 = 6 bets.
                    totalAmount += list.size * (list.size - 1)
                },
                {
                    // This adds 1 to the running total.
                    if (list.size >= 5) totalAmount += 1
                },
                {
                    if (list.size >= 2) totalAmount += 1
                },
                {
                    // The last case hands counting to ChineseGameManager with the category and its
                    // selection list.
                    totalAmount += ChineseGameManager().getBetAmountNum(cateCode, list)
                })
        }
        return "$totalAmount"
    }


    // Lists the numbers 1..48 (49 for the year's own zodiac) that belong to the given zodiac
    fun zodiac(zodiac: String?, betEndTime: Long): String {
        if (zodiac.isNullOrEmpty()) {
            return ""
        }
        val liveZodiac = getAnimalsYear(betEndTime)
        val maxCount = if (zodiac == liveZodiac) 49 else 48

        val resultNumbers = StringBuilder()
        val zodiacList = listOf(
            "RAT",
            "OX",
            "TIGER",
            "RABBIT",
            "DRAGON",
            "SNAKE",
            "HORSE",
            "GOAT",
            "MONKEY",
            "ROOSTER",
            "DOG",
            "PIG"
        )

        var primaryIndex = zodiacList.indexOf(liveZodiac)

        // An empty or unrecognised year code falls back to RAT's index, and the target below does
        // the same.
        if (primaryIndex == -1) {
            primaryIndex = 0
        }

        var targetJiIndex = zodiacList.indexOf(zodiac ?: "")

        if (targetJiIndex == -1) {
            targetJiIndex = 0
        }

        // Adding 12 when the target comes after the year keeps the start number within 1..12.
        val effectivePrimaryIndex = if (primaryIndex < targetJiIndex) {
            primaryIndex + zodiacList.size
        } else {
            primaryIndex
        }

        // Example: year DRAGON (4) and target RAT (0) start at 5, giving 05,17,29,41; target SNAKE
        // (5) wraps to 16 - 5 + 1 = 12, giving 12,24,36,48; target DRAGON gives 01,13,25,37,49.
        val startNum = effectivePrimaryIndex - targetJiIndex + 1

        var currentNum = startNum
        while (currentNum <= maxCount) {
            if (resultNumbers.isEmpty()) {
                resultNumbers.append(String.format("%02d", currentNum))
            } else {
                resultNumbers.append(String.format(",%02d", currentNum))
            }
            currentNum += zodiacList.size
        }

        return resultNumbers.toString()
    }

    fun checkAnimalsYear(betEndTime: Long): Boolean{
        val currentZodiac =  getAnimalsYear(betEndTime)
        val localZodiac = PlayManager.mLiveZodiac
        // Returns true and overwrites the shared PlayManager value only when the zodiac differs,
        // so a second call with the same time returns false.
        if (localZodiac != currentZodiac) {
            Log.d("六合彩", "生肖本命年已變更： $localZodiac -> $currentZodiac")
            PlayManager.mLiveZodiac = currentZodiac
            return true
        }
        return false
    }
    fun getAnimalsYear(betEndTime: Long): String {
        var liveZodiac = ""
        // Both range ends are inclusive; every range containing betEndTime appends its code, so no
        // match leaves an empty string.
        AppConfigManager.appConfig.lhc?.lhcAnimalDateList?.forEach {
            val itStartTime = it.startTime
            val itEndTime = it.endTime
            val itZodiac = it.code
            if (betEndTime <= itEndTime && itStartTime <= betEndTime){
                liveZodiac += itZodiac
            }
        }
        Log.d("六合彩", "生肖本命年： $liveZodiac")

        return liveZodiac
    }
    
    fun getWanWeiNumbers(input: String): String?{
        // Accepts only a digit followed by W: "3W" gives "03,13,23,33,43" and "0W" gives
        // "10,20,30,40"; any other input returns null.
        if (input.length == 2 && input.endsWith('W') && input.first().isDigit()) {
            val digitChar = input.first()
            if (digitChar in '0'..'9') {
                val digitValue = digitChar.toString().toInt()

                val numbers: List<Int> = if (digitValue == 0) {
                    listOf(1, 2, 3, 4)
                } else {
                    listOf(0, 1, 2, 3, 4)
                }

                val numbersString = numbers.joinToString(",") { "$it$digitValue" }
                return numbersString.ifEmpty { null }
            }
            Log.d("getWanWeiNumbers", "Invalid digit in input for getWanWeiNumbers: '$input'.")
        } else {
            Log.d("getWanWeiNumbers", "Invalid input format for getWanWeiNumbers: '$input'. Expected '0W'-'9W'.")
        }

        return null
    }

}
