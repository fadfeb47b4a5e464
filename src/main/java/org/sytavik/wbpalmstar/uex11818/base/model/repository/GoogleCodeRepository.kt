package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.GoogleCodeApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BindGoogleCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UnBindGoogleCodeInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.GoogleCodeOutput

/**
 * Google 驗證碼
 */
class GoogleCodeRepository(private val service: GoogleCodeApi) {

    /**
     * 取得用戶的 Google 驗證 key
     */
    suspend fun getGoogleCode(): GoogleCodeOutput = service.getGoogleCodeKey()

    /**
     * 綁定 Google 驗證
     */
    suspend fun bindGoogleCode(
        secretKey: String,
        code: String
    ): BaseResponseData = service.bindGoogleCode(BindGoogleCodeInput(secretKey, code))

    /**
     * 解除綁定 Google 驗證
     */
    suspend fun unBindGoogleCode(
        secretKey: String, code: String
    ): BaseResponseData = service.unbindGoogleCode(UnBindGoogleCodeInput(secretKey, code))
}
