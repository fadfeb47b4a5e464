package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.LotteryZhBetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.widget.AutoLineLayoutManager
import app.constants.DrawableRes
import app.constants.IntConstants
import style.FgBetResultStyleRule
import app.util.ThemeColors

// Shows a bet result row: sets up the result lists and binds the number, colour and
// big-or-small styling for each game type.
class BetResultViewHolder(view: View) :
    RecyclerView.ViewHolder(view),
    View.OnClickListener {

    private val mBetResultRule = BetResultRule()
    private val mBetResultStyleRule = BetResultStyleRule()
    private val mLotteryZhBetResultStyleRule = LotteryZhBetResultStyleRule()
    private val mFgBetResultStyleRule = FgBetResultStyleRule()
    /**
     * Both adapters are nullable. The sub adapter stays null until sub data is first added, so
     * every use goes through ?.
     */
    private var mRVAdapter: RVAdapter? = null
    private var mSubRVAdapter: SubRVAdapter? = null
    val tvTurnNum = itemView.findViewById<TextView>(IntConstants.tv_turn_num)
    val tvTime = itemView.findViewById<TextView>(IntConstants.tv_time)
    val line = itemView.findViewById<View>(IntConstants.line)
    val rootItem = itemView.findViewById<ConstraintLayout>(IntConstants.root_item)
    val rvBetResultList = itemView.findViewById<RecyclerView>(IntConstants.rv_bet_result_list)
    val rvBetResultList2 = itemView.findViewById<RecyclerView>(IntConstants.rv_bet_result_list2)
    val guide_line = itemView.findViewById<Guideline>(IntConstants.guide_line)

    init {
        // The holder is its own click listener, and onClick matches on the row's id.
        itemView.setOnClickListener(this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mRVAdapter = RVAdapter(itemView.context)
        rvBetResultList.adapter = mRVAdapter
        val layoutManager = AutoLineLayoutManager()
        // This setting is applied again in setNumberCk3 when that method builds its own layout
        // manager.
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.layoutManager = layoutManager
    }

    private fun initSubRecyclerView() {
        mSubRVAdapter = SubRVAdapter(itemView.context)
        rvBetResultList2.adapter = mSubRVAdapter
        // A horizontal list in normal order, so the first item sits at the start edge.
        val layoutManager = LinearLayoutManager(rvBetResultList2.context, LinearLayoutManager.HORIZONTAL, false)
        rvBetResultList2.layoutManager = layoutManager
    }


    fun setNumber(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumber(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach {
            val itemData = BetResultNumberItem().apply {
                this.content = it
                this.showContent = this.drawable == DrawableRes.bg_bet_result_plain
            }
            betResultNumberItemList.add(itemData)
        }
        // setDatas replaces the adapter's contents with the list the lambda returns. An empty
        // parse result leaves the row with no numbers.
        mRVAdapter?.setDatas { betResultNumberItemList }
    }


    //盘口 背景 大小 分色
    fun setNumberBigOrSmallForLhc(data: LastLotteryOutputData, type: BetResultItemType) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForLhc(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEachIndexed { index, s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToBigOrSmall(
                    AppGlobals.getAppContext(), s, index == 6
                )
                // The flag marks the seventh number, index 6, so the style rule can draw it apart
                // from the first six. A list shorter than seven gets no flagged item.
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmallForLhc(s, index == 6)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    //盘口 分色
    fun setNumberBigOrSmallForSYXW(data: LastLotteryOutputData, type: BetResultItemType) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForSyxw(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    // 幸运28
    fun setNumberBigOrSmallForXy28(data: LastLotteryOutputData, type: BetResultItemType) {
        val betResultNumberList = mBetResultRule.parseBetResultXy28BigOrSmall(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEachIndexed { index, s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToBigOrSmall(
                    AppGlobals.getAppContext(), s, index == 3
                )
                // Here the flag falls on the fourth number, index 3, not on index 6 as in the
                // marks-six method. Each game's parsed list puts its special item at its own
                // position.
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmallForXy28(s, index == 3)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    fun setNumberBigOrSmallForYHD(data: LastLotteryOutputData , type: BetResultItemType) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForYHD(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    // 排列三
    fun setNumberBigOrSmallForPL3(data: LastLotteryOutputData, type: BetResultItemType) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForPL3(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    //时时彩
    fun setNumberBigOrSmallForSSC(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForSSC(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                // This method fixes the SSC item type instead of taking one from the caller. The
                // Pk10 and Ft10 methods below do the same with their own types.
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }


    //Pk拾
    fun setNumberBigOrSmallForPk10(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForPk10(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    fun setNumberBigOrSmallForFt10(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForFt10(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }


    //彩卡星等级
    fun setNumberCk3(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultCk3Number(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEachIndexed { index, s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                // Every number takes the theme skin colour. The background is the only thing that
                // varies by position.
                this.contentColor = ThemeColors.getSkinColor()
                // only the first three numbers get a background
                this.drawable = if (index < 3) mLotteryZhBetResultStyleRule.parseBetResultToCK3(s) else 0
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3
            }
            betResultNumberItemList.add(itemData)
        }
        // A new AutoLineLayoutManager is set on every bind. Any layout manager left from an
        // earlier bind is replaced rather than reused.
        rvBetResultList.layoutManager = AutoLineLayoutManager().apply {
            N1(true)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }

    }


    fun clearSubdata() {
        // This does nothing if no sub data has ever been added, because the adapter is still null.
        mSubRVAdapter?.clear()
    }

    fun addSubDataNumberGuanYaLongHu(data: LastLotteryOutputData) {
        // This builds a fresh SubRVAdapter on every call and replaces the one before it.
        // clearSubdata then only clears the latest adapter.
        initSubRecyclerView()
        val betResultNumberList = mBetResultRule.parseBetResultToGuanYaLongHu(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach {
            val itemData = BetResultNumberItem().apply {
                this.content = it
                this.drawable = mBetResultStyleRule.parseBetResultToGuanYaLongHu(it)
                this.showContent = this.drawable == DrawableRes.bg_bet_result_plain
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_SUB_LONGHU
            }
            betResultNumberItemList.add(itemData)
        }
        // addDatas appends to the main list rather than replacing it. Call one of the set methods
        // first, because each extra call of this method adds the dragon-tiger items again.
        mRVAdapter?.addDatas { betResultNumberItemList }
    }

    fun addSubDataTotal(data: LastLotteryOutputData) {
        initSubRecyclerView()
        val betResultNumberList = mBetResultRule.parseBetResultToTotal(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        BetResultNumberItem().apply {
            // A content-less offset item goes in ahead of the totals, so they start one slot after
            // whatever the main list already holds.
            this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_OFFSET
            betResultNumberItemList.add(this)
        }
        betResultNumberList.forEach {
            val itemData = BetResultNumberItem().apply {
                this.content = it
                this.drawable = mBetResultStyleRule.parseBetResultToTotal(it)
                this.showContent = this.drawable == DrawableRes.bg_bet_result_plain
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_SUB_LONGHU
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.addDatas { betResultNumberItemList }
    }

    /**
     * This is an extension on the list and is only visible inside this holder. It appends one
     * empty offset item and then redraws the whole main adapter.
     */
    fun ArrayList<BetResultNumberItem>.addOffset() {
        BetResultNumberItem().let {
            it.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_OFFSET
            this.add(it)
        }
        mRVAdapter?.notifyDataSetChanged()
    }

    fun setNumberColor(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultColorNumber(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach {
            val itemData = BetResultNumberItem().apply {
                this.content = it
                this.drawable = mFgBetResultStyleRule.parseBetResultToColor(it)
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_COLOR
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only a click on the row itself is handled. A click from any other view falls through
            // the when.
            itemView.id -> {
                //点击某一期

            }

        }
    }

    enum class BetResultItemType {
        ITEM_TYPE_BET_RESULT_NUMBER,
        ITEM_TYPE_BET_RESULT_DRAWABLE,
        ITEM_TYPE_BET_RESULT_WORDS,
        ITEM_TYPE_BET_RESULT_NYU_NUMBER,
        ITEM_TYPE_BET_RESULT_OFFSET,
        ITEM_TYPE_BET_RESULT_SUB_LONGHU,
        ITEM_TYPE_BET_RESULT_FSC_K3,
        ITEM_TYPE_BET_RESULT_XODI,
        ITEM_TYPE_BET_RESULT_COLOR,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH,
        ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW
    }

    /**
     * Display data for one result cell. Fields a setter leaves alone keep these defaults.
     */
    class BetResultNumberItem {
        var itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER
        var content = ""
        var drawable = R.drawable.bg_bet_result_number
        var showContent = true
        var contentColor = Color.WHITE
        var specialResult: String? = null
    }

}
