package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.request.favorite.FavoriteBehaviorRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.favorite.FavoriteListOutput
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Save and remove share the same FavoriteBehaviorRequest type, so one request object can add or
 * remove an item; all three results come wrapped in Response.
 */
interface FavoriteApi {

    //收藏增加
    @POST("/api/front/myFavorite/save")
    suspend fun saveFavorite(@Body param: FavoriteBehaviorRequest): Response<BaseResponseData>

    //收藏查询
    @GET("/api/front/myFavorite/list")
    suspend fun listFavorites(): Response<FavoriteListOutput>

    //收藏移除
    @POST("/api/front/myFavorite/remove")
    suspend fun removeFavorite(@Body param: FavoriteBehaviorRequest): Response<BaseResponseData>

}
