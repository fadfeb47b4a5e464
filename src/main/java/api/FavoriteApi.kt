package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.request.favorite.FavoriteBehaviorRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.favorite.FavoriteListOutput
import s00.w_2
import u00.a_2
import u00.f_2
import u00.o_2

/**
 * Save and remove share the same FavoriteBehaviorRequest type, so one request object can add or
 * remove an item; all three results come wrapped in w_2.
 */
interface FavoriteApi {

    //收藏增加
    @o_2("/api/front/myFavorite/save")
    suspend fun saveFavorite(@a_2 param: FavoriteBehaviorRequest): w_2<BaseResponseData>

    //收藏查询
    @f_2("/api/front/myFavorite/list")
    suspend fun listFavorites(): w_2<FavoriteListOutput>

    //收藏移除
    @o_2("/api/front/myFavorite/remove")
    suspend fun removeFavorite(@a_2 param: FavoriteBehaviorRequest): w_2<BaseResponseData>

}
