/*
 * Forwards the game-favorite list, save and remove calls to FavoriteApi and returns each Retrofit
 * Response as is. The caller must handle the HTTP status and a possible null body.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.FavoriteApi
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.request.favorite.FavoriteBehaviorRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.favorite.FavoriteListOutput
import retrofit2.Response

/**
 * 游戏关注
 */
class FavoriteRepository(private val favoriteService: FavoriteApi) {


    /**
     * 游戏关注列表
     */
    suspend fun getFavoriteList(): Response<FavoriteListOutput> {
        return favoriteService.listFavorites()
    }

    /**
     * 游戏收藏
     */
    suspend fun saveFavorite(request: FavoriteBehaviorRequest): Response<BaseResponseData> {
        return favoriteService.saveFavorite(request)
    }

    /**
     * 游戏取消收藏
     */
    suspend fun removeFavorite(request: FavoriteBehaviorRequest): Response<BaseResponseData> {
        // Uses the same FavoriteBehaviorRequest as saveFavorite; only the endpoint differs.
        return favoriteService.removeFavorite(request)
    }
}
