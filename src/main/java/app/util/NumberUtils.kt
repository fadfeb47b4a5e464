/*
 * Numeric helpers for fixed-size combinations, zero-trimming of decimal text, truncating or
 * rounding values, US currency formatting and fallback parsing. combinations seeds
 * combineRecursive with a shared buffer that each recursion level fills one slot of.
 */
package app.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

// All ordered combinations of [select] elements taken from [dataList]
fun combinations(dataList: IntArray, select: Int): MutableList<IntArray> {
    val result: MutableList<IntArray> = ArrayList()
    combineRecursive(result, dataList, 0, IntArray(select), 0)
    return result
}

fun combineRecursive(
    result: MutableList<IntArray>,
    dataList: IntArray,
    start: Int,
    buffer: IntArray,
    bufferIndex: Int
) {
    val bufferSize = buffer.size
    val dataSize = dataList.size
    // The buffer is reused by later branches, so a copy is stored once all slots are filled;
    // select 0 yields one empty array.
    if (bufferIndex + 1 > bufferSize) {
        result.add(buffer.clone())
        return
    }
    // The bound leaves enough elements for the remaining slots; for [1,2,3] and select 2 this
    // yields [1,2], [1,3], [2,3].
    for (i in start until dataSize + bufferIndex + 1 - bufferSize) {
        buffer[bufferIndex] = dataList[i]
        combineRecursive(result, dataList, i + 1, buffer, bufferIndex + 1)
    }
}

fun formatDouble(d: Double): String {
    var s = d.toString()
    if (s.indexOf(".") > 0 && s.indexOf("E") < 0) {
        // Exponent forms such as "1.0E10" skip trimming; 2.50 prints "2.5" and 3.0 prints "3".
        s = s.replace("0+?$".toRegex(), "")//去掉多余的0
        s = s.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
    }
    return s
}

// Extension function to trim trailing zeros after a decimal point
// For example, 1.000 becomes 1, and 1.100 becomes 1.1
fun String.trimZeros():String{
    var s = this
    if (s.indexOf(".") > 0) {
        s = s.replace("0+?$".toRegex(), "")//去掉多余的0
        s = s.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
    }
    return s
}

fun roundToThousands(number: BigDecimal): BigDecimal {
    // Truncates toward zero to a multiple of 1000: 12999 gives 12000 and -1500 gives -1000.
    return number.divide(BigDecimal(1000), 0, RoundingMode.DOWN).multiply(BigDecimal(1000))
}

fun Long?.formatCurrency(pattern: String = "#.00"): String {
    val format = NumberFormat.getCurrencyInstance(Locale.US) as DecimalFormat?
    format?.applyPattern(pattern)
    // A null receiver falls to toString and yields "null"; with "#.00", 5 becomes "5.00".
    return this?.let { format?.format(it) } ?: this.toString()
}

fun Int?.nonZeroOrOne(): Int {
    return if (this == null || this == 0) 1 else this
}

fun round2(d:Double):Double{
    // Rounding the decimal string form makes 2.675 give 2.68 rather than the 2.67 its binary value
    // would.
    val bd = BigDecimal(d.toString())
    return BigDecimal(bd.setScale(2, RoundingMode.HALF_UP).toString()).toDouble()
}

fun round3(d:Double):Double{
    val bd = BigDecimal(d.toString())
    return BigDecimal(bd.setScale(3, RoundingMode.HALF_UP).toString()).toDouble()
}

fun round4(d:Double):Double{
    val bd = BigDecimal(d.toString())
    return BigDecimal(bd.setScale(4, RoundingMode.HALF_UP).toString()).toDouble()
}

fun parseLongSafe(s: String?): Long {
    var value = 0L
    try{
        if(!s.isNullOrEmpty()){
            // Null, empty or unparseable text gives 0.
            value = s.toLong()
        }
    }catch (e: Exception){
        e.printStackTrace()
    }
    return value
}
