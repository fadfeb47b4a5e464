/*
 * Opens a game firm's page and turns a firm's configured debt string into a sub-wallet message.
 * launchZenvoDex looks the firm up in GameConfigManager and returns silently when the data or the
 * firm is missing. It then either opens a URL or opens the game and runs the callback.
 * openZenvoDex opens directly, with no lookup and no callback.
 */
package app.zenvodex

import android.app.Activity
import android.content.Context
import app.constants.StringRes
import app.util.JumpUtil
import java.math.BigDecimal
import java.math.RoundingMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager

object ZenvoDexHelper {

    fun Activity.launchZenvoDex(
        gameType: String?,
        firmCode: String?,
        gameId: String?,
        title: String?,
        function: (()->Unit)? = null
    ) {
        val firm =
            GameConfigManager.zenvoDexData?.gameFirmMap?.get(firmCode) ?: return
        val outward = firm.androidOutward

        // Keeps the open call and the callback together, so the callback runs only on the
        // non-outward path.
        fun open() {
            JumpUtil.openZenvoDex(
                this, title, gameType, firmCode, gameId, null
            )
            function?.invoke()
        }

        // When outward is 1 only the URL opens, titled by title, and function is not invoked.
        if (outward == 1) JumpUtil.openUrl(this, title) else open()
    }

    fun Activity.openZenvoDex(
        gameType: String?,
        firmCode: String?,
        gameId: String?,
        title: String?
    ) {
        JumpUtil.openZenvoDex(
            this, title, gameType, firmCode, gameId, null
        )
    }

    /**
     * 是否有子钱包欠款
     */
    fun buildDebtMessage(
        context: Context,
        gameFirm: String?,
        newLine: Boolean = false
    ): String {
        val debtStr = GameConfigManager.getGameFirmDebete(gameFirm)
        // A debt that parses to zero, such as "0.00", counts as no debt, the same as an empty
        // string.
        return if (debtStr.isNotEmpty() && debtStr.toDouble() != 0.0) {
            if (newLine) {
                context.getString(
                    StringRes.sub_wallet_debt,
                    "\n" + formatAmount(debtStr)
                )
            } else {
                context.getString(
                    StringRes.sub_wallet_debt,
                    " " + formatAmount(debtStr)
                )
            }
        } else {
            context.getString(StringRes.sub_wallet_no_debt)
        }
    }

    @JvmStatic
    fun formatAmount(amount: String?): String {
        // Multiplies by 10000 then divides by 100, a net factor of 100. It then floors to two
        // decimals and drops trailing zeros. For example, "1.23456" gives 123.45, and "0.5" gives
        // 50. FLOOR rounds negatives away from zero, so "-1.234567" gives -123.46.
        return BigDecimal(amount)
            .multiply(BigDecimal(10000))
            .divide(BigDecimal(100))
            .setScale(2, RoundingMode.FLOOR)
            .stripTrailingZeros()
            .toPlainString()
    }
}
