/*
 * Wraps UserApi for profile, balance, timeline, image upload, payment info and password calls.
 * Most methods forward their input or wrap one value in a single-key map. getTimeline and the two
 * upload methods also read shared state from LoginManager, GameConfigManager, AppConfigManager and
 * UserDataManager, so that state must be set up before these are called.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.UserApi
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.SettingUserInfoInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdateFundPwdNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdatePwdNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserBalanceData

/**
 * 用戶行為
 */
class UserRepository(private val userService: UserApi) {
    /**
     * 取得用戶資訊
     */
    suspend fun getUserInfo(): UserInfoOutput {
        return userService.getUserInfo()
    }

    /**
     * 使用者點赢資訊
     */
    suspend fun getTimeline(): TimelineOutput {
        // Logged-in users get the timeline of the last game they played. Guests get the general
        // guest timeline.
        return if (LoginManager.isLogin()) {
            // If lastGameCode maps to no id, orEmpty turns it into "", and that empty id is still
            // sent.
            val gameId = GameConfigManager.getGameIdByGameCode(GameConfigManager.lastGameCode)?.toString().orEmpty()
            userService.getGameTimeline(gameId)
        } else {
            userService.getGuestTimeline()
        }
    }

    /**
     * 取得使用者餘額資訊
     */
    suspend fun getUserBalance(): UserBalanceData {
        return userService.getMoney()
    }

    /**
     * 更新用戶頭像
     */
    suspend fun updateIconPath(path: String): BaseResponseData {
        // Each profile edit sends a one-entry map keyed by the field name, and the value is not
        // checked.
        return userService.editIconUrl(mapOf("path" to path))
    }

    /**
     * 更新用戶生日
     */
    suspend fun updateDateOfBirth(dateOfBirth: String): BaseResponseData {
        return userService.editDateOfBirth(mapOf("dateOfBirth" to dateOfBirth))
    }

    /**
     * 修改用戶昵稱
     */
    suspend fun updateNickname(nickName: String): BaseResponseData {
        return userService.editNickName(mapOf("nickName" to nickName))
    }

    /**
     * The upload URL is resServerHost plus a fixed path. userId is read from the login data at
     * call time. The file part is always named "upload.jpg", whatever the file is.
     */
    suspend fun uploadImage(file: File): UploadImageOutput {
        return userService.uploadImage(
            "${AppConfigManager.appConfig.resServerHost}/api/upload/image",
            mapOf(
                "projectCode" to "vn".toRequestBody(),
                "platformCode" to "def".toRequestBody(),
                "userId" to UserDataManager.getLoginData().userId.toString().toRequestBody(),
                "expireAfterDays" to "0".toRequestBody(),
                "thumb" to "1".toRequestBody(),
                "size" to "80*80".toRequestBody()
            ),
            MultipartBody.Part.createFormData("file", "upload.jpg", file.asRequestBody())
        )
    }

    /**
     * Sends the same request as uploadImage but without the thumb and size fields.
     */
    suspend fun uploadImageForChat(file: File): UploadImageOutput {
        return userService.uploadImage(
            "${AppConfigManager.appConfig.resServerHost}/api/upload/image",
            mapOf(
                "projectCode" to "vn".toRequestBody(),
                "platformCode" to "def".toRequestBody(),
                "userId" to UserDataManager.getLoginData().userId.toString().toRequestBody(),
                "expireAfterDays" to "0".toRequestBody()
            ),
            MultipartBody.Part.createFormData("file", "upload.jpg", file.asRequestBody())
        )
    }

    suspend fun updateUserRechargeInfo(rechargeInfoInput: SettingUserInfoInput): BaseResponseData {
        return userService.setRechargeInfo(rechargeInfoInput)
    }

    /**
     * Withdraw info goes to setUserInfo and recharge info to setRechargeInfo, though both take the
     * same input type.
     */
    suspend fun updateUserWithdrawInfo(withdrawInfoInput: SettingUserInfoInput): BaseResponseData {
        return userService.setUserInfo(withdrawInfoInput)
    }

    suspend fun updateLoginPwd(updatePwdInput: UpdatePwdNewInput): BaseResponseData {
        // Sends only the input's bodyParams, not the object itself.
        return userService.updatePassword(updatePwdInput.bodyParams)
    }

    suspend fun updateFundPwd(updateFundPwdInput: UpdateFundPwdNewInput): BaseResponseData {
        return userService.updateFundPassword(updateFundPwdInput.bodyParams)
    }
}
