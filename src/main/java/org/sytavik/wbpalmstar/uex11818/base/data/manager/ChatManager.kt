package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals
import java.net.Inet4Address
import java.net.NetworkInterface
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData

/**
 * The chat session: the sign data exchanged for the platform token, the chat configuration of
 * the room (token, role, speaking right, ...), the live-chat credentials kept across restarts,
 * whether the user is in the chat room and whether messages came while he was not, and the
 * user's chat display settings.
 */
object ChatManager {

    private const val KEY_CHAT_SIGN = "key-chat-sign"
    private const val KEY_CHAT_USER_TOKEN = "key-chat-user-token"
    private const val KEY_HIDE_OTHER_BET = "key-chat-hide-other-bet"
    private const val KEY_SHOW_WIN_BET = "key-chat-show-win-bet"

    /** Role type of a chat administrator, who may speak while the room is muted. */
    private const val ROLE_ADMIN = "2"

    /** Role type of a normal member. */
    private const val ROLE_MEMBER = "1"

    private val prefs get() = SharedPreferencesManager(AppGlobals.context)

    /** The sign data of the platform login, exchanged for the chat configuration. */
    @get:JvmName("chatSignDataValue")
    @set:JvmName("chatSignDataAssign")
    var chatSignData: ChatSignData? = null

    fun getChatSignData(): ChatSignData? = chatSignData

    /** The chat configuration of the room the user joined; null until loaded and after logout. */
    @get:JvmName("chatConfigOutputValue")
    @set:JvmName("chatConfigOutputAssign")
    var chatConfigOutput: ChatConfigOutput? = null

    fun getChatConfigOutput(): ChatConfigOutput? = chatConfigOutput

    fun setChatConfigOutput(output: ChatConfigOutput?) {
        chatConfigOutput = output
    }

    /** Messages arrived while the chat room was not showing. */
    var hasUnreadMessage: Boolean = false

    /** The chat room is showing. */
    var inChat: Boolean = false

    fun isInChat(): Boolean = inChat

    // ----------------------------- role and speaking right -----------------------------

    fun isAdmin(): Boolean = chatConfigOutput?.role?.type?.toString() == ROLE_ADMIN

    fun isNormalMember(): Boolean = chatConfigOutput?.role?.type?.toString() == ROLE_MEMBER

    private var speakingBanned = false
    private var chatTimeOpen = true

    /** The user was muted: he may not speak until the ban is lifted. */
    fun setSpeakingBannedState() {
        speakingBanned = true
        applySpeakingRight()
    }

    fun cancelSpeakingBannedState() {
        speakingBanned = false
        applySpeakingRight()
    }

    /** The room opens (true) or closes (false) by its opening hours. */
    fun setChatTimeState(open: Boolean) {
        chatTimeOpen = open
        applySpeakingRight()
    }

    private fun applySpeakingRight() {
        chatConfigOutput?.chatSpeak = chatTimeOpen && !speakingBanned
    }

    // ----------------------------- the user -----------------------------

    fun isUserLogin(): Boolean = LoginManager.isUserLogin()

    /** Guests and logged-out users chat anonymously. */
    fun isAccountAnonymous(): Boolean = !LoginManager.isUserLogin()

    fun getChatUsername(): String = UserDataManager.loginData.userName.orEmpty()

    fun getChatLevelName(): String = UserDataManager.loginData.rechLevel.orEmpty()

    /** The device's IPv4 address on its active network, "" when it has none. */
    fun getIp(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }
            ?.hostAddress
            .orEmpty()
    } catch (e: Exception) {
        ""
    }

    /** Private chat with customer service: chat is on, the service entrance too, and a member is logged in. */
    val isServicePrvChatOpen: Boolean
        get() = AppConfigManager.isChatOpen && AppConfigManager.isServiceEntrance && LoginManager.isUserLogin()

    // ----------------------------- live chat -----------------------------

    /** The platform's room code of the chat sign. */
    fun getRoomCode(): String = chatSignData?.t?.platCode.orEmpty()

    /** The live stream is the live game the user is on. */
    fun getLiveStreamId(): String = GameConfigManager.getLastGameCode()

    fun saveChatSign(chatSign: String?) {
        if (chatSign.isNullOrEmpty()) prefs.remove(KEY_CHAT_SIGN) else prefs.put(KEY_CHAT_SIGN, chatSign)
    }

    fun saveChatUserToken(userToken: String?) {
        if (userToken.isNullOrEmpty()) prefs.remove(KEY_CHAT_USER_TOKEN) else prefs.put(KEY_CHAT_USER_TOKEN, userToken)
    }

    fun getChatUserToken(): String = prefs.get(KEY_CHAT_USER_TOKEN, "")

    fun isChatUserTokenSaved(): Boolean = getChatUserToken().isNotEmpty()

    // ----------------------------- display settings -----------------------------

    /** The user hides other members' bet messages (off until he turns it on). */
    fun loadIsHideOtherBet(): Boolean = prefs.get(KEY_HIDE_OTHER_BET, false)

    /** The room shows win messages (on until the user turns it off). */
    fun loadIsShowWinBet(): Boolean = prefs.get(KEY_SHOW_WIN_BET, true)

    /** Forgets the chat session (logout, kick-out): sign, configuration and live-chat credentials. */
    fun clearChatData() {
        chatSignData = null
        chatConfigOutput = null
        hasUnreadMessage = false
        inChat = false
        speakingBanned = false
        chatTimeOpen = true
        prefs.remove(KEY_CHAT_SIGN)
        prefs.remove(KEY_CHAT_USER_TOKEN)
    }
}
