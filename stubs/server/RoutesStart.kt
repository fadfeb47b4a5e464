// Part of the stand-in for the app's platform server (see StubServer.kt): the start path (host
// discovery, server time, config, update and maintenance files) and accounts (register, login,
// guest login, OTP, token check, logout, passwords) and the user's own data (info, balance).
package server

import java.text.SimpleDateFormat
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.util.Date
import java.util.Locale

object RoutesStart {
    fun install(r: Router, s: State) {
        // ---- A1: host discovery, time, config, versions, maintenance, update files
        r.any("/api/front/domainconfig/appdomain") { c ->
            val code = c.str("platformCode") ?: s.platformCode
            // The domains of the platform: the host asked, then the other known hosts, with the
            // platform's label in front as the app builds it.
            val base = c.host.removePrefix("$code.")
            val hosts = (listOf(base) + StubServer.KNOWN_HOSTS.filter { it != base }).map { "https://$code.$it" }
            okRows(hosts)
        }
        r.any("/api/front/time") { _ -> ok(System.currentTimeMillis()) }
        r.any("/api/front/index/config") { c -> ok(config(c, s)) }
        r.any("/api/front/index/data/versions") { _ -> ok(versions()) }
        r.any("/api/front/index/getIsAvailableCountryIp") { _ -> ok(true) }
        r.any("/static/data/maintain.json") { _ ->
            json(linkedMapOf("maintainStatus" to if (s.maintaining) "1" else "0", "status" to s.maintaining,
                "maintainInfo" to s.maintainInfo, "success" to true, "code" to 0))
        }
        r.any("/wh.html") { _ ->
            Reply(200, "<html><body><h1>Maintenance</h1><p>${s.maintainInfo}</p></body></html>")
        }
        // Update manifests: https://dl{ph|vn|cn}.{host}/platform/{channel}[/vvip]/version-Android.json
        // or /agent/config/{market}.json, and the Cocos bundle's /qwcocos[/test]/ver.json.
        r.any("/platform/**") { c ->
            if (c.path.endsWith(".apk")) Reply(200, "") else json(appUpdate(c, s))
        }
        r.any("/agent/config/{market}") { c -> json(appUpdate(c, s)) }
        r.any("/qwcocos/**") { _ -> json(linkedMapOf("version" to "0", "url" to "", "md5" to "", "force" to false)) }

        // ---- A2: accounts
        r.post("/api/front/index/register") { c -> registerAndLogin(c, s) }
        r.post("/api/front/index/agent/register") { c -> registerAndLogin(c, s) }
        r.post("/api/front/index/quick/register") { c -> registerAndLogin(c, s, otpField = "validAccount") }
        r.post("/api/front/index/thirdChannelLoginRegister") { c -> registerAndLogin(c, s) }
        r.post("/api/front/index/login") { c -> refusedInErrorBody { login(c, s) } }
        r.post("/api/front/fly/login") { c -> login(c, s) }
        r.post("/api/front/index/thirdLoginWithGoogleAuth") { c -> login(c, s) }
        r.any("/api/front/index/loginforguestV2") { _ ->
            val guest = s.register("guest${s.nextId()}", "", guest = true)
            s.post(guest, 2000.0, State.BILL_DEPOSIT, "Trial money")
            ok(loginData(guest, s.newSession(guest), s))
        }
        r.post("/api/front/index/quick/login") { c ->
            val who = c.str("validAccount") ?: ""
            checkOtp(s, who, c.str("securityCode"))
            val account = s.findByName(who) ?: throw Refused(1001, "Account does not exist")
            // CommonLoginOutput carries the login data as a JSON text in t.
            ok(gson.toJson(loginData(account, s.newSession(account), s)))
        }
        r.post("/api/front/index/quick/bind") { c ->
            val account = s.findByName(c.str("userName")) ?: throw Refused(1001, "Account does not exist")
            if (account.password != c.str("password")) throw Refused(1002, "Wrong password")
            account.phone = c.str("validAccount") ?: account.phone
            ok(loginData(account, s.newSession(account), s))
        }
        r.any("/api/front/index/forget/checkQuickRegister") { c ->
            val exists = s.findByName(c.str("loginName") ?: c.str("validAccount") ?: c.str("userName")) != null
            // The forgot-password screen goes on to text a code only for a phone an account has.
            if (exists) ok(true) else fail(1001, "Account does not exist")
        }
        r.any("/api/front/index/checkexistName") { c ->
            val name = c.str("loginName") ?: c.str("userName") ?: c.str("name")
            if (s.findByName(name) != null) fail(1003, "Account already exists") else ok(null)
        }
        r.any("/api/front/index/checktoken") { c ->
            val token = c.str("token") ?: c.token ?: ""
            val account = s.session(token) ?: throw Unauthorized()
            ok(loginData(account, token, s))
        }
        r.any("/api/front/index/logout") { c ->
            c.token?.let { s.endSession(it) }
            ok(null)
        }
        r.any("/api/front/index/sendSms") { c -> sendOtp(s, c.str("phone") ?: "") }
        r.any("/api/front/index/sendOtp") { c -> sendOtp(s, c.str("validAccount") ?: "") }
        r.any("/api/front/index/checkOtp") { c -> checkOtp(s, c.str("validAccount") ?: "", c.str("securityCode")); s.verifiedPhones.add(c.str("validAccount") ?: ""); ok(null) }
        r.any("/api/front/index/forget/checkOtp") { c -> checkOtp(s, c.str("validAccount") ?: "", c.str("securityCode")); ok(null) }
        r.any("/api/front/index/forget/resetPassword") { c ->
            val account = s.findByName(c.str("phoneNumber")) ?: throw Refused(1001, "Account does not exist")
            account.password = c.str("password") ?: throw Refused(1004, "Password is required")
            s.endSessions(account)
            ok(null)
        }
        r.any("/api/front/index/getvalidatecode") { _ -> ok(validateCode(s)) }
        r.any("/api/front/index/agent/getvalidatecode") { _ -> ok(validateCode(s)) }
        // cfgValue "1": the login name's member is bound to Google Authenticator (the login asks its code).
        r.any("/api/front/index/validCodeEnable") { c ->
            val bound = s.findByName(c.str("loginName"))?.googleBound == true
            ok(linkedMapOf("id" to "1", "cfgName" to "enableValidCode", "cfgValue" to if (bound) "1" else "0", "cfgDesc" to "Image code on login",
                "type" to "1", "isShow" to "1", "soft" to "1", "platformId" to s.platformId.toString(), "onlySys" to "0"))
        }
        r.any("/api/front/index/agent/getDefaultZdl") { _ -> ok(linkedMapOf("zdl" to 0.0, "negativeProfit" to 0.0)) }
        // rows: the sign-in channels' app settings (thirdChannel "1" Google, "2" Facebook).
        r.any("/api/front/index/getThirdLoginChannelConfig") { _ ->
            okRows(if (s.facebookSignIn) listOf(linkedMapOf("thirdChannel" to "2", "appId" to "100000000000001",
                "clientToken" to "standin-client-token", "isEnable" to true)) else emptyList())
        }
        r.any("/api/front/index/verifyThirdLoginChannel") { c ->
            // t.status: "1" signed in (tokenInfo: the linked account's login), "2" a new user of
            // that channel (the app offers the first-time settings), "0" refused (not signed by
            // the channel: no hash / token).
            val channel = c.str("thirdLoginChannelName")
            val proof = when (channel) {
                "telegram" -> c.str("telegramAuthHash")
                "google" -> c.str("googleIdToken")
                "facebook" -> c.str("facebookAccessToken")
                else -> null
            }
            // A Facebook token names its Facebook user (what the Graph API's /me tells the real server).
            val account = if (channel == "telegram") c.str("telegramId")?.toLongOrNull()?.let { id -> s.accounts.values.firstOrNull { it.telegramId == id } }
                else if (channel == "facebook") proof?.let { id -> s.accounts.values.firstOrNull { it.facebookId == id } }
                else s.findByName(c.str("email") ?: c.str("userName") ?: c.str("thirdId"))
            ok(when {
                proof.isNullOrBlank() -> linkedMapOf("status" to "0")
                account == null -> linkedMapOf("status" to "2", "bindSource" to channel, "name" to c.str("tgUserName"))
                else -> linkedMapOf("status" to "1", "needGoogleValidCode" to false, "bindSource" to channel,
                    "tokenInfo" to loginData(account, s.newSession(account), s))
            })
        }
        r.any("/api/front/index/visitorDataCollect") { _ -> ok(null) }
        r.any("/api/front/index/visitorDataCollect/user") { c -> c.user; ok(null) }
        r.post("/api/v1/captcha/verify") { c -> ok("captcha-" + (c.str("ticket") ?: c.str("token") ?: s.nextId())) } // t: the ticket the register form sends (CaptchaVerifyOutput)
        r.post("/api/v1/captcha/verify/hcaptcha") { c -> ok("captcha-" + (c.str("token") ?: s.nextId())) }

        // ---- A12 (own data): info, balance, profile changes, passwords
        r.any("/api/front/user/info") { c -> ok(userInfo(c.user, s)) }
        r.any("/api/front/user/money") { c -> ok(c.user.balance) }
        r.post("/api/front/user/updatepwd") { c ->
            val u = c.user
            val old = c.str("oldPassword") ?: c.str("oldPwd") ?: c.str("password")
            if (old != null && old != u.password) throw Refused(1002, "Wrong password")
            u.password = c.str("newPassword") ?: c.str("newPwd") ?: throw Refused(1004, "Password is required")
            ok(null)
        }
        r.post("/api/front/user/updatefundpwd") { c ->
            val u = c.user
            val old = c.str("oldPassword") ?: c.str("oldPwd")
            if (u.fundPassword.isNotEmpty() && old != null && old != u.fundPassword) throw Refused(1002, "Wrong fund password")
            u.fundPassword = c.str("newPassword") ?: c.str("fundPwd") ?: c.str("newPwd") ?: throw Refused(1004, "Password is required")
            ok(null)
        }
        r.post("/api/front/user/editNickName") { c -> c.user.nickName = c.str("nickName") ?: c.user.nickName; ok(null) }
        r.post("/api/front/user/editIconUrl") { c -> c.user.iconUrl = c.str("path")?.let { "https://${c.host}$it" } ?: c.user.iconUrl; ok(null) }
        r.post("/api/front/user/editDateOfBirth") { c -> c.user.dateOfBirth = c.str("dateOfBirth") ?: c.user.dateOfBirth; ok(null) }
        r.post("/api/front/user/setWdUserInfo") { c -> setInfo(c); ok(null) }
        r.post("/api/front/user/setRechargeInfo") { c -> setInfo(c); ok(null) }
        r.any("/api/front/user/hideInfo") { c ->
            val u = c.user
            if (u.fundPassword.isNotEmpty() && c.str("fundPwd") != u.fundPassword) throw Refused(1002, "Wrong fund password")
            ok(linkedMapOf("phone" to u.phone, "email" to u.email, "fullName" to u.fullName))
        }
        r.any("/api/front/user/quick/rebind") { c ->
            val who = c.str("validAccount") ?: ""
            checkOtp(s, who, c.str("securityCode"))
            c.user.phone = who
            ok(null)
        }
        r.any("/api/front/user/bindingThirdChannel") { c -> c.user; ok(null) }
        r.any("/api/front/user/getGoogleCodeKey") { c ->
            val u = c.user
            if (u.googleKey.isEmpty()) u.googleKey = GoogleTotp.newKey(u.userId * 7919 + 123456789)
            ok(u.googleKey) // t: the key (GoogleCodeOutput)
        }
        r.post("/api/front/user/bindGoogleCodeKey") { c -> refusedInErrorBody {
            val u = c.user
            if (c.str("password") != u.password) throw Refused(1002, "Wrong password")
            if (!GoogleTotp.matches(u.googleKey, c.str("googleValidCode"))) throw Refused(1006, "Wrong Google Authenticator code")
            u.googleBound = true; ok(null)
        } }
        r.post("/api/front/user/unbindGoogleCodeKey") { c -> refusedInErrorBody {
            val u = c.user
            if (c.str("password") != u.fundPassword) throw Refused(1002, "Wrong fund password")
            if (!GoogleTotp.matches(u.googleKey, c.str("googleValidCode"))) throw Refused(1006, "Wrong Google Authenticator code")
            u.googleBound = false; ok(null)
        } }
        // An upload is kept under its path (the app reads t.path and joins it to resServerHost) and served there.
        r.any("/api/upload/image") { c ->
            val path = "/upload/${c.user.userId}-${s.nextId()}.jpg"
            s.uploads[path] = c.file("file") ?: throw Refused(1004, "No file")
            ok(linkedMapOf("path" to path, "thumb" to path))
        }
        r.get("/upload/{file}") { c -> s.uploads[c.path]?.let { Reply(200, null, MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(it))) } ?: Reply(404, null) }
    }

    private fun setInfo(c: Call) {
        val u = c.user
        c.str("fullName")?.let { u.fullName = it }
        c.str("phone")?.let { u.phone = it }
        c.str("email")?.let { u.email = it }
        c.str("qq")?.let { u.qq = it }
        c.str("wechat")?.let { u.wechat = it }
        c.str("fundPwd")?.let { if (u.fundPassword.isEmpty()) u.fundPassword = it }
    }

    private fun sendOtp(s: State, who: String): Reply {
        if (who.isBlank()) throw Refused(1005, "Phone or e-mail is required")
        val code = (1000 + (s.nextId() * 7919) % 9000).toString() // 4 digits, as the app's code fields take
        s.otps[who] = code
        return Reply(200, linkedMapOf("code" to 0, "success" to true, "msg" to code, "total" to 0, "t" to null))
    }

    private fun checkOtp(s: State, who: String, code: String?) {
        if (code.isNullOrBlank() || s.otps[who] != code) throw Refused(1006, "Wrong verification code")
    }

    private fun validateCode(s: State): Map<String, Any?> {
        val id = s.nextId()
        return linkedMapOf("validCodeId" to id.toString(), "identity" to id.toString(), "img" to "", "validCode" to "")
    }

    private fun registerAndLogin(c: Call, s: State, otpField: String? = null): Reply {
        val name = c.str("userName") ?: c.str("loginName") ?: c.str("email") ?: throw Refused(1004, "User name is required")
        val password = c.str("password") ?: c.str("loginPassword") ?: throw Refused(1004, "Password is required")
        if (s.findByName(name) != null) throw Refused(1003, "Account already exists")
        // A quick register sends its phone as validAccount with the code, or after checkOtp verified it.
        if (otpField != null && !s.verifiedPhones.remove(c.str(otpField) ?: "")) checkOtp(s, c.str(otpField) ?: "", c.str("securityCode") ?: c.str(otpField))
        val account = s.register(name, password)
        if (otpField != null) c.str(otpField)?.let { account.phone = it }
        c.str("fullName")?.let { account.fullName = it }
        c.str("phone")?.let { account.phone = it }
        c.str("email")?.let { if (it.contains('@')) account.email = it }
        c.str("superId")?.toLongOrNull()?.let { account.superId = it }
        c.str("inviteCode")?.let { code -> account.superId = s.accounts.values.firstOrNull { it.inviteCode == code }?.userId ?: account.superId }
        return ok(loginData(account, s.newSession(account), s))
    }

    /**
     * The app's login (AccountViewModel.login, Response.toErrorOutput) reads a refusal's message
     * from the error body: the refusal comes with an HTTP error status.
     */
    private fun refusedInErrorBody(answer: () -> Reply): Reply = try {
        answer()
    } catch (e: Refused) {
        Reply(400, fail(e.code, e.message ?: "refused").body)
    }

    private fun login(c: Call, s: State): Reply {
        val name = c.str("userName") ?: c.str("loginName") ?: c.str("account")
        val account = s.findByName(name) ?: throw Refused(1001, "Account does not exist")
        if (account.password != (c.str("password") ?: c.str("loginPassword"))) throw Refused(1002, "Wrong password")
        if (s.googleAuthLogin && account.googleBound && !GoogleTotp.matches(account.googleKey, c.str("googleValidCode"))) {
            throw Refused(1006, "Wrong Google Authenticator code")
        }
        return ok(loginData(account, s.newSession(account), s))
    }

    fun loginData(a: Account, token: String, s: State): Map<String, Any?> = linkedMapOf(
        "token" to token,
        "userId" to a.userId,
        "userName" to a.userName,
        "nickName" to a.nickName,
        "fullName" to a.fullName,
        "iconUrl" to a.iconUrl,
        "platformId" to s.platformId,
        "platformCode" to s.platformCode,
        "rechLevel" to a.vipLevel.toString(),
        "testFlag" to if (a.guest) 1 else 0,
        "userType" to if (a.guest) 2 else 1,
        "money" to a.balance,
        "phone" to a.phone,
        "email" to a.email,
        "vipLevel" to a.vipLevel,
        "inviteCode" to a.inviteCode,
        "lastLoginTime" to a.lastLoginTime,
    )

    fun userInfo(a: Account, s: State): Map<String, Any?> = linkedMapOf(
        "userId" to a.userId,
        "userName" to a.userName,
        "nickName" to a.nickName,
        "fullName" to a.fullName,
        "fullNameVerifyStatus" to if (a.fullName.isEmpty()) 0 else 1,
        "iconUrl" to a.iconUrl,
        "email" to a.email,
        "emailVerifyStatus" to if (a.email.isEmpty()) 0 else 1,
        "phone" to a.phone,
        "validPhone" to a.phone,
        "phoneVerifyStatus" to if (a.phone.isEmpty()) 0 else 1,
        "qq" to a.qq,
        "wechat" to a.wechat,
        "dateOfBirth" to a.dateOfBirth,
        "birthVerifyStatus" to if (a.dateOfBirth.isEmpty()) 0 else 1,
        "updatePayPw" to if (a.fundPassword.isEmpty()) 1 else 0,
        "setted" to if (a.fundPassword.isEmpty()) 0 else 1,
        "googleCodeKeyBindStatus" to if (a.googleBound) 1 else 0,
        "hideInfo" to "0",
        "isModfiyOdds" to if (a.userId in s.extra.oddsEditors) "1" else "0",
        "money" to a.balance,
        "rechLevel" to a.vipLevel.toString(),
        "vipLevel" to a.vipLevel,
        "userLevelParam" to a.vipLevel.toString(),
        "platformId" to s.platformId,
        "testFlag" to if (a.guest) 1 else 0,
        "inviteCode" to a.inviteCode,
        "superId" to a.superId,
        "point" to a.points,
        "registerTime" to a.registerTime,
        "lastLoginTime" to a.lastLoginTime,
        "userRebateList" to emptyList<Any>(),
    )

    private fun versions(): Map<String, Any?> = linkedMapOf(
        "oddsVersion" to "1", "thirdDictVersion" to "1", "gameVersion" to "1", "configVersion" to "1",
    )

    private fun appUpdate(c: Call, s: State): Map<String, Any?> = linkedMapOf(
        "version" to s.releasedVersion,
        "miniVersion" to s.minimumVersion,
        "check" to "0",
        // The APK is published on the download host, so the app prompts for a newer version.
        "isUpdateFromFTP" to "1",
        "updateFromFTP" to "1",
        // The host the app keeps for later update checks and the APK download: the one asked,
        // without its dl label.
        "host" to c.host.substringAfter('.'),
        "safeMode" to "0",
        "platformTargetVersionCode" to 0,
        "content" to "",
        "url" to "https://${c.host}${c.path.substringBeforeLast('/')}/cp.apk",
    )

    fun config(c: Call, s: State): Map<String, Any?> {
        val host = c.host
        return linkedMapOf(
            "serverTime" to System.currentTimeMillis(),
            "platformCode" to s.platformCode,
            "platformName" to s.platformName,
            "platformId" to s.platformId,
            "defaultSkin" to "1",
            "newDefaultSkin" to "1",
            "defaultNation" to linkedMapOf("id" to 1, "code" to "vi", "name" to "Viet Nam", "currency" to s.currency),
            "jsonVersions" to versions(),
            "currency" to linkedMapOf("code" to s.currency, "symbol" to "₫", "name" to s.currency),
            "maintainStatus" to if (s.maintaining) "1" else "0",
            "maintainInfo" to s.maintainInfo,
            "enableRegValidCode" to "0",
            "enableValidCode" to "0",
            "enableSmsValidCode" to "0",
            "enableQuickRegister" to "1",
            "worldCupActivity" to if (s.extra.worldCup) "1" else "0",
            "enableLoginCaptcha" to "0",
            "enableRegCaptcha" to "0",
            "enableModifyBank" to "1",
            "enableFundPwd" to "1",
            "isWithdrawalAllowed" to true,
            "minRechMoney" to "10",
            "withDrawBalanceLimit" to "0",
            "mobileAppDownUrl" to "https://$host/download",
            "customerServiceUrl" to "https://$host/service",
            "customerServiceUrl2" to "https://$host/service",
            "registerServiceUrl" to "https://$host/service",
            "lotteryLiveUrl" to "https://$host/live",
            "videoLotteryLiveUrl" to "https://$host/live",
            "chatHost" to "https://chat.${host.substringAfter("${s.platformCode}.")}",
            "chatOpen" to "1",
            "chatAutoLogin" to "1",
            "chatAutoConnect" to "1",
            "notLoginShowChat" to "1",
            "chatMinBetMoney" to "0",
            "liveGameChatState" to 1,
            "resServerHost" to "https://$host",
            "miniGameHost" to "https://$host/minigame",
            "sponsorUrlForPc" to "https://$host/sponsor",
            "telegramBotDomain" to host,
            "captchaServerUrl" to "https://$host",
            "captchaType" to "TC",
            "captchaSiteKey" to "",
            "bottomNavVOList" to s.bottomNav.mapIndexed { i, code -> linkedMapOf("id" to i + 1, "value" to code, "entranceName" to code, "sort" to i + 1, "status" to 1) +
                Catalog.firms.firstOrNull { it.firmCode == s.bottomNavFirms[code] }?.let { mapOf("firmType" to it.firmType, "firmCode" to it.firmCode) }.orEmpty() },
            "favoriteMaxLimit" to 20,
            "pointSystemOpen" to "1",
            "questSystemOpen" to "1",
            "enableYuEBao" to "1",
            "vipFlag" to "1",
            "flyOpen" to "0",
            "rouletteFloatBtn" to 1,
            "cancelOrder" to "1",
            "isModfiyOdds" to "0",
            "timeZone" to "GMT+7",
            "stopBetTime" to "0",
            "hideInfo" to "0",
            "imageList" to s.images.map { linkedMapOf("id" to it.id, "imageType" to it.type, "imageName1" to it.name, "imageSort" to it.id,
                "imageStatus" to 1, "jumpLink" to it.jumpLink, "imageLink" to it.link) },
            // The promo-code page and the rankings: the stand-in holds codes and ranks its players.
            "promoCodeEntrySwitch" to if (s.extra.promoCodes.isEmpty()) "0" else "1",
            "rankingOpen" to "1",
            "liveGameChatImgList" to emptyList<Any>(),
            "dateOfBirth" to "0",
            "enableFullName" to "1",
            "enableEmail" to "1",
            "enablePhone" to "1",
            "disableUserRegistration" to "0",
            "userInfoVerifyFlag" to if (s.userInfoVerify) "1" else "0",
            "registerDepositReminderPopup" to if (s.depositReminder) "1" else "0",
            "enableEasyPay" to if (s.easyPay) "1" else "0",
            "enableWithdrawFullName" to "1",
            "enableTelegramChannel" to if (s.telegramSignIn) "1" else "0",
            "enableFacebookChannel" to if (s.facebookSignIn) "1" else "0",
            "loginAndRegisterPromptWindowSwitch" to if (s.loginPopup) "1" else "0",
            "enableValidPhone" to if (s.phoneLogin) "1" else "0",
            "thirdTransferOpen" to if (s.thirdTransfer) "1" else "0",
            "enableMemberGoogleKey" to if (s.googleAuthLogin) "1" else "0",
            "telegramBotName" to "standin_bot",
            "isWithdrawalDoubleCheck" to false,
            // The agent plan: registration shown, the agent back office and the agents' contacts.
            "agentRegisterFlag" to "1", "agentUrl" to "https://$host/agent",
            "agentPhone" to s.agentPhone, "agentEmail" to "agent@$host", "mainAgentTelegram" to "@standin_agent",
            "today" to SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()),
        )
    }
}
