/*
 * Works out display names, bet counts and total stake for the Chinese-style bet screen from the
 * selections kept in GardeLixManager.chineseSelectedMap, which maps each game code to its list of
 * ChineseGameDataItem. getFactorialNumber turns a game code into a group size k, and
 * getBetAmountNum uses it: k of 0 counts one bet per item, and any other k asks
 * CombinationCalculator.count for the list size and k. Both totals walk the whole shared map on
 * every call and leave it unchanged. The count is summed as an Int and only widened at the end.
 * Money is the quota's minMoney times that game's bet count.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule

import android.content.Context
import app.util.CombinationCalculator
import ex.ExtensionUtil
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.ChineseGameDataItem

class ChineseGameManager {
    var red = intArrayOf(1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46)
    var blue = intArrayOf(3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48)

    /**
     * Builds the name by passing the game code and one lambda per case to
     * ExtensionUtil.runForGameCode, each of which may set gameName. The 3z3 and 3z6 cases read
     * playCate[0], so playCate must not be empty there. For example, a playCate of "Q3Z6" gives
     * the key "Q3z6".
     */
    private fun getChineseDalvoVexName(
        context: Context, game: String, playCate: String
    ): String {
        var gameName = ""
        ExtensionUtil.runForGameCode(game, m3z3 = {
            gameName = GameConfigManager.getGameVNString(
                "${playCate[0]}3z3", context
            )
        }, m3z6 = {
            gameName = GameConfigManager.getGameVNString(
                "${playCate[0]}3z6", context
            )
        }, noRepeatCode = {
            gameName = GameConfigManager.getGameVNString(game, context)
        }, ddCode = {
            gameName = GameConfigManager.getGameVNString(playCate, context)
        })
        // Stays "" if none of the lambdas assigns it.
        return gameName
    }

    /**
     * For example, "3LS" gives k = 3, so five picks return CombinationCalculator.count(5, 3). An
     * unknown code gives k = 0, so five picks count as five bets.
     */
    fun getBetAmountNum(game: String, mutableList: MutableList<ChineseGameDataItem>): Int {
        return when (getFactorialNumber(game)) {
            0 -> {
                mutableList.size
            }

            else -> {
                CombinationCalculator.count(mutableList.size, getFactorialNumber(game))
            }
        }
    }

    /**
     * currentCNGameName
     */
    fun getCurrentCNGameName(
        mContext: Context, mGameId: Long, mPlay: String, mPlayCate: String
    ): String {
        // LM, JMLM and WS map to fixed name keys, and ZSBJ and HS use the play code itself. These
        // only apply with a valid game id; everything else goes through getChineseDalvoVexName.
        val currentCNGameName = if (ExtensionUtil.isValidId(mGameId) && mPlayCate == "LM") {
            // LM is looked up under the "TM" key, not under its own code.
            GameConfigManager.getGameVNString("TM")
        } else if (ExtensionUtil.isValidId(
                mGameId
            ) && mPlayCate == "JMLM"
        ) {
            GameConfigManager.getGameVNString("jmlmth")
        } else if (ExtensionUtil.isValidId(mGameId) && mPlayCate == "WS") {
            GameConfigManager.getGameVNString("lhcws")
        } else if (ExtensionUtil.isValidId(
                mGameId
            ) && (mPlayCate == "ZSBJ" || mPlayCate == "HS")
        ) {
            GameConfigManager.getGameVNString(mPlay)
        } else {
            // mPlay is passed as the game code here, and mPlayCate as the play category.
            getChineseDalvoVexName(mContext, mPlay, mPlayCate)
        }
        return currentCNGameName
    }

    /**
     * factorial
     */
    fun getFactorialNumber(game: String): Int {
        return when (game) {
            "2LS" -> {
                2
            }

            "3LS" -> {
                3
            }

            "4LS" -> {
                4
            }

            "5LS", "5LW" -> {
                5
            }

            "2LW" -> {
                2
            }

            "3LW" -> {
                3
            }

            "4LW" -> {
                4
            }

            "TJ" -> {
                2
            }

            "RJJ" -> {
                2
            }

            "RJT" -> {
                2
            }

            "Z6" -> {
                3
            }

            "Q3Z6" -> {
                3
            }

            "Z3Z6" -> {
                3
            }

            "H3Z6" -> {
                3
            }

            "SCJ" -> {
                4
            }

            "SJJ" -> {
                3
            }

            "SJR" -> {
                3
            }

            else -> {
                0
            }
        }

    }

    /**
     * nowGameBetCount
     */
    fun getNowCNGameBetCount(): Long {
        // Int sum, widened to Long only on return.
        var totalNum = 0
        for ((currentGame, selected) in GardeLixManager.chineseSelectedMap) {
            // Six-way rebate counts ordered pairs, e.g. four picks give 4 * 3 = 12 bets. Two-same
            // and two-diff add 1 once five or two numbers are picked.
            ExtensionUtil.runForBetCount(currentGame, mSixWayRebate = {
                totalNum += selected.size * (selected.size - 1)
            }, mTwoSame = {
                if (selected.size >= 5) totalNum += 1
            }, mTwoDiff = {
                if (selected.size >= 2) totalNum += 1
            }, other = {
                totalNum += ChineseGameManager().getBetAmountNum(currentGame, selected)
            })
        }
        return totalNum.toLong()
    }

    /**
     * nowGameTotalMoney
     */

    fun getNowCNGameTotalMoney(): Long {
        // Each game's share is truncated to Long before it is added, so fractions are lost per
        // game. For example, minMoney 1.5 times 3 bets adds 4, not 4.5.
        var totalMoney = 0L
        // A game with no quota entry gets 0.0, so it adds nothing to the total.
        var oneMoney = 0.0
        for ((currentGame, selected) in GardeLixManager.chineseSelectedMap) {

            // selected.first() throws if a game's selection list is empty. A blank playCode falls
            // back to the item's content for the quota lookup. Two-same and two-diff look up the
            // play code by the selection size as a string, and they add one bet's money to the
            // running total.
            ExtensionUtil.runForTotalMoney(
                currentGame, mSixWayRebate = {
                    oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                        GameConfigManager.lastGameCode,
                        selected.first().playCateCode,
                        if (!selected.first().playCode.isNullOrBlank()) selected.first().playCode
                        else selected.first().content
                    )?.minMoney ?: 0.0
                    totalMoney += (oneMoney * (selected.size * (selected.size - 1))).toLong()
                }, twoSix = {
                    oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                        GameConfigManager.lastGameCode,
                        selected.first().playCateCode,
                        if (!selected.first().playCode.isNullOrBlank()) selected.first().playCode
                        else selected.first().content
                    )?.minMoney ?: 0.0
                    totalMoney += (oneMoney * CombinationCalculator.count(selected.size, 3)).toLong()
                }, noRepeatCode = {
                    oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                        GameConfigManager.lastGameCode,
                        selected.first().playCateCode,
                        selected.first().playCode
                    )?.minMoney ?: 0.0
                    totalMoney += (oneMoney * CombinationCalculator.count(
                        selected.size, getFactorialNumber(currentGame)
                    )).toLong()
                }, twoRepeatCode = {
                    oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                        GameConfigManager.lastGameCode,
                        selected.first().playCateCode,
                        selected.first().playCode
                    )?.minMoney ?: 0.0
                    totalMoney += (oneMoney * CombinationCalculator.count(
                        selected.size, getFactorialNumber(currentGame)
                    )).toLong()
                }, mTwoSame = {
                    oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                        GameConfigManager.lastGameCode,
                        selected.first().playCateCode,
                        GameConfigManager.getCNGamePlayCodeMap()?.get(selected.size.toString())
                    )?.minMoney ?: 0.0
                    if (selected.size >= 5) totalMoney += oneMoney.toLong()
                }, mTwoDiff = {
                    oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                        GameConfigManager.lastGameCode,
                        selected.first().playCateCode,
                        GameConfigManager.getCNGamePlayCodeMap()?.get(selected.size.toString())
                    )?.minMoney ?: 0.0
                    if (selected.size >= 2) totalMoney += oneMoney.toLong()
                }, other = {
                    selected.forEach {
                        // In this branch each item looks up its own quota from its own category
                        // and code, rather than reading the first item.
                        oneMoney = PlayManager.getPlayQuotaComDataByGameCode(
                            GameConfigManager.lastGameCode,
                            it.playCateCode,
                            if (!it.playCode.isNullOrBlank()) it.playCode else it.content
                        )?.minMoney ?: 0.0
                        // Truncation happens per item here, so an item priced at 0.5 adds 0.
                        totalMoney += oneMoney.toLong()
                    }
                })
        }
        // Covers every game in the map, not only the one shown now.
        return totalMoney
    }

}
