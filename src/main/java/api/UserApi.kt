/*
 * Reads the user's profile, balance and timelines, and changes passwords, birth date, avatar URL,
 * nickname and account info. It also uploads an image as multipart form data to a caller-supplied
 * address. Every call returns its parsed body, so an HTTP error status is thrown from the suspend
 * call.
 */
package api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.SettingUserInfoInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserBalanceData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The Map<String, Any?> bodies of the password calls need this, because Any? would otherwise
 * become a Java wildcard that Retrofit rejects. The String-valued maps would work without it.
 */
@JvmSuppressWildcards
interface UserApi {
    @GET("/api/front/user/info")
    suspend fun getUserInfo(): UserInfoOutput

    @GET("/api/front/user/money")
    suspend fun getMoney(): UserBalanceData

    @GET("/api/front/user/timeline/guest")
    suspend fun getGuestTimeline(): TimelineOutput

    /**
     * The gameId is passed as a query string; the guest timeline above takes no parameters.
     */
    @GET("/api/front/user/timeline/game")
    suspend fun getGameTimeline(@Query("gameId") gameId: String): TimelineOutput

    /**
     * The values are typed Any?, so null entries and mixed types are handed to the converter as
     * given.
     */
    @POST("/api/front/user/updatepwd")
    suspend fun updatePassword(@Body params: Map<String, Any?>): BaseResponseData

    @POST("/api/front/user/updatefundpwd")
    suspend fun updateFundPassword(@Body params: Map<String, Any?>): BaseResponseData

    /**
     * Like editIconUrl and editNickName, this takes a non-null String map, so callers cannot put
     * nulls in it.
     */
    @POST("/api/front/user/editDateOfBirth")
    suspend fun editDateOfBirth(@Body params: Map<String, String>): BaseResponseData

    @POST("/api/front/user/editIconUrl")
    suspend fun editIconUrl(@Body params: Map<String, String>): BaseResponseData

    @POST("/api/front/user/editNickName")
    suspend fun editNickName(@Body params: Map<String, String>): BaseResponseData

    /**
     * 上传图片文件
     * @param url 上传地址
     * @param parts 文本参数
     * @param file 文件参数
     * @return 上传结果
     */
    @Multipart
    @POST
    suspend fun uploadImage(
        @Url url: String,
        @PartMap parts: Map<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): UploadImageOutput

    /**
     * Takes the same SettingUserInfoInput as setRechargeInfo; the two differ only by path.
     */
    @POST("/api/front/user/setWdUserInfo")
    suspend fun setUserInfo(
        @Body input: SettingUserInfoInput
    ): BaseResponseData

    @POST("/api/front/user/setRechargeInfo")
    suspend fun setRechargeInfo(
        @Body input: SettingUserInfoInput
    ): BaseResponseData
}
