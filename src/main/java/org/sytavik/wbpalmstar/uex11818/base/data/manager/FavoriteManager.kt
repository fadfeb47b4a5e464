/*
 * Keeps an in-memory record of favorited games of three kinds, each in its own map keyed by
 * identity fields, plus a merged list, allGameList, for display. updateFavoriteData replaces all
 * three maps from a server result, and updateAllGameList rebuilds allGameList from them.
 * toggleFavorite changes a map at once, then patches allGameList and calls back inside a coroutine
 * launched on GlobalScope. Every list is ordered newest first by favoriteTime read as a
 * millisecond number, with null or unparsable times sorting as 0. The mutex is always held by
 * updateFavoriteData and, when free, by the two list-refresh methods, while single toggles never
 * take it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import coroutine.AppDispatchers
import ex.ExtensionUtil
import app.core.NavRoutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.favorite.FavoriteOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

object FavoriteManager  {

    /**
     * Keyed by gameId, which is nullable, so all games with a null id share one slot and each
     * replaces the last.
     */
    private val gameMap = mutableMapOf<Long?, NavGameInfoOutput.Game>()
    /**
     * Keyed by the (firmType, firmCode) pair; two firms with equal pairs count as one favorite.
     */
    private val gameFirmMap = mutableMapOf<Pair<String?, String?>, ZenvoDexOutput.GameFirm>()
    /**
     * Keyed by (firmType, firmCode, gameCode); an entry differing in any one of the three is a
     * separate favorite.
     */
    private val thirdDictMap = mutableMapOf<Triple<String?, String?, String?>, ZenvoDexOutput.ThirdDict>()
    private val mutex = Mutex()

    /**
     * Counts only the three maps, not allGameList, so the limit check in toggleFavorite works
     * before the merged list has ever been built.
     */
    val currentFavoriteSize: Int
        get() = gameMap.size + gameFirmMap.size + thirdDictMap.size

    /**
     * Stays null until updateAllGameList first runs; while null, the toggles leave it alone and
     * only the maps change.
     */
    var allGameList: MutableList<BaseGame>? = null
        private set

    fun isFavorite(data: BaseGame): Boolean {
        // Picks the overload by runtime type; a BaseGame of any other subtype is never a favorite.
        return when (data) {
            is NavGameInfoOutput.Game -> isFavorite(data)
            is ZenvoDexOutput.GameFirm -> isFavorite(data)
            is ZenvoDexOutput.ThirdDict -> isFavorite(data)
            else -> false
        }
    }

    /**
     * @return true - 已刷新
     *         false - 未刷新
     */
    fun toggleFavorite(data: BaseGame, isFavorite: Boolean, onToggleFavoriteDone: ((Boolean) -> Unit)? = null): Boolean {
        // A null limit means no cap. Example: with a limit of 50 and 50 stored favorites, adding
        // returns false and changes nothing, while removing is always let through.
        val favoriteMaxLimit = AppConfigManager.getAppConfig().favoriteMaxLimit
        if (isFavorite && favoriteMaxLimit != null && currentFavoriteSize >= favoriteMaxLimit) {
            return false
        }
        // Any other subtype matches no branch, so nothing changes, yet the method still returns
        // true.
        when (data) {
            is NavGameInfoOutput.Game -> toggleFavorite(data, isFavorite, onToggleFavoriteDone)
            is ZenvoDexOutput.GameFirm -> toggleFavorite(data, isFavorite, onToggleFavoriteDone)
            is ZenvoDexOutput.ThirdDict -> toggleFavorite(data, isFavorite, onToggleFavoriteDone)
        }
        return true
    }

    fun isFavorite(data: NavGameInfoOutput.Game): Boolean {
        // Only presence of the key matters, so any game whose gameId equals a stored one counts as
        // favorited.
        return gameMap[data.gameId] != null
    }

    fun isFavorite(data: ZenvoDexOutput.GameFirm): Boolean {
        return gameFirmMap[data.firmType to data.firmCode] != null
    }

    fun isFavorite(data: ZenvoDexOutput.ThirdDict): Boolean {
        return thirdDictMap[Triple(data.firmType, data.firmCode, data.gameCode)] != null
    }

    fun toggleFavorite(data: NavGameInfoOutput.Game, isFavorite: Boolean, onToggleFavoriteDone: ((Boolean) -> Unit)? = null) {
        if (isFavorite) {
            val gameId = data.gameId
            // Stamped before storing so the map entry already sorts correctly in getLotteryList
            // and getMiniGameList.
            data.favoriteTime = System.currentTimeMillis().toString()
            gameMap[gameId] = data

            // The map is updated synchronously, but the list patch and the callback run later, so
            // a caller reading allGameList right after this returns may not see the change yet.
            GlobalScope.launch(Dispatchers.IO + AppDispatchers.main) {
                allGameList?.apply {
                    // The same object sits in gameMap, so this later stamp also changes the time
                    // seen through the map.
                    data.favoriteTime = System.currentTimeMillis().toString()
                    add(data)
                }
                allGameList?.let {
                    // A list of zero or one item is already in order, so sorting is skipped.
                    if (it.size > 1) {
                        it.sortByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
                    }
                }
                onToggleFavoriteDone?.apply {
                    invoke(true)
                }
            }

        } else {
            gameMap.remove(data.gameId)

            GlobalScope.launch(Dispatchers.IO + AppDispatchers.main) {
                // Matches by type and gameId, so every list entry with that id is dropped, not
                // just the one passed in.
                allGameList?.removeIf {
                    it is NavGameInfoOutput.Game && it.gameId == data.gameId
                }
                onToggleFavoriteDone?.apply {
                    invoke(false)
                }
            }

        }
    }

    /**
     * Same flow as the Game overload, with the (firmType, firmCode) pair as identity in both the
     * map and the list removal.
     */
    fun toggleFavorite(data: ZenvoDexOutput.GameFirm, isFavorite: Boolean, onToggleFavoriteDone: ((Boolean) -> Unit)? = null) {

        if (isFavorite) {
            val key = data.firmType to data.firmCode
            data.favoriteTime = System.currentTimeMillis().toString()
            gameFirmMap[key] = data

            GlobalScope.launch(Dispatchers.IO + AppDispatchers.main) {
                allGameList?.apply {
                    data.favoriteTime = System.currentTimeMillis().toString()
                    add(data)
                }
                allGameList?.let {
                    if (it.size > 1) {
                        it.sortByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
                    }
                }
                onToggleFavoriteDone?.apply {
                    invoke(true)
                }
            }

        } else {
            gameFirmMap.remove(data.firmType to data.firmCode)

            GlobalScope.launch(Dispatchers.IO + AppDispatchers.main) {
                allGameList?.removeIf {
                    it is ZenvoDexOutput.GameFirm && it.firmType == data.firmType && it.firmCode == data.firmCode
                }
                onToggleFavoriteDone?.apply {
                    invoke(false)
                }
            }
        }
    }

    /**
     * Same flow as the Game overload, with the three fields firmType, firmCode and gameCode as
     * identity.
     */
    fun toggleFavorite(data: ZenvoDexOutput.ThirdDict, isFavorite: Boolean, onToggleFavoriteDone: ((Boolean) -> Unit)? = null) {
        if (isFavorite) {
            val key = Triple(data.firmType, data.firmCode, data.gameCode)
            data.favoriteTime = System.currentTimeMillis().toString()
            thirdDictMap[key] = data

            GlobalScope.launch(Dispatchers.IO + AppDispatchers.main) {
                allGameList?.apply {
                    data.favoriteTime = System.currentTimeMillis().toString()
                    add(data)
                }
                allGameList?.let {
                    if (it.size > 1) {
                        it.sortByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
                    }
                }
                onToggleFavoriteDone?.apply {
                    invoke(true)
                }
            }

        } else {
            thirdDictMap.remove(Triple(data.firmType, data.firmCode, data.gameCode))

            GlobalScope.launch(Dispatchers.IO + AppDispatchers.main) {
                allGameList?.removeIf {
                    it is ZenvoDexOutput.ThirdDict && it.firmType == data.firmType && it.firmCode == data.firmCode && it.gameCode == data.gameCode
                }
                onToggleFavoriteDone?.apply {
                    invoke(false)
                }
            }

        }
    }

    fun getGameFirmList(type: HomeFirstLevelMenuCategory): List<ZenvoDexOutput.GameFirm> {
        // Compares gameCateCode with type.name after uppercasing both, so "slot" and "Slot" match
        // the same name; a null code never matches.
        return gameFirmMap.values.filter {
            it.gameCateCode?.uppercase() == type.name.uppercase()
        }.sortedByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
    }

    fun getLotteryList(): List<NavGameInfoOutput.Game> {
        // While onboarding has not been shown, mini games are left out here; afterwards every
        // stored game is returned.
        val gameList = if (!NavRoutes.isOnboardingShown()) {
            gameMap.values.filter { ExtensionUtil.isMiniGame(it).not() }
        } else {
            gameMap.values
        }
        return gameList
            .sortedByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
    }

    fun getMiniGameList(): List<NavGameInfoOutput.Game> {
        // Returns mini games whether or not onboarding has been shown.
        return gameMap.values.filter {
            ExtensionUtil.isMiniGame(it)
        }.sortedByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
    }

    fun getThirdDictList(type: HomeFirstLevelMenuCategory): List<ZenvoDexOutput.ThirdDict> {
        // Same matching as getGameFirmList, but on the gameCategory field.
        return thirdDictMap.values.filter {
            it.gameCategory?.uppercase() == type.name.uppercase()
        }.sortedByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
    }

    /**
     * 获取所有游戏收藏数据
     */
    suspend fun resetAllGameList(block: (List<BaseGame>) -> Unit) {
        // Only re-sorts the current allGameList and hands it to block on the main dispatcher; it
        // does not reread the maps.
        coroutineScope {
            suspend fun refresh() {
                allGameList?.let {
                    if (it.size > 1) {
                        it.sortByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
                    }
                }
                withContext(Dispatchers.Main + AppDispatchers.main) {
                    // block gets an empty list when allGameList was never built.
                    block(allGameList  ?: emptyList())
                }
            }
            // Mutex is not reentrant, so locking here from inside updateFavoriteData's block would
            // suspend forever. When the lock is held, by that block or by any other coroutine,
            // refresh runs without it.
            if (mutex.isLocked) {
                refresh()
            } else {
                mutex.withLock {
                    refresh()
                }
            }
        }
    }

    /**
     * 获取所有游戏收藏数据
     */
    suspend fun updateAllGameList(block: (List<BaseGame>) -> Unit) {
        coroutineScope {
            suspend fun refresh() {
                // An existing list is cleared and refilled rather than replaced, so holders of the
                // old reference see the new contents.
                if (allGameList == null) {
                    allGameList = mutableListOf()
                } else {
                    allGameList?.clear()
                }
                // Entries are added as games, then firms, then third dicts, and the sort below
                // then interleaves them by favoriteTime.
                allGameList?.addAll(gameMap.values)
                allGameList?.addAll(gameFirmMap.values)
                allGameList?.addAll(thirdDictMap.values)
                allGameList?.let {
                    if (it.size > 1) {
                        it.sortByDescending { it.favoriteTime?.toLongOrNull() ?: 0 }
                    }
                }
                withContext(Dispatchers.Main + AppDispatchers.main) {
                    block(allGameList  ?: emptyList())
                }
            }
            // Same lock check as in resetAllGameList, for the same reason.
            if (mutex.isLocked) {
                refresh()
            } else {
                mutex.withLock {
                    refresh()
                }
            }
        }
    }

    suspend fun updateFavoriteData(output: FavoriteOutput?, block: suspend CoroutineScope.() -> Unit) {
        coroutineScope {
            // Each map is cleared before refilling, so favorites absent from output are dropped; a
            // null output, or a null sub-list, leaves that map empty.
            mutex.withLock {
                gameMap.clear()
                output?.gameList
                    ?.forEach {
                        gameMap[it.gameId] = it
                    }
                gameFirmMap.clear()
                output?.gameFirmList?.forEach {
                    gameFirmMap[it.firmType to it.firmCode] = it
                }
                thirdDictMap.clear()
                output?.thirdDictList?.forEach {
                    thirdDictMap[Triple(it.firmType, it.firmCode, it.gameCode)] = it
                }
                // Runs while the lock is still held, so other withLock callers wait until it
                // returns; the refresh methods see the lock and run without it.
                block() // 前置数据加载完成
            }
        }
    }

}
