/*
 * Holds shared follow-betting state: the current turn number, the betting status, a private game
 * id and game data kept through PrefsDelegate. It also defines the enums, item classes and
 * listener interfaces that callers pass around. The plan helpers turn a list of turn numbers into
 * PlanItems, either fresh or merged with the existing items when editing. getFinalAutoBetList then
 * trims that list. selectData sends a GetBettingItemData and a caller-supplied BetBean list to one
 * of two private builders.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.util.PrefsDelegate
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.NextIssueInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.FollowPlanListInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.GameDataOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.PredictorHistoryAndListOutput

object FollowPlanManager {
    private const val TAG = "FollowOrderManager"
    var CURRENT_TURN_NUM = ""
    var gameDataOutput: GameDataOutput? by PrefsDelegate("SP_STORAGE_GAMEDATAOUTPUT", GameDataOutput::class.java)
    /**
     * Starts as NULL, a constant of BettingStatus, not a Kotlin null.
     */
    var CURRENT_BET_STATUS = BettingStatus.NULL

    enum class BettingStatus {
        CLOSE, OPEN, BAN, NULL
    }

    /**
     * code is a plain constructor parameter, not a property, so the values 5, 6 and 7 cannot be
     * read back from the constants.
     */
    enum class PlanType(code: Int) {
        FIVE_NUM_PLAN(5), SIX_NUM_PLAN(6), SEVEN_NUM_PLAN(7)
    }

    /**
     * As with PlanType, code is not stored, so it cannot be read from the constants.
     */
    enum class AutoPlanType(code: Int) {
        AUTO_BETTING_HEADER(0), AUTO_BETTING_ITEM(1), AUTO_BETTING_FOOTER(2)
    }

    enum class BettingType {
        NORMAL_BETTING, AUTO_BETTING, AUTO_BETTING_EDIT
    }

    enum class DetailType {
        RANK_TOP, RANK_ITEM, ALREADY_FOLLOW_TOP, ALREADY_FOLLOW_ITEM
    }

    enum class SpinnerType {
        BALL_NUM_TYPE, PLAN_TYPE, GAME_TYPE
    }

    enum class Type {
        RANK, ALREADY_FOLLOW
    }

    enum class ComeFrom {
        Game, Chat
    }

    /**
     * 规划页面的item数据来源
     */
    class PlanItems {
        var amount: Long? = 0 //注额
        var turnNum: String? = "" //期号
        var betVoteType: String? = "" //下注的方案类型  Y 代表继续跟投
        var save: String? = "" //当前期数（方格）是否开启
    }

    //初始化预测历史类
    class BetPlanIssuesPlanItems {
        var betPlanId: String? = ""
        var predictionNumber: String? = ""
        var id: Int? = 0 //预测方案id
        var turnNum: String? = "" //期号
        var isBet: String? = "" //是否投注（已投注Y/未下注 N）
        var predictorNum: String? = "" //专家号
        var save: String? = "" //是否保存（保存Y/不保存N）
        var winStatus: Int? = 0 //输赢  0未开奖，1赢，2输
        var betVoteType: String? = "" //下注的方案类型  Y 代表继续跟投
        var winNumber: String? = "" //获胜号码字符串拼接
        var amount: Int? = 0 //注额
        var status: Int? = 0 //0未下注 1已下注
        var gameId: Int? = 0 //游戏种类Id
        var ballNums: Int? = 0 //玩法种类球数
        var playCateId: Int? = 0 //玩法分类id
        var planId: Int? = 0 //计划方案id
        var predictorId: Int? = 0 //专家id
        var userId: Int? = 0 //用户Id
        var winMoney: Double? = 0.0 //赢的金钱
    }

    class GetBettingItemData {
        var numList: List<String>? = null //选中的号码
        var gameId: Int? = 0
        var playCateId: String? = ""
        var firstPlayId: Int? = 0
    }

    fun checkIssue(gameId: Int, issue: String, listener: OnGetIssueStatus) {
        NextIssueInput().setToken(UserDataManager.loginData.token).setGameId(gameId)
    }

    interface OnBeforeDialogShowLoadingListener {
        fun onShowLoading()
        fun onHideLoading()
    }

    /**
     * Private and reached only through getCURRENT_GAME_ID and setCURRENT_GAME_ID; it is 0 until a
     * game is set.
     */
    private var CURRENT_GAME_ID = 0

    interface  OnGetIssueStatus {
        fun onIsExpired(isExpired: Boolean)
    }
    //接口
    interface OnGetExpertRankListener {
        fun onReceive(playData: PredictorHistoryAndListOutput)
        fun onError(error: ErrorOutput)
    }

    //接口

    interface OnGetGameInfoListListener {
        fun onSuccess()
        fun onError()
    }

    //接口
    interface OnCheckMoneyListener {
        fun onSuccess()
        fun onError()
    }

    fun getCURRENT_GAME_ID(): Int {
        return CURRENT_GAME_ID
    }

    fun setCURRENT_GAME_ID(CURRENT_GAME_ID: Int) {
        // The object name is needed because the parameter shadows the field of the same name.
        FollowPlanManager.CURRENT_GAME_ID = CURRENT_GAME_ID
    }



    fun checkMoney(totalMoney:Long,onCheckMoneyListener: OnCheckMoneyListener) {
    }





    fun getExpertRank(
        gameId: Int,
        ballNum: Int,
        playCateId: Int,
        issue: String,
        listener: OnGetExpertRankListener
    ) {
        val input = FollowPlanListInput()
        input.setGameId(gameId)
        input.setToken(UserDataManager.loginData.token)
        input.setBallNums(ballNum)
        input.setPlayCateId(playCateId)
        input.setTurnNum(issue)

    }

    /**
     * Makes one default PlanItems per turn number, in input order, with amount 0, betVoteType Y
     * and save N. A null origin gives an empty list.
     */
    fun getAllPlansTurnNumList(origin: ArrayList<String>?): ArrayList<PlanItems> {
        val list = ArrayList<PlanItems>()
        for (item in origin.orEmpty()) {
            val planItems = PlanItems()
            planItems.amount = 0
            planItems.turnNum = item
            planItems.betVoteType = "Y"
            planItems.save = "N"
            list.add(planItems)
        }
        return list
    }

    /**
     * Existing items come first in their old order, then a default item for each turn number they
     * do not cover. For example, origin [A, B, C] and old [B] give [old B, new A, new C]. The
     * caller's origin list is changed in place, and remove drops only the first match.
     */
    fun getEditAllPlansTurnNumList(
        origin: ArrayList<String>?,
        old: List<PlanItems>?
    ): ArrayList<PlanItems> {
        var list = ArrayList<PlanItems>()

        old?.forEach {
            origin?.remove(it.turnNum)
            list.add(it)
        }

        for (item in origin.orEmpty()) {
            val planItems = PlanItems()
            planItems.amount = 0
            planItems.turnNum = item
            planItems.betVoteType = "Y"
            planItems.save = "N"
            list.add(planItems)
        }

        return list
    }


    /**
     * Copies data[1] through data[size] by reference, skipping index 0, so data must hold at least
     * size + 1 items or an IndexOutOfBoundsException is thrown. For example, 5 items and size 3
     * return items 1 to 3.
     */
    fun getFinalAutoBetList(data: MutableList<PlanItems>,size:Int): MutableList<PlanItems> {
        val list = mutableListOf<PlanItems>()
        for (i in 1..size){//规划不要第一个
            list.add(data[i])
        }
        return list
    }

    /**
     * Both calls resolve to the private overloads, because dataList is an ArrayList of BetBean and
     * not a String.
     */
    fun selectData(getBettingItemData: GetBettingItemData, isGetReverseData: Boolean, dataList: ArrayList<BetInput.BetBean>) {
        if (isGetReverseData)
            getReverseBettingData(getBettingItemData, dataList)
        else
            getBettingData(getBettingItemData, dataList)
    }

    private fun getBettingData(getBettingItemData: GetBettingItemData, dataList: ArrayList<BetInput.BetBean>) {
    }

    private fun getReverseBettingData(getBettingItemData: GetBettingItemData, dataList: ArrayList<BetInput.BetBean>) {
    }

    //解析首个选中号码，返回的列表目前为空
    fun getReverseBettingData(getBettingItemData: GetBettingItemData, gameID: String): ArrayList<BetInput.BetBean> {
        val list = ArrayList<BetInput.BetBean>()
        val map = HashMap<String, Any>()
        // get(0) throws on an empty non-null numList, and toInt throws NumberFormatException when
        // the first entry is not an integer.
        getBettingItemData.numList?.get(0)?.let { it.toInt() }
        getBettingItemData.numList?.forEach { map.remove(it) }
        return list
    }
}
