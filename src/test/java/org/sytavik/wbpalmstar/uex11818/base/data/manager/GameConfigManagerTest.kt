/*
 * Checks GameConfigManager's lookups, its category filter, its last-game memory and its firm
 * maintenance check against a fixed list of four games set in setUp. GameConfigManager is a
 * singleton that later tests read, so setUp saves navGameInfoData and zenvoDexData and tearDown
 * puts them back, nulls included. AppGlobals.context is set first so any call that needs the
 * application context has it.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.robolectric.RuntimeEnvironment
import app.core.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

@RunWith(RobolectricTestRunner::class)
class GameConfigManagerTest {

    /**
     * id and gameId get the same value, so lookups by either field find the game. Both switches
     * default to 1 and the mini flag to 0.
     */
    private fun game(id: Long, code: String, sort: Int, open: Int = 1, sysOpen: Int = 1, mini: Int = 0) =
        NavGameInfoOutput.Game().apply {
            this.id = id
            gameId = id
            this.code = code
            this.sort = sort
            this.open = open
            this.sysOpen = sysOpen
            isMiniGame = mini
        }

    /** The app's game lists as this class found them (GameConfigManager is a singleton the later tests' runs read). */
    private var foundGames: NavGameInfoOutput.Data? = null
    private var foundFirms: ZenvoDexOutput.Data? = null

    @Before
    fun setUp() {
        AppGlobals.context = RuntimeEnvironment.getApplication()
        foundGames = GameConfigManager.navGameInfoData
        foundFirms = GameConfigManager.zenvoDexData
        // Sorts are 3, 1, 2 and 4. VN13 has its system switch off, and MINI is the only game
        // flagged as a mini game.
        GameConfigManager.navGameInfoData = NavGameInfoOutput.Data().apply {
            games = listOf(
                game(11, "VN11", sort = 3),
                game(12, "VN12", sort = 1),
                game(13, "VN13", sort = 2, sysOpen = 0),
                game(14, "MINI", sort = 4, mini = 1)
            )
        }
    }

    @After
    fun tearDown() {
        GameConfigManager.navGameInfoData = foundGames
        GameConfigManager.zenvoDexData = foundFirms
    }

    @Test
    fun gamesAreFoundByCodeAndById() {
        assertEquals(12L, GameConfigManager.getGameDataByCode("VN12")?.gameId)
        assertEquals("VN11", GameConfigManager.getGameCodeByGameId(11L))
        assertNull(GameConfigManager.getGameDataByCode("NONE"))
        assertNull(GameConfigManager.getGameCodeByGameId(99L))
    }

    @Test
    fun lotteryPageKeepsThePlayableGamesOfTheCategoryBySort() {
        // Trace: of ids 11, 13 and 12, game 13 is dropped because sysOpen is 0. The remaining two
        // are ordered by sort, VN12 (1) before VN11 (3), whatever their order in gameIds.
        val cate = NavGameInfoOutput.GameCate(gameIds = "11,13,12")
        val codes = GameConfigManager.createLotteryPageData(cate).map { it.gameData?.code }
        assertEquals(listOf("VN12", "VN11"), codes)
    }

    @Test
    fun aGameNeedsBothSwitchesOn() {
        // Game 11 has both switches at 1, game 13 has sysOpen 0, and game 99 does not exist, so
        // only the first is valid.
        assertTrue(GameConfigManager.isValidGame(11))
        assertFalse(GameConfigManager.isValidGame(13))
        assertFalse(GameConfigManager.isValidGame(99))
    }

    @Test
    fun theLotteryTabReturnsToTheLastGameThatIsNotAMiniGame() {
        // After VN11 and then MINI, the plain last code is MINI, while lastGameCodeNotMini keeps
        // VN11.
        GameConfigManager.setLastGameCode("VN11")
        GameConfigManager.setLastGameCode("MINI")
        assertEquals("MINI", GameConfigManager.getLastGameCode())
        assertEquals("VN11", GameConfigManager.lastGameCodeNotMini)
    }

    @Test
    fun aFirmWithSysOpenTwoIsUnderMaintenance() {
        // Only this test sets firms. tearDown restores the saved value afterwards.
        GameConfigManager.zenvoDexData = ZenvoDexOutput.Data().apply {
            gameFirmMap = mapOf(
                "pg" to ZenvoDexOutput.GameFirm().apply { firmCode = "pg"; sysOpen = 2 },
                "jili" to ZenvoDexOutput.GameFirm().apply { firmCode = "jili"; sysOpen = 1 }
            )
        }
        // A firm with sysOpen 2 reads as under maintenance, and one with sysOpen 1 does not.
        assertTrue(GameConfigManager.isMaintainStatus("pg"))
        assertFalse(GameConfigManager.isMaintainStatus("jili"))
    }
}
