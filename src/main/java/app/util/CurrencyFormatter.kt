package app.util

import app.core.AppGlobals
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

/**
 * 貨幣與數字顯示格式工具。
 *
 * 以 en-US 千分位格式為基底，小數位數預設取自 [AppConfigManager] 的 currencyDecimals。
 * [formatNumber] 與 [formatNumericString] 在 cn 主題下預設不補滿小數位的零。
 */
object CurrencyFormatter {

    /**
     * The pattern groups by three and adds one decimal place per digit. 2 gives ",##0.00", or
     * ",##0.##" without trailing zeros; 0 gives ",##0" with no decimal point.
     */
    fun createDecimalFormat(
        decimalDigits: Int = AppConfigManager.currencyDecimals,
        shouldKeepTrailingZeros: Boolean = true,
        roundingMode: RoundingMode = RoundingMode.FLOOR,
    ): DecimalFormat {
        return DecimalFormat().apply {
            val pattern = buildString {
                append(",##0")
                repeat(decimalDigits) { index ->
                    if (index == 0) {
                        append('.')
                    }
                    append(if (shouldKeepTrailingZeros) '0' else '#')
                }
            }
            // US symbols keep '.' as the decimal separator and ',' as the grouping separator
            // whatever the device locale.
            decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
            // FLOOR rounds toward negative infinity: 1.239 becomes "1.23", but -1.231 becomes
            // "-1.24".
            this.roundingMode = roundingMode
            applyPattern(pattern)
        }
    }

    /**
     * Built once, with the currencyDecimals value read at first access.
     */
    val defaultFormat: DecimalFormat by lazy {
        createDecimalFormat()
    }

    /**
     * 將任意數字格式化為千分位字串，null 視為 0。
     *
     * @param value 要格式化的數值
     * @param decimalDigits 小數位數，預設取自 [AppConfigManager] 的 currencyDecimals
     * @param shouldKeepTrailingZeros 是否補滿小數位的零（例如 1 -> 1.00），
     *   預設在 cn 主題以外為 true
     * @param roundingMode 進位模式，預設為 FLOOR
     */
    fun formatNumber(
        value: Number?,
        decimalDigits: Int = AppConfigManager.currencyDecimals,
        shouldKeepTrailingZeros: Boolean = AppGlobals.instance.countryTheme != "cn",
        roundingMode: RoundingMode = RoundingMode.FLOOR,
    ): String {
        // The shared format is reused only when every argument equals the createDecimalFormat
        // defaults. Any other combination, including the cn theme's default, builds a new one.
        val format =
            if (
                decimalDigits == AppConfigManager.currencyDecimals &&
                shouldKeepTrailingZeros &&
                roundingMode == RoundingMode.FLOOR
            ) {
                defaultFormat
            } else {
                createDecimalFormat(decimalDigits, shouldKeepTrailingZeros, roundingMode)
            }
        return format.format(value ?: 0)
    }

    /**
     * 將數字字串格式化為千分位字串。
     *
     * 若 [raw] 無法轉為數字（例如 "N/A"），則原樣回傳；若為 null 或空白，回傳 "-"。
     *
     * @param raw 欲格式化的數字字串
     * @param decimalDigits 小數位數，預設取自 [AppConfigManager] 的 currencyDecimals
     * @param shouldKeepTrailingZeros 是否補滿小數位的零，預設在 cn 主題以外為 true
     * @param roundingMode 進位模式，預設為 FLOOR
     */
    fun formatNumericString(
        raw: String?,
        decimalDigits: Int = AppConfigManager.currencyDecimals,
        shouldKeepTrailingZeros: Boolean = AppGlobals.instance.countryTheme != "cn",
        roundingMode: RoundingMode = RoundingMode.FLOOR,
    ): String {
        if (raw.isNullOrBlank()) return "-"
        // Commas are stripped so "1,234.5" parses. A value that still is not numeric is returned
        // untrimmed, exactly as given.
        val cleanedRaw = raw.trim().replace(",", "")
        if (cleanedRaw.toDoubleOrNull() == null) return raw

        val parsed = defaultFormat.parse(cleanedRaw) as Number?
        return formatNumber(
            value = parsed,
            decimalDigits = decimalDigits,
            shouldKeepTrailingZeros = shouldKeepTrailingZeros,
            roundingMode = roundingMode,
        )
    }

    /** [formatNumericString] under the name the road-map game's play area calls. */
    fun formatText(
        raw: String?,
        decimalDigits: Int = AppConfigManager.currencyDecimals,
        shouldKeepTrailingZeros: Boolean = AppGlobals.instance.countryTheme != "cn",
        roundingMode: RoundingMode = RoundingMode.FLOOR,
    ): String = formatNumericString(raw, decimalDigits, shouldKeepTrailingZeros, roundingMode)

    /** An amount given as text (e.g. NumberFormatUtil.formatFloorValue's), as formatNumericString shows it. */
    fun formatAmount(amount: String?): String = formatNumericString(amount)

    /**
     * An amount given as text, with the currency's decimals, in the form the deposit order list
     * calls; [grouping] false leaves out the thousands separators ("-" for null or blank).
     */
    fun formatAmount(raw: String?, grouping: Boolean): String =
        formatNumericString(raw).let { if (grouping) it else it.replace(",", "") }

    /**
     * 格式化金額，預設補滿小數位的零。
     */
    fun formatAmount(
        amount: Number,
        decimalDigits: Int = AppConfigManager.currencyDecimals,
        shouldKeepTrailingZeros: Boolean = true,
        roundingMode: RoundingMode = RoundingMode.FLOOR,
    ): String {
        val format =
            if (
                decimalDigits == AppConfigManager.currencyDecimals &&
                shouldKeepTrailingZeros &&
                roundingMode == RoundingMode.FLOOR
            ) {
                defaultFormat
            } else {
                createDecimalFormat(decimalDigits, shouldKeepTrailingZeros, roundingMode)
            }
        return format.format(amount)
    }
}
