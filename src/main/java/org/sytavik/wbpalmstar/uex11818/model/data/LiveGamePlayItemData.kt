/*
 * Adds duplicateCountInCombination to the inherited GamePlayItemData state. It turns free-text
 * number input into a selection of zero-padded content numbers, and folds the count into equality
 * and hashing.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayItemData

@JsonClass(generateAdapter = true)
data class LiveGamePlayItemData(
    /**
     * 在组合中出现的重复次数，默认为1
     */
    val duplicateCountInCombination: Int = 1,
) : GamePlayItemData() {

    /**
     * Splits on spaces, then on commas, and keeps tokens whose integer value lies from 1 to
     * contents.size; empty or non-numeric tokens also count as invalid. Example with 10 contents
     * and maxCount 3: "3 5,12 7 9" flags 12, keeps 3, 5, 7 and 9, pads them to 03, 05, 07, 09 and
     * selects only 03, 05, 07, returning true. Blank input, or input with no valid token, leaves
     * the selection unchanged; maxCount must be positive or chunked throws.
     */
    suspend fun normalizeToBetFormat(input: String?) : Boolean {
        var hasInvalidInput = false
        // 如果当前为空字符串或全是空白
        if (input.isNullOrBlank()) return hasInvalidInput
        val numArr = input.split(" ").flatMap { it.split(",") }
        val filteredNumArr = mutableListOf<String>()
        numArr.forEach {
            val number = it.toIntOrNull()
            if (number !in 1..contents.size) {
                hasInvalidInput = true
            }
            if (number in 1..contents.size) {
                filteredNumArr.add(it)
            }
        }
        // 填充0
        val result = filteredNumArr.map {
            var num = it
            if (num.toInt() < 10 && num.length == 1) {
                num = "0$num"
            }
            return@map num
        }.toList()
            // 按最大选择数分组，只取第一组
            .chunked(maxCount)

        if (result.isNotEmpty()) {
            selectedContentSet.clear()
            selectedContentSet.addAll(result[0])
        }
        return hasInvalidInput
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveGamePlayItemData) return false
        if (!super.equals(other)) return false
        return duplicateCountInCombination == other.duplicateCountInCombination
    }

    /**
     * Multiplies the inherited hash by 31 before adding the count, consistent with equals, which
     * also requires the inherited state to match.
     */
    override fun hashCode(): Int {
        return super.hashCode() * 31 + duplicateCountInCombination
    }
}
