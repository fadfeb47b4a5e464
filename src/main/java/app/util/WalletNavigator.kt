/*
 * Sends wallet actions (recharge, deposit, withdraw, bank card setup) to their activities after
 * checking login state, guest status and profile completeness, using LoginManager, UserDataManager
 * and AppConfigManager. Every entry point shows the login screen when the user is not logged in,
 * and most also stop guests. A null context silently skips the launch or dialog. Deposit runs a
 * chain of checks: the bank-card check flag, then profile completeness, then a bound card. A
 * failed step shows a confirmation dialog that leads to user info setting or bank card binding,
 * and every deposit-related page is opened with FROM_GLOBAL_DEPOSIT set to true.
 */
package app.util

import android.content.Context
import android.content.Intent
import app.constants.StringRes
import app.core.NavRoutes
import app.dialog.ConfirmDialog
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import androidx.core.os.bundleOf

object WalletNavigator {

    /**
     * Starts true only when a full name exists and its verify status is not "3", and each later
     * check can only turn it false. For example, a name with status "1" but enableWithdrawPhone
     * "1" and an empty phone gives false.
     */
    fun isWithdrawInfoComplete(): Boolean {
        var isWithdrawInfoCompleted: Boolean =
            UserDataManager.userInfo.fullName.isNullOrEmpty().not() && UserDataManager.userInfo.fullNameVerifyStatus != "3"
        // updatePayPw equal to 1 forces the result to incomplete, whatever else is filled in.
        if (UserDataManager.userInfo.updatePayPw == 1) {
            isWithdrawInfoCompleted = false
        }
        // Each contact requirement applies only when its config flag is exactly "1", and any other
        // value skips that check.
        if (AppConfigManager.appConfig.enableWithdrawPhone == "1" && UserDataManager.userInfo.phone.isNullOrEmpty()) {
            isWithdrawInfoCompleted = false
        }
        if (AppConfigManager.appConfig.enableWithdrawQQ == "1" && UserDataManager.userInfo.qq.isNullOrEmpty()) {
            isWithdrawInfoCompleted = false
        }
        if (AppConfigManager.appConfig.enableWithdrawEmail == "1" && UserDataManager.userInfo.email.isNullOrEmpty()) {
            isWithdrawInfoCompleted = false
        }
        if (AppConfigManager.appConfig.enableWithdrawWechat == "1" && UserDataManager.userInfo.wechat.isNullOrEmpty()) {
            isWithdrawInfoCompleted = false
        }
        return isWithdrawInfoCompleted
    }

    fun hasBoundBankCard(): Boolean = UserDataManager.isHasBindBankCard

    /**
     * isTryPlay lets a guest through, but a user who is not logged in still goes to login. Opens
     * the wallet record page in RECHARGE mode.
     */
    fun openRecharge(context: Context?, isTryPlay: Boolean = false) {
        if (LoginManager.isLogin.not()) {
            showLogin(context)
            return
        }
        if (LoginManager.isGuestLogin && isTryPlay.not()) {
            ToastUtil.showToast(context, context?.getString(StringRes.guestAccessDenied))
            return
        }
        if (context != null) {
            val intent = Intent(context, NavRoutes.walletRecordActivity).apply {
                putExtra("key-page-type", NavPage.Companion.WalletRecordPage.RECHARGE)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Unlike recharge and withdraw, this has no try-play exception, so guests are always sent to
     * login.
     */
    fun navigateToDeposit(context: Context?) {
        if (LoginManager.isLogin.not() || LoginManager.isGuestLogin) {
            showLogin(context)
            return
        }
        // When the bank-card check is off, the deposit page opens directly and the profile and
        // card checks are skipped.
        if (LoginManager.isRechargeCheckBankCard.not()) {
            if (context != null) {
                val intent = Intent(context, NavRoutes.moneyAddActivity).apply {
                    putExtras(bundleOf(
                        "FROM_GLOBAL_DEPOSIT" to true))
                }
                context.startActivity(intent)
            }
            return
        }
        // The profile is checked before the card, so a user missing both sees the profile prompt
        // first.
        if (isWithdrawInfoComplete()) {
            if (hasBoundBankCard()) {
                if (context != null) {
                    val intent = Intent(context, NavRoutes.moneyAddActivity).apply {
                        putExtras(bundleOf(
                            "FROM_GLOBAL_DEPOSIT" to true))
                    }
                    context.startActivity(intent)
                }
            } else if (context != null) {
                val text = context.getString(StringRes.bindBankCardPrompt)
                showConfirmDialog(context, text) {
                    openBankDepositPage(context)
                }
            }
        } else if (context != null) {
            val text = context.getString(StringRes.completeUserInfoPrompt)
            showConfirmDialog(context, text) {
                openDepositPageAlt(context)
            }
        }
    }

    /**
     * Despite its name, this opens the bank card binding screen, which is reached after confirming
     * the bind-card prompt.
     */
    fun openBankDepositPage(context: Context) {
        val intent = Intent(context, NavRoutes.bindBankCard).apply {
            putExtras(
                bundleOf(
                    "FROM_GLOBAL_DEPOSIT" to true,
                )
            )
        }
        context.startActivity(intent)
    }

    /**
     * Opens the user info setting screen, which is reached after confirming the incomplete-profile
     * prompt.
     */
    fun openDepositPageAlt(context: Context) {
        val intent = Intent(context, NavRoutes.userInfoSetting).apply {
            putExtras(
                bundleOf(
                    "FROM_GLOBAL_DEPOSIT" to true,
                )
            )
        }
        context.startActivity(intent)
    }

    /**
     * Same gate as openRecharge, but opens the wallet record page in WITHDRAW mode.
     */
    fun openWithdraw(context: Context?, isTryPlay: Boolean = false) {
        if (LoginManager.isLogin.not()) {
            showLogin(context)
            return
        }
        if (LoginManager.isGuestLogin && !isTryPlay) {
            ToastUtil.showToast(context, context?.getString(StringRes.guestAccessDenied))
            return
        }
        if (context != null) {
            val intent = Intent(context, NavRoutes.walletRecordActivity).apply {
                putExtra("key-page-type", NavPage.Companion.WalletRecordPage.WITHDRAW)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Guests are sent to login just like logged-out users. Each extra is added only when its flag
     * is true or backTarget is non-zero, so the receiver sees an absent extra for the defaults.
     */
    fun openBankCardSetup(
        context: Context?,
        isUserSetData: Boolean = false,
        isBindingGA: Boolean = false,
        backTarget: Int = 0,
    ) {
        if (LoginManager.isLogin.not()) {
            showLogin(context)
            return
        }
        if (LoginManager.isGuestLogin) {
            showLogin(context)
            return
        }
        if (context != null) {
            val intent = Intent(context, NavRoutes.moneyGetActivity).apply {
                if (isUserSetData) {
                    putExtra("BankUserSetData", true)
                }
                if (isBindingGA) {
                    putExtra("BankUserSetDataBindingGA", true)
                }
                if (backTarget != 0) {
                    putExtra("BankUserSetDataBackTarget", backTarget)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * 導向提領頁面，並帶入指定目標頁面
     * @param target 指定目標頁面 key
     */
    fun openWithdrawWithTarget(context: Context?, target: String) {
        // Only login is checked here, so guests can reach this page.
        if (LoginManager.isLogin.not()) {
            showLogin(context)
            return
        }
        if (context != null) {
            val intent = Intent(context, NavRoutes.moneyGetActivity).apply {
                putExtra("key_withdraw_target", target)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The dialog cannot be dismissed by a back press or an outside touch, so it closes only
     * through its two buttons.
     */
    private fun showConfirmDialog(context: Context, message: String?, onConfirm: () -> Unit) {
        val dialog = ConfirmDialog(context)
        dialog.setTitle(context.getString(StringRes.confirmDialogTitle))
        dialog.setMessage(message)
        // onConfirm runs before dismiss, so the next page is started while the dialog is still
        // showing.
        dialog.setPositiveListener { view ->
            onConfirm()
            dialog.dismiss()
        }
        dialog.setNegativeListener { view -> dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
}
