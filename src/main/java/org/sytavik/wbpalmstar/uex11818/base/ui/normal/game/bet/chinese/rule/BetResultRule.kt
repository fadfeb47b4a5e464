/*
 * Turns a draw's results into display labels for each game family: raw numbers, sums, big/small,
 * odd/even, dragon/tiger, zodiac animals, five-element and niu tags. The parseBetResult* methods
 * read the comma-separated openNum (and, in places, the n1/n2/n5/n11 fields) of
 * LastLotteryOutputData and return one label per number, sometimes followed by summary labels. The
 * parse*SpecialResult and Vn methods take ints that are already parsed and return either a whole
 * list or the single entry picked by position. The class has no fields, so each call builds a
 * fresh list and calls may come in any order. Pieces are parsed with toInt, so a blank or
 * non-numeric piece throws NumberFormatException.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

import calendar.BankCardApiService
import calendar.CalendarUtil
import app.constants.DrawableRes
import util.combinations
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import java.util.Calendar

class BetResultRule {

    /**
     * 根据开奖号码计算每个号码对应的生肖
     */
    fun parseBetResultLHCAnimal(data: LastLotteryOutputData, time: Long): ArrayList<String> {
        // One animal is added per comma-separated piece of openNum, in the same order; a null
        // openNum returns an empty list.
        val list: ArrayList<String> = arrayListOf()
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // This array is used only for the fallback: the lunar year value modulo 12 picks an entry
        // when the year-animal name comes back empty.
        val animals: Array<String> =
            arrayOf("猴", "鸡", "狗", "猪", "鼠", "牛",
                "虎", "猫", "龙", "蛇", "马", "羊")

        // 按年份取生肖，作为生肖年名称为空时的备用值
        val nextYearAnimal = CalendarUtil.solarToLunar(
            BankCardApiService(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH) + 1
            )
        ).year()
        // Name of the zodiac year for the given time; its position in the ordering string below
        // anchors number 1.
        val betYearAnimal = ChineseGameDataRule().getAnimalsYear(time).toChineseAnimalYearName()

        // 生肖年在排序中的位置
        val startIndex = "猪狗鸡猴羊马蛇龙猫虎牛鼠".indexOf(betYearAnimal.ifEmpty {
            animals[nextYearAnimal % (animals.size)]
        })
        val codeBean = data.openNum

        // The index parameter is ignored; each piece must parse as an Int or the call throws.
        codeBean?.split(",")?.forEachIndexed { _, s ->
            var index = startIndex + s.toInt() % 12
            if (index > 12) {
                index -= 12
            }
            if (index <= 0) {
                index += 12
            }
            // Splitting on an empty regex yields a leading empty string, so element 1 is the first
            // character and element 12 the last, which is why index is kept in 1..12. With
            // startIndex 7, element 8 is 龙, so number 1 maps to the year animal itself and number
            // 2 to the next character, 猫.
            list.add("猪狗鸡猴羊马蛇龙猫虎牛鼠".split(Regex("")).toTypedArray()[index])
        }
        return list

    }

    /**
     * Single-number form of the method above, with the same year anchor and 1..12 folding; its
     * arrays use 兔 where the list version uses 猫, and a non-numeric openNum throws.
     */
    fun parseBetResultLHCAnimal(openNum: String, time: Long): String? {
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val animals: Array<String> =
            arrayOf("猴", "鸡", "狗", "猪", "鼠", "牛",
                "虎", "兔", "龙", "蛇", "马", "羊")

        val nextYearAnimal = CalendarUtil.solarToLunar(
            BankCardApiService(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH) + 1
            )
        ).year()

        val betYearAnimal = ChineseGameDataRule().getAnimalsYear(time).toChineseAnimalYearName()
        val startIndex = "猪狗鸡猴羊马蛇龙兔虎牛鼠".indexOf(betYearAnimal.ifEmpty {
            animals[nextYearAnimal % animals.size]
        })
        // Example: year animal 龙 (startIndex 7) and openNum "25": 25 % 12 = 1, so index is 8 and
        // the result is 龙.
        var index = startIndex + openNum.toInt() % 12
        if (index > 12) {
            index -= 12
        }
        if (index <= 0) {
            index += 12
        }
        return "猪狗鸡猴羊马蛇龙兔虎牛鼠".split(Regex("")).toTypedArray()[index]
    }

    /**
     * 判断列表中的所有元素是否相同
     * @param list 要判断的列表
     * @return 如果看所有元素均相同返回 true，否则返回 false
     */
    private fun areAllElementsSame(list: List<String>): Boolean {
        if (list.isEmpty()) return true  // 如果列表为空，视为所有元素相同
        val first = list.firstOrNull()  // 获取第一个元素
        return list.all { it == first }  // 检查所有元素是否都与第一个元素相同
    }


    /**
     * 冠亚和: n1 + n2，n1 为空时为 0
     * 冠亚大小: 大于 11 为大，否则为小
     * 冠亚单双: 偶数为双，奇数为单
     */
    private fun getGuanYa(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        // A null n1 makes the sum 0 even when n2 is set, while a null n2 counts as 0. Example:
        // n1=5, n2=7 gives 12, 大, 双.
        val gy = data.n1?.let { it + (data.n2 ?: 0) } ?: 0
        list.add(gy.toString())
        list.add(if (gy > 11) "大" else "小")
        list.add(if (gy % 2 == 0) "双" else "单")
        return list

    }

    /**
     * 龙虎：前半部分的号码依次与对称位置的号码比较，前者大为龙，否则为虎
     */
    private fun getLongHu(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        // A null openNum gives no entries; an empty string splits into one blank piece, which
        // pairs with itself and also gives none.
        val codeList = data.openNum?.split(",") ?: arrayListOf()
        val size = codeList.size - 1
        codeList.forEachIndexed { index, s ->
            val opposite = size - index // 与 index 对称的角标
            // The loop stops at the middle, so 10 numbers give 5 results (pairs 0-9 through 4-5)
            // and 5 numbers give 2; a middle number in an odd-length list is never compared.
            if (opposite <= index) {
                return list
            }
            // Ties fall to 虎, because only a strictly greater front number is 龙.
            list.add(if (codeList[index].toInt() > codeList[opposite].toInt()) "龙" else "虎")
        }
        return list

    }

    /**
     * 获取牛数字
     */
    @Throws(CloneNotSupportedException::class)
    private fun getNiuNumber(numStr: String): Int {
        val code = numStr.split(",").map { it.toInt() }.toIntArray()
        val sum = code.sum()
        var bestNumber = 0

        for (triple in code.combinations(3)) {
            val tripleSum = triple.sum()
            if (tripleSum % 10 == 0) {
                var remainder = (sum - tripleSum) % 10
                if (remainder == 0) {
                    remainder = 10
                }
                if (remainder > bestNumber) {
                    bestNumber = remainder
                }
            }
        }

        return bestNumber

    }


    /**
     * 根据总和获取波色名称，不在列表中的返回空字符串
     */
    private fun getWaveColor(totalNum: Int): String {
        return when (totalNum) {
            1, 4, 7, 10, 16, 19, 22, 25 -> "绿"
            2, 5, 8, 11, 17, 20, 23, 26 -> "蓝"
            3, 6, 9, 12, 15, 18, 21, 24 -> "红"
            else -> ""
        }
    }


    /**
     * 号码、总和、大小、单双
     * 大小: 总和大于等于 11 为大，否则为小
     * 号码全部相同时，大小与单双均为围
     */
    fun parseBetResultCk3Number(data: LastLotteryOutputData): ArrayList<String> {
        // Result layout: each number as given, then the total, then size, then parity. Example:
        // "1,2,3" gives 1,2,3,6,小,双, and "4,4,4" gives 4,4,4,12,围,围.
        val list: ArrayList<String> = arrayListOf()
        // With a null openNum the list is empty, which areAllElementsSame treats as all-same, so
        // the result is 0, 围, 围.
        val codeNum = data.openNum?.split(",") ?: arrayListOf()
        var total = 0

        codeNum.forEach { item ->
            list.add(item)
            total += item.toInt()
        }

        list.add(total.toString())
        if (areAllElementsSame(codeNum)) {
            list.add("围")
        } else {
            list.add(if (total >= 11) "大" else "小")
        }

        if (areAllElementsSame(codeNum)) {
            list.add("围")
        } else {
            list.add(if (total % 2 == 0) "双" else "单")
        }
        return list
    }


    /**
     * Copies each piece of openNum unchanged without parsing, so nothing here throws; a null
     * openNum returns an empty list. The other plain-number methods below work the same way.
     */
    fun parseBetResultColorNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }

    fun parseBetResultFscK3XodiNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }


    /**
     * A piece of two or more characters that starts with '0' is cut to its last character, so "05"
     * becomes "5" while "10" stays "10".
     */
    fun parseBetResultFt10Number(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            var number = item
            if (number.length > 1) {
                if (number.first() == '0') {
                    number = number.last().toString()
                }
            }
            list.add(number)
        }
        return list
    }


    fun parseBetResultKl8Number(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }


    fun parseBetResultLHCNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }

    /**
     * Same leading-zero trimming as parseBetResultFt10Number.
     */
    fun parseBetResultPk10Number(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            var number = item
            if (number.length > 1) {
                if (number.first() == '0') {
                    number = number.last().toString()
                }
            }
            list.add(number)
        }
        return list

    }

    fun parseBetResultPl3Number(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }

    fun parseBetResultSYXWNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }

    fun parseBetResultSscNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }

    fun parseBetResultSyxwNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }


    /**
     * 冠亚军结果
     */
    fun parseBetResultToGuanYaLongHu(data: LastLotteryOutputData): ArrayList<String> {
        // Entries 0..2 are getGuanYa's sum, size and parity, and the rest are getLongHu's
        // dragon/tiger results in pair order.
        val list: ArrayList<String> = arrayListOf()
        list.addAll(getGuanYa(data))
        list.addAll(getLongHu(data))
        return list

    }


    fun parseBetResultToNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(item)
        }
        return list
    }

    fun parseBetResultToNumberBigOrSmallForCk3(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        // Each number is judged alone, at 11 or more; the Ft10, Pk10, SSC, PL3 and YHD versions
        // differ only in the cut (6, 6, 5, 5, 4).
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() >= 11) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }

    fun parseBetResultToNumberBigOrSmallForFt10(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() >= 6) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }

    fun parseBetResultToNumberBigOrSmallForLhc(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        // 49 is checked first, so it yields 和 rather than 大.
        codeNum?.forEach { item ->
            if (item.toInt() == 49) {
                list.add("和")
            } else if (item.toInt() >= 25) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }

    /**
     * 0 | 1 | 2 | 3 | 4    小
     * 5 | 6 | 7 | 8 | 9     大
     */
    fun parseBetResultToNumberBigOrSmallForPL3(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() >= 5) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }


    fun parseBetResultToNumberBigOrSmallForPk10(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() >= 6) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }


    /**
     * SSC 0 1 2 3 4 小  5 6 7 8 9 大
     */
    fun parseBetResultToNumberBigOrSmallForSSC(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() >= 5) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }

    fun parseBetResultToNumberBigOrSmallForSyxw(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        // 11 is checked first and yields 和; 6 to 10 are 大.
        codeNum?.forEach { item ->
            if (item.toInt() == 11) {
                list.add("和")
            } else if (item.toInt() >= 6) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }

    /**
     * 每个号码大于等于 4 为大，否则为小
     */
    fun parseBetResultToNumberBigOrSmallForYHD(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() >= 4) {
                list.add("大")
            } else {
                list.add("小")
            }
        }
        return list
    }

    fun parseBetResultToOddOrEven(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        // 49 is tested before parity, so it gives 和 even though it is odd.
        codeNum?.forEach { item ->
            if (item.toInt() == 49) {
                list.add("和")
            } else if (item.toInt() % 2 == 0) {
                list.add("双")
            } else {
                list.add("单")
            }
        }
        return list
    }

    fun parseBetResultToOddOrEvenForSyxw(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            if (item.toInt() == 11) {
                list.add("和")
            } else if (item.toInt() % 2 == 0) {
                list.add("双")
            } else {
                list.add("单")
            }
        }
        return list
    }

    /**
     * 总和、大小（大于等于 23 为大）、单双、n1 与 n5 的龙虎，以及 n11 对应的标识
     */
    fun parseBetResultToTotal(data: LastLotteryOutputData): ArrayList<String> {
        // The total comes from openNum, but the dragon/tiger step reads n1 and n5 and the last
        // entry reads n11; these fields are read independently of openNum.
        val list: ArrayList<String> = arrayListOf()
        var total = 0
        data.openNum?.split(",")?.forEach { item ->
            total += item.toInt()
        }
        list.add(total.toString())
        list.add(if (total >= 23) "大" else "小")
        list.add(if (total % 2 == 0) "双" else "单")
        // A null n1 or n5 counts as 0, and equal values give 和. Example: n1=7, n5=3 gives 龙.
        if ((data.n1 ?: 0) > (data.n5 ?: 0)) {
            list.add("龙")
        } else if ((data.n1 ?: 0) == (data.n5 ?: 0)) {
            list.add("和")
        } else {
            list.add("虎")
        }
        // n11 values 1..9 become N1..N9, 10 becomes NH, and anything else, including null, becomes
        // KN, so the list always ends with exactly one such tag.
        when (data.n11) {
            1 -> list.add("N1")
            2 -> list.add("N2")
            3 -> list.add("N3")
            4 -> list.add("N4")
            5 -> list.add("N5")
            6 -> list.add("N6")
            7 -> list.add("N7")
            8 -> list.add("N8")
            9 -> list.add("N9")
            10 -> list.add("NH")
            else -> list.add("KN")
        }
        return list
    }

    /**
     * KL8：总和、大小与单双（总和为 810 时为和），以及总和所在区间对应的五行
     */
    fun parseBetResultToTotalForKL8(data: LastLotteryOutputData): ArrayList<String> {
        // Example: a total of 700 gives 700, 小, 双, 木, and a total of 810 gives 810, 和, 和, 水.
        val list: ArrayList<String> = arrayListOf()
        var total = 0
        data.openNum?.split(",")?.forEach { item ->
            total += item.toInt()
        }
        list.add(total.toString())
        if (total == 810) {
            list.add("和")
        } else {
            list.add(if (total > 810) "大" else "小")
        }
        if (total == 810) {
            list.add("和")
        } else {
            list.add(if (total % 2 == 0) "双" else "单")
        }
        // The ranges are half-open; a total below 210 or above 1410 adds no element, leaving only
        // three entries.
        when (total) {
            in 210 until 696 -> list.add("金")
            in 696 until 764 -> list.add("木")
            in 764 until 856 -> list.add("水")
            in 856 until 924 -> list.add("火")
            in 924 until 1411 -> list.add("土")
        }
        return list
    }


    /**
     * 每个号码大于等于 5 为大，总和大于等于 14 为大
     */
    fun parseBetResultXy28BigOrSmall(data: LastLotteryOutputData): ArrayList<String> {
        // Example: "3,5,6" gives 小, 大, 大 for the numbers, then 大 for the total of 14.
        var number = 0
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(if (item.toInt() >= 5) "大" else "小")
            number += item.toInt()
        }
        list.add(if (number >= 14) "大" else "小")
        return list
    }


    fun parseBetResultXy28Number(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        var number = 0
        codeNum?.forEach { item ->
            list.add(item)
            number += item.toInt()
        }
        // The sum is appended after the pieces, so "3,5,6" gives 3, 5, 6, 14.
        list.add(number.toString())
        return list
    }


    fun parseBetResultXy28OddOrEven(data: LastLotteryOutputData): ArrayList<String> {
        var number = 0
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach { item ->
            list.add(if (item.toInt() % 2 == 0) "双" else "单")
            number += item.toInt()
        }
        // The last entry is the parity of the sum, added after the per-number parities.
        list.add(if (number % 2 == 0) "双" else "单")
        return list
    }

    fun parseBetResultYDHNumber(data: LastLotteryOutputData): ArrayList<String> {
        val list: ArrayList<String> = arrayListOf()
        val codeNum = data.openNum?.split(",")
        codeNum?.forEach {
            list.add(it)
        }
        return list
    }




    /**
     * CK3
     * 总和、大小（大于等于 11 为大）、单双，号码全部相同时大小与单双均为围
     */

    fun parseCk3SpecialResult(openNums: List<Int>): List<String> {
        val res = mutableListOf<String>()
        val total = openNums.sum()
        res.add(total.toString())
        // sameNum starts true, so an empty list counts as all-same and yields 0, 围, 围; otherwise
        // each number is compared with the first, and the loop stops at the first difference.
        var sameNum = true
        for (num in openNums) {
            val first = openNums.firstOrNull()
            if (first == null || num != first) {
                sameNum = false
                break
            }
        }
        if (sameNum) {
            res.add("围")
            res.add("围")
        } else {
            // Example: [1,2,3] gives 6, 小, 双, while [6,6,6] gives 18, 围, 围.
            res.add(if (total >= 11) "大" else "小" )
            res.add(if (total % 2 == 1) "单" else "双")
        }
        return res
    }

    /**
     * PL3
     * 前三个号码大于 4 为大，否则为小
     */
    fun parsePL3SpecialResult(openNums: List<Int>): List<String> {
        // Fewer than three numbers yield an empty list, and numbers past the third are ignored;
        // for Ints, > 4 is the same cut as >= 5.
        if (openNums.size < 3) return ArrayList()
        val res = mutableListOf<String>()
        res.add(if (openNums[0] > 4) "大" else "小")
        res.add(if (openNums[1] > 4) "大" else "小")
        res.add(if (openNums[2] > 4) "大" else "小")
        return res
    }

    /**
     * PK10 / FT10
     * 冠亚和、大小、单双（和为 11 时为和）及前五名的龙虎，按 position 取值
     */
    fun parsePk10AndFt10SpecialResult(openNums: List<Int>, position: Int): String? {
        // Needs ten numbers, and the list always has 8 entries: 0 is the sum of the first two, 1
        // the size, 2 the parity, and 3..7 dragon/tiger for pairs (0,9), (1,8), (2,7), (3,6),
        // (4,5). A position outside 0..7 returns null. Example: 3 and 8 sum to 11, so positions 1
        // and 2 are both 和.
        if (openNums.size < 10) return null
        val res = mutableListOf<String>()
        val total = openNums[0] + openNums[1]
        res.add("$total")
        res.add(if (total == 11) "和" else if (total > 11) "大" else "小" )
        res.add(if (total == 11) "和" else if (total % 2 == 1) "单" else "双" )
        res.add(if (openNums[0] > openNums[9]) "龙" else "虎")
        res.add(if (openNums[1] > openNums[8]) "龙" else "虎")
        res.add(if (openNums[2] > openNums[7]) "龙" else "虎")
        res.add(if (openNums[3] > openNums[6]) "龙" else "虎")
        res.add(if (openNums[4] > openNums[5]) "龙" else "虎")
        return res.getOrNull(position)
    }

    /**
     * 11选5
     * 总和、大小（以 30 为界，等于 30 为和）、单双、首尾号码的龙虎，按 position 取值
     */
    fun parseSYXWSpecialResult(openNums: List<Int>, position: Int): String? {
        // Needs five numbers and builds four entries: sum, size around 30, parity, and first
        // versus fifth. Only the size entry has a 和 case; a total of 30 still gets 双, and an equal
        // first and fifth give 虎.
        if (openNums.size < 5) return null
        val res = mutableListOf<String>()
        val total = openNums.sum()
        res.add("$total")
        // The three branches cover every total, so exactly one size label is added and positions
        // stay aligned.
        if (total == 30) res.add("和") else if (total > 30) res.add("大") else if (total < 30) res.add("小")
        res.add(if (total % 2 == 1) "单" else "双")
        res.add(if (openNums[0] > openNums[4]) "龙" else "虎")
        return res.getOrNull(position)
    }

    /**
     * SSC
     * 总和、大小、单双与牛牛，按 position 取值
     */
    fun parseSscSpecialResult(openNums: List<Int>, position: Int): String? {
        // Requires at least four numbers and sums all of them; the entries are 0 sum, 1 size at
        // 23, 2 parity and 3 the niu label.
        if (openNums.size < 4) return null
        val intArray = openNums.toIntArray()
        val res = mutableListOf<String>()
        val total = openNums.sum()
        res.add("$total")
        res.add(if (total >= 23) "大" else "小")
        res.add(if (total % 2 == 1) "单" else "双" )
        // A result of 1..9 becomes 牛1..牛9, 10 becomes 牛牛, and any other value becomes 无牛.
        when (NNSecNumUtil.getNiuNumber(intArray)) {
            1 -> res.add("牛1")
            2 -> res.add("牛2")
            3 -> res.add("牛3")
            4 -> res.add("牛4")
            5 -> res.add("牛5")
            6 -> res.add("牛6")
            7 -> res.add("牛7")
            8 -> res.add("牛8")
            9 -> res.add("牛9")
            10 -> res.add("牛牛")
            else -> res.add("无牛")
        }
        return res.getOrNull(position)
    }

    /**
     * XY28
     * 总和大于 13 为大，否则为小；单双
     */
    fun parseXY28SpecialResult(totalNum: Int): List<String> {
        // For Ints, > 13 is the same cut as the >= 14 used on totals in
        // parseBetResultXy28BigOrSmall.
        val res = mutableListOf<String>()
        res.add(if (totalNum > 13) "大" else "小")
        res.add(if (totalNum % 2 == 1) "单" else "双")
        return res
    }

    fun parseYDHSpecialResult(openNums: List<Int>, position: Int): String? {
        // Needs six numbers and builds three dragon/tiger entries for pairs (0,5), (1,4), (2,3),
        // picked by position 0..2, otherwise null; ties give 虎.
        if (openNums.size < 6) return null
        val res = mutableListOf<String>()
        res.add(if (openNums[0] > openNums[5]) "龙" else "虎")
        res.add(if (openNums[1] > openNums[4]) "龙" else "虎")
        res.add(if (openNums[2] > openNums[3]) "龙" else "虎")
        return res.getOrNull(position)
    }

    /**
     * 生肖名称对应的图片资源，未知生肖返回 null
     */
    fun String.toAnimalRes(): Int? {
        // Only the twelve listed names map to a resource, and any other string yields null. As a
        // member extension, it can be called only where a BetResultRule is in scope as a receiver.
        return when (this) {
            "牛" -> DrawableRes.ic_animal_ox
            "狗" -> DrawableRes.ic_animal_dog
            "猪" -> DrawableRes.ic_animal_pig
            "猴" -> DrawableRes.ic_animal_monkey
            "羊" -> DrawableRes.ic_animal_goat
            "虎" -> DrawableRes.ic_animal_tiger
            "蛇" -> DrawableRes.ic_animal_snake
            "猫" -> DrawableRes.ic_animal_cat
            "马" -> DrawableRes.ic_animal_horse
            "鸡" -> DrawableRes.ic_animal_rooster
            "鼠" -> DrawableRes.ic_animal_rat
            "龙" -> DrawableRes.ic_animal_dragon
            else -> null
        }
    }
    
    /**
     * 总和、大小（大于等于 23 为大）、单双、首尾号码比较
     */
    fun parseVnSimplePlayResult(openNums: List<Int>): List<String>? {
        // Needs five numbers. Unlike the Chinese-label methods, a tie between first and fifth
        // gives DRAW here. Example: [1,2,3,4,5] gives 15, XIAO, DAN, HO.
        if (openNums.size < 5) return null
        val res = mutableListOf<String>()
        val total = openNums.sum()
        res.add("$total")
        res.add(if (total >= 23) "DA" else "XIAO" )
        res.add(if (total % 2 == 1) "DAN" else "SHUANG")
        res.add(if (openNums[0] > openNums[4]) "RO" else if (openNums[0] == openNums[4]) "DRAW" else "HO")
        return res
    }


    fun parseVncp18VnstBpResult(openNums: Int?): List<String>? {
        // A null value returns null rather than an empty list; 50 or more is DA.
        if(openNums == null) return null
        val res = mutableListOf<String>()
        res.add(if (openNums >= 50) "DA" else "XIAO")
        res.add(if (openNums % 2 == 1) "DAN" else "SHUANG")
        return res
    }

    fun parseVncp18VnstGpResult(openNums: List<Int>): List<String>? {
        // Needs six numbers; a total of exactly 27 gives DRAW for size, while parity has no draw
        // case. Example: [1,2,3,4,5,6] sums to 21, giving XIAO, DAN, HO.
        if (openNums.size < 6) return null
        val res = mutableListOf<String>()
        val total = openNums.sum()
        res.add("$total")
        res.add(if (total > 27) "DA" else if(total == 27) "DRAW" else "XIAO")
        res.add(if (total % 2 == 1) "DAN" else "SHUANG")
        res.add(if (openNums[0] > openNums[5]) "RO" else if (openNums[0] == openNums[5]) "DRAW" else "HO")
        return res
    }
}
