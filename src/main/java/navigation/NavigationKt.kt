package navigation

import android.content.Context
import app.util.WalletNavigator
import app.util.navigateToMain
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/** Opens [navPage] on the main screen (see app.util.navigateToMain). */
fun Context.navigateTo(navPage: NavPage) = navigateToMain(this, navPage)

/** The customer service page, as the main screen opens it. */
fun Context.openCustomerService() = navigateToMain(this, NavPage.Others.CustomerService)

/** The deposit screen (see WalletNavigator.openRecharge). */
fun Context.openDeposit() = WalletNavigator.openRecharge(this)

/** The withdraw screen (see WalletNavigator.openWithdraw). */
fun Context.openWithdraw() = WalletNavigator.openWithdraw(this)

/** Opens [navPage] on the main screen, as [navigateTo]. */
fun Context.navigateToPage(navPage: NavPage) = navigateToMain(this, navPage)

/** The deposit screen for [context] (see WalletNavigator.openRecharge). */
fun navigateToDeposit(context: Context?) = WalletNavigator.openRecharge(context)

/** The bank card / withdraw setup screen for [context] (see WalletNavigator.openBankCardSetup). */
fun openBankCardSetup(context: Context?) = WalletNavigator.openBankCardSetup(context)

/** The customer service page for [context], as the main screen opens it. */
@JvmName("openCustomerServiceFor")
fun openCustomerService(context: Context?) = navigateToMain(context, NavPage.Others.CustomerService)
