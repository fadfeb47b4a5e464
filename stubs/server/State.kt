// Part of the stand-in for the app's platform and chat servers (see StubServer.kt): what the server
// holds. Accounts with their passwords, sessions (token -> account), balance and its ledger (every
// deposit, withdrawal, transfer, bet and payout is one bill), bets, bank cards, messages, notices,
// OTP codes, and the chat rooms. Everything starts empty except the platform's own settings.
package server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class Account(
    val userId: Long,
    var userName: String,
    var password: String,
    val guest: Boolean,
) {
    var nickName: String = userName
    var fullName: String = ""
    var phone: String = ""
    var email: String = ""
    var qq: String = ""
    var wechat: String = ""
    var dateOfBirth: String = ""
    var iconUrl: String = ""
    var fundPassword: String = ""
    var inviteCode: String = ""
    var superId: Long? = null
    var googleKey: String = ""
    var googleBound = false
    /** The Telegram user linked to this account (Telegram sign-in), if any. */
    var telegramId: Long? = null
    /** The Facebook user linked to this account (Facebook sign-in), if any. */
    var facebookId: String? = null
    var vipLevel = 0
    var points = 0.0
    var yuebao = 0.0
    val registerTime: Long = System.currentTimeMillis()
    var lastLoginTime: Long = registerTime

    /** Balance in the wallet; changed only through State.post. */
    @Volatile var balance: Double = 0.0

    /** Money held in third-party game wallets, by game maker. */
    val thirdWallets = ConcurrentHashMap<String, Double>()
}

/** One line of an account's ledger. */
class Bill(
    val id: Long,
    val userId: Long,
    val type: Int,
    val typeName: String,
    val amount: Double,
    val balanceAfter: Double,
    val time: Long,
    val remark: String,
)

class Bet(
    val id: Long,
    val orderNo: String,
    val userId: Long,
    val gameId: String,
    val gameName: String,
    val turnNum: String,
    val playId: String,
    val playName: String,
    val betInfo: String,
    val odds: Double,
    val money: Double,
    val time: Long,
) {
    /** 0 unsettled, 1 won, 2 lost, 3 cancelled. */
    @Volatile var status: Int = 0
    @Volatile var winMoney: Double = 0.0
    @Volatile var openNum: String = ""
}

class Notice(val id: Long, val userId: Long?, val title: String, val content: String, val time: Long, val type: Int) {
    @Volatile var read = false
    @Volatile var deleted = false
    /** How the timeline asks the app to show it: 1/2 a toast, 3 a dialog (with a popupType, the pop-up of money moved). */
    @Volatile var msgShowType = 1
    @Volatile var popupType: Int? = null
    @Volatile var popupAmount: Double? = null
}

/**
 * An image the operator sets for the app (the config's imageList): [type] 2 a home banner, 14 the side menu's banner;
 * a tap follows [jumpLink] ("3" the in-app page named by [link], else [link] as an address).
 */
class Image(val id: Int, val type: Int, val name: String, val jumpLink: String, val link: String)

/** A deposit order sent through a channel, pending (status 0) until it is confirmed (1, its amount then credited). */
class DepositOrder(val id: Long, val userId: Long, val amount: Double, val payType: String, val payerName: String, val time: Long) {
    val orderNo get() = "R$id"
    @Volatile var status = 0
    /** The deposit activity (offer) picked with the order, if any ("" for none). */
    @Volatile var rechActId = ""
}

class BankCard(val id: Long, val userId: Long, val bankName: String, val account: String, val holder: String, val type: Int) {
    val addedAt: Long = System.currentTimeMillis()
    @Volatile var isDefault = false
}

class Feedback(val id: Long, val userId: Long, val type: String, val content: String, val time: Long) {
    val replies = CopyOnWriteArrayList<Pair<Long, String>>()
}

class State {
    private val ids = AtomicLong(1000)
    fun nextId(): Long = ids.incrementAndGet()

    val platformCode = "plat1"
    val platformName = "Stand-in platform"
    val platformId = 1L
    val currency = "VND"

    /**
     * Versions the update check reports, as "versionCode_versionName" (the app's own is the
     * manifest's 1 and 1.0.0); the app offers an update when its own is lower.
     */
    var releasedVersion = "1_1.0.0"
    var minimumVersion = "1_1.0.0"
    var maintaining = false

    /** Hosts that are down: a connection to one of them (or a name under it) is refused. */
    val unreachableHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var maintainInfo = ""

    /** The platform asks for the member's withdrawal identity (real name) before a deposit (config userInfoVerifyFlag). */
    var userInfoVerify = false

    /** The deposit reminder pops up after a login (config registerDepositReminderPopup). */
    var depositReminder = false

    /** Quick deposit offered on the home page's floating button (config enableEasyPay). */
    var easyPay = false

    /** Telegram sign-in offered (config enableTelegramChannel with the bot's name). */
    var telegramSignIn = false

    /** Facebook sign-in offered (config enableFacebookChannel, and the Facebook app id in the third-login config). */
    var facebookSignIn = false

    /** The login / register pop-up instead of the login and register screens (config loginAndRegisterPromptWindowSwitch). */
    var loginPopup = false

    /** Phones verified by texted codes: the login page offers the phone login (config enableValidPhone). */
    var phoneLogin = false

    /** The makers let guests in: a logged-out tap logs into their games as a guest (firm guestOpen 2), a trial account plays them (enableDemo 2). */
    var guestGames = false

    /** A game login moves the member's wallet into that maker's game wallet (config thirdTransferOpen "1"). */
    var thirdTransfer = false

    /** A member bound to Google Authenticator gives its code at login (config enableMemberGoogleKey). */
    var googleAuthLogin = false

    /** The agents' phone in the config (the join-cooperation page lists it). */
    var agentPhone = "0901234567"

    /** The bottom bar's items (config bottomNavVOList values; the app shows at most six). */
    var bottomNav = listOf("HOME", "FUNDS", "DISCOVER", "MINE")

    /** The maker (firm code) a bar item names, by item value (e.g. "DZ": its maker's electronic games). */
    val bottomNavFirms = ConcurrentHashMap<String, String>()

    val accounts = ConcurrentHashMap<Long, Account>()
    private val sessions = ConcurrentHashMap<String, Long>()
    val bills = CopyOnWriteArrayList<Bill>()
    val bets = CopyOnWriteArrayList<Bet>()
    /** Chase orders (RoutesChase): their turns are bets of [bets]. */
    val chases = CopyOnWriteArrayList<Chase>()
    val notices = CopyOnWriteArrayList<Notice>()
    /** The operator's images in the config (banners). */
    val images = CopyOnWriteArrayList<Image>()
    val bankCards = CopyOnWriteArrayList<BankCard>()
    val feedbacks = CopyOnWriteArrayList<Feedback>()
    val favorites = ConcurrentHashMap<Long, MutableSet<String>>()
    val readActivities = ConcurrentHashMap<Long, MutableSet<String>>()
    /** Uploaded images by their path (RoutesStart's /api/upload/image). */
    val uploads = ConcurrentHashMap<String, ByteArray>()

    /** OTP codes sent, by phone/e-mail: the code is returned in the send answer's msg too. */
    val otps = ConcurrentHashMap<String, String>()

    /** Phones whose one-time code was checked (checkOtp) and not used yet by a quick register. */
    val verifiedPhones: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Draws: game id -> turn number -> open numbers. */
    val draws = ConcurrentHashMap<String, MutableMap<String, String>>()

    val chat = Chat(this)

    fun findByName(name: String?): Account? =
        if (name.isNullOrBlank()) null else accounts.values.firstOrNull { it.userName.equals(name, ignoreCase = true) || (it.phone.isNotEmpty() && it.phone == name) || (it.email.isNotEmpty() && it.email == name) }

    fun register(userName: String, password: String, guest: Boolean = false): Account {
        val account = Account(nextId(), userName, password, guest)
        account.inviteCode = (100000 + account.userId).toString()
        accounts[account.userId] = account
        return account
    }

    fun newSession(account: Account): String {
        val token = UUID.randomUUID().toString().replace("-", "")
        sessions[token] = account.userId
        account.lastLoginTime = System.currentTimeMillis()
        return token
    }

    fun session(token: String): Account? = sessions[token]?.let { accounts[it] }

    fun endSession(token: String) { sessions.remove(token) }

    fun endSessions(account: Account) { sessions.entries.removeIf { it.value == account.userId } }

    /**
     * Moves money in or out of an account's wallet and writes the ledger line. A debit larger
     * than the balance is refused with the code the app shows as "not enough balance".
     */
    @Synchronized
    fun post(account: Account, amount: Double, type: Int, typeName: String, remark: String = ""): Bill {
        if (amount < 0 && account.balance + amount < -0.000001) throw Refused(2001, "Insufficient balance")
        account.balance = Math.round((account.balance + amount) * 100) / 100.0
        val bill = Bill(nextId(), account.userId, type, typeName, amount, account.balance, System.currentTimeMillis(), remark)
        bills.add(bill)
        return bill
    }

    val depositOrders = CopyOnWriteArrayList<DepositOrder>()

    /** Holds a deposit order pending; the balance is unchanged until [confirmDeposit]. */
    fun holdDeposit(account: Account, amount: Double, payType: String, payerName: String): DepositOrder =
        DepositOrder(nextId(), account.userId, amount, payType, payerName, System.currentTimeMillis()).also { depositOrders.add(it) }

    /** Confirms a pending order: its amount goes to the balance as a deposit. */
    fun confirmDeposit(order: DepositOrder): Bill {
        check(order.status == 0) { "Order ${order.orderNo} is not pending" }
        order.status = 1
        val bill = post(accounts.getValue(order.userId), order.amount, BILL_DEPOSIT, "Deposit", order.payType)
        // The deposit bonus picked with the order (RoutesFunds' one offer): 5% of it, at most 500, from a deposit of 100.
        if (order.rechActId == RoutesPromo.RECHARGE.toString() && order.amount >= 100) post(accounts.getValue(order.userId), Math.min(order.amount * 0.05, 500.0), BILL_REWARD, "Deposit bonus", order.orderNo)
        return bill
    }

    fun billsOf(account: Account): List<Bill> = bills.filter { it.userId == account.userId }.sortedByDescending { it.time }

    fun betsOf(account: Account): List<Bet> = bets.filter { it.userId == account.userId }.sortedByDescending { it.time }

    fun noticesOf(account: Account?): List<Notice> =
        notices.filter { !it.deleted && (it.userId == null || it.userId == account?.userId) }.sortedByDescending { it.time }

    companion object {
        const val BILL_DEPOSIT = 1
        const val BILL_WITHDRAW = 2
        const val BILL_BET = 3
        const val BILL_PAYOUT = 4
        const val BILL_TRANSFER_OUT = 5
        const val BILL_TRANSFER_IN = 6
        const val BILL_REWARD = 7
        const val BILL_CANCEL = 8

        val BILL_TYPES = linkedMapOf(
            BILL_DEPOSIT to "Deposit", BILL_WITHDRAW to "Withdrawal", BILL_BET to "Bet",
            BILL_PAYOUT to "Payout", BILL_TRANSFER_OUT to "Transfer out", BILL_TRANSFER_IN to "Transfer in",
            BILL_REWARD to "Reward", BILL_CANCEL to "Bet cancelled",
        )
    }
}
