/*
 * Turns one LastLotteryOutputData into a row of result cells inside a RecyclerView item. Each set…
 * method asks BetResultRule to split the draw into strings, has a style rule pick a background,
 * text colour or label for each string, wraps them in BetResultNumberItem objects and hands the
 * list to RVAdapter on rvBetResultList, or to SubRVAdapter on rvBetResultList2. The itemType on
 * each item decides which inner holder RVAdapter creates and how it binds, so the setter chooses
 * the look and the adapter only reads item fields. The holder keeps state across binds: both
 * adapters, plus the layout manager and decoration of rvBetResultList, which some setters replace
 * and others leave as the previous bind set them. The add… methods append after whatever the last
 * set… call put in the main list, and the sub-list methods first create a fresh SubRVAdapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.LotteryZhBetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.widget.AutoLineLayoutManager
import app.binding.BetResultItemBinding
import app.chat.DensityUtils
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.setLayoutSize
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import style.FgBetResultStyleRule
import app.util.ThemeColors
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import org.jetbrains.annotations.NotNull

// Shows a bet result row: sets up the result lists and binds the number, colour and
// big-or-small styling for each game type.
class BetResultViewHolder(view: View) :
    RecyclerView.ViewHolder(view),
    View.OnClickListener {

    /**
     * One instance of each rule per holder, shared by every setter: BetResultRule parses the draw
     * into strings and special labels, and the three style rules map a string to a drawable,
     * colour or view type.
     */
    private val mBetResultRule = BetResultRule()
    private val mBetResultStyleRule = BetResultStyleRule()
    private val mLotteryZhBetResultStyleRule = LotteryZhBetResultStyleRule()
    private val mFgBetResultStyleRule = FgBetResultStyleRule()
    /**
     * Assigned from the init block, which runs after this declaration, so after construction it is
     * never null and every setter writes to this same adapter instance.
     */
    private var mRVAdapter: RVAdapter? = null
    /**
     * Stays null until a method that calls initSubRecyclerView runs; each such call swaps in a
     * new, empty adapter, so clearSubdata before that point does nothing.
     */
    private var mSubRVAdapter: SubRVAdapter? = null
    val tvTurnNum = itemView.findViewById<TextView>(IntConstants.tv_turn_num)
    val tvTime = itemView.findViewById<TextView>(IntConstants.tv_time)
    val line = itemView.findViewById<View>(IntConstants.line)
    val rootItem = itemView.findViewById<ConstraintLayout>(IntConstants.root_item)
    /**
     * Holds the main cells; its layout manager and item decoration change with the game type and
     * persist on this holder between binds.
     */
    val rvBetResultList = itemView.findViewById<RecyclerView>(IntConstants.rv_bet_result_list)
    /**
     * Gets an adapter only once a sub-list method or setNumberGuanYaLongHu runs; until then it has
     * none.
     */
    val rvBetResultList2 = itemView.findViewById<RecyclerView>(IntConstants.rv_bet_result_list2)
    val guide_line = itemView.findViewById<Guideline>(IntConstants.guide_line)

    /**
     * Registers the whole row for clicks and wires the main list before any setter can run, since
     * every setter assumes mRVAdapter is already attached.
     */
    init {
        itemView.setOnClickListener(this)
        initRecyclerView()
    }

    /**
     * Attaches RVAdapter with an AutoLineLayoutManager; turning on auto-measure lets the list size
     * itself from its children. Later setters may replace this layout manager, and nothing here
     * restores it on the next bind.
     */
    private fun initRecyclerView() {
        mRVAdapter = RVAdapter(itemView.context)
        rvBetResultList.adapter = mRVAdapter
        val layoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.layoutManager = layoutManager
    }

    /**
     * Creates a new SubRVAdapter on every call and attaches it with a horizontal layout, so cells
     * held by the previous sub adapter are dropped from view; each sub-list method calls this
     * before filling it.
     */
    private fun initSubRecyclerView() {
        mSubRVAdapter = SubRVAdapter(itemView.context)
        rvBetResultList2.adapter = mSubRVAdapter
        val layoutManager = LinearLayoutManager(rvBetResultList2.context, LinearLayoutManager.HORIZONTAL, false)
        rvBetResultList2.layoutManager = layoutManager
    }


    /**
     * Plain number row: each parsed string becomes an item with the default NUMBER view type and
     * default background, so RVAdapter binds it with BetResultNumberViewHolder in white text.
     * setDatas replaces whatever the row showed before.
     */
    fun setNumber(data: LastLotteryOutputData) {
        val betResultNumberList = mBetResultRule.parseBetResultToNumber(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach {
            val itemData = BetResultNumberItem().apply {
                this.content = it
                // A drawn number shows its text on the item's number ball.
                this.showContent = true
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }


    //盘口 背景 大小 分色
    fun setNumberBigOrSmallForLhc(data: LastLotteryOutputData, type: BetResultItemType) {
        // Both the text colour rule and the background rule get true only for index 6, the seventh
        // string; of seven strings only the last is passed true. The caller's type picks the
        // holder, and with WORDS, RVAdapter colours position 6 from contentColor and the others by
        // whether a drawable is set.
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForLhc(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEachIndexed { index, s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToBigOrSmall(
                    AppGlobals.getAppContext(), s, index == 6
                )
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmallForLhc(s, index == 6)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    //盘口 分色
    fun setNumberBigOrSmallForSYXW(data: LastLotteryOutputData, type: BetResultItemType) {
        // Only the background is chosen per string; the text colour stays the default white and
        // the caller's type picks the holder.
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
        // Same scheme as setNumberBigOrSmallForLhc, but the flag is index 3, the fourth string,
        // which is the position the Xy28 holder treats as the total.
        val betResultNumberList = mBetResultRule.parseBetResultXy28BigOrSmall(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEachIndexed { index, s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToBigOrSmall(
                    AppGlobals.getAppContext(), s, index == 3
                )
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmallForXy28(s, index == 3)
                this.itemType = type
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }

    fun setNumberBigOrSmallForYHD(data: LastLotteryOutputData , type: BetResultItemType) {
        // Same shape as setNumberBigOrSmallForSYXW with its own parser: background from
        // parseBetResultToBigOrSmall, type from the caller.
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
        // If the caller passes the PL3 type and the strings are not integers, the Pl3 holder's
        // numericDraw returns null and the size labels stay GONE, leaving only the balls.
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
        // The type is fixed to the SSC holder, which shows a label only when the first item is an
        // integer; for a row of non-numeric strings numericDraw gives null and every label is
        // GONE.
        val betResultNumberList = mBetResultRule.parseBetResultToNumberBigOrSmallForSSC(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEach { s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.drawable = mBetResultStyleRule.parseBetResultToBigOrSmall(s)
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
            }
            betResultNumberItemList.add(itemData)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }
    }


    //Pk拾
    fun setNumberBigOrSmallForPk10(data: LastLotteryOutputData) {
        // Bound by the Pk10 holder, which hides the label with GONE as soon as any item of the row
        // is not an integer, so one non-numeric string removes the labels at every position.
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
        // Same as setNumberBigOrSmallForPk10 but bound by the Ft10 holder, which applies the same
        // all-numeric check before showing any label.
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
        // Every item's text uses the current skin colour. The layout manager is replaced on each
        // call, so a grid left by setNumberKl8 does not carry over; the Ch3 holder then clears the
        // text of positions 0 to 2 and shows only their backgrounds.
        val betResultNumberList = mBetResultRule.parseBetResultCk3Number(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        betResultNumberList.forEachIndexed { index, s ->
            val itemData = BetResultNumberItem().apply {
                this.content = s
                this.contentColor = ThemeColors.getSkinColor()
                // only the first three numbers get a background
                this.drawable = if (index < 3) mLotteryZhBetResultStyleRule.parseBetResultToCK3(s) else 0
                this.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3
            }
            betResultNumberItemList.add(itemData)
        }
        rvBetResultList.layoutManager = AutoLineLayoutManager().apply {
            N1(true)
        }
        mRVAdapter?.setDatas { betResultNumberItemList }

    }


    /**
     * Empties the current sub adapter. It has no effect before a sub-list method has created one,
     * and the next sub-list method replaces that adapter anyway.
     */
    fun clearSubdata() {
        mSubRVAdapter?.clear()
    }

    /**
     * Creates a fresh, empty sub adapter for rvBetResultList2, but appends the parsed cells to the
     * main adapter after what the last set… call left there, so calling it twice adds the cells
     * twice. showContent is true only when the style rule returned bg_bet_result_plain. RVAdapter
     * binds these SUB_LONGHU items with BetResultNumberSubViewHolder, which sets the text from
     * content.
     */
    fun addSubDataNumberGuanYaLongHu(data: LastLotteryOutputData) {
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
        mRVAdapter?.addDatas { betResultNumberItemList }
    }

    /**
     * Like addSubDataNumberGuanYaLongHu, but first appends one OFFSET item, which RVAdapter
     * inflates from item_bet_result_offset and does not bind; a total of three strings therefore
     * adds four cells, the offset first.
     */
    fun addSubDataTotal(data: LastLotteryOutputData) {
        initSubRecyclerView()
        val betResultNumberList = mBetResultRule.parseBetResultToTotal(data)
        val betResultNumberItemList = arrayListOf<BetResultNumberItem>()
        BetResultNumberItem().apply {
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
     * Extension callable only inside this holder: appends one OFFSET item to the receiver list,
     * then calls notifyDataSetChanged on mRVAdapter.
     */
    fun ArrayList<BetResultNumberItem>.addOffset() {
        BetResultNumberItem().let {
            it.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_OFFSET
            this.add(it)
        }
        mRVAdapter?.notifyDataSetChanged()
    }

    /**
     * COLOR items are created by RVAdapter with the xodi layout and BetResultXodiViewHolder, so
     * only the drawable from parseBetResultToColor appears, as an image, and the strings
     * themselves are not drawn.
     */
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

    /**
     * Image row: the FSC/K3 holder shows each item's drawable as an image and does not read
     * content, so the parsed strings matter only through parseBetResultToFscK3.
     */
    fun setNumberFSC(data: LastLotteryOutputData) {
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultFscK3XodiNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mFgBetResultStyleRule.parseBetResultToFscK3(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_FSC_K3
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    fun setNumberFt10(data: LastLotteryOutputData) {
        // Balls come from parseBetResultToFt10Bg; the Ft10 holder shows each number without
        // leading zeros, so "07" appears as "7".
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultFt10Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToFt10Bg(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10
            numberItems.add(item)
        }

        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.N1(true)
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 龙虎斗/冠亚军
     */
    fun setNumberGuanYaLongHu(data: LastLotteryOutputData) {
        // Splits one parsed list over both lists: index 0 goes to the main list as NUMBER, indices
        // 1 and 2 to the main list as WORDS, the rest to the sub list as WORDS. With five strings
        // the main list gets three cells and the sub list two; with one string the sub list is
        // empty. Every background comes from parseBetResultToGuanYaLongHu.
        initSubRecyclerView()
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToGuanYaLongHu(data)
        val wordsItems: ArrayList<BetResultNumberItem> = ArrayList()
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            if (index == 0) {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                item.drawable = mBetResultStyleRule.parseBetResultToGuanYaLongHu(number)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER
                wordsItems.add(item)
            } else if (index == 1 || index == 2) {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                item.drawable = mBetResultStyleRule.parseBetResultToGuanYaLongHu(number)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS
                wordsItems.add(item)
            } else {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                item.drawable = mBetResultStyleRule.parseBetResultToGuanYaLongHu(number)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS
                numberItems.add(item)
            }
        }
        mRVAdapter?.setDatas { wordsItems }
        mSubRVAdapter?.setDatas { numberItems }
    }

    /**
     * 快三
     */
    fun setNumberK3(data: LastLotteryOutputData) {
        // Builds the same items as setNumberXODI: same parser, same Xodi style rule and view type,
        // so the row is a line of images whose last one loses its end margin.
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultFscK3XodiNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mFgBetResultStyleRule.parseBetResultToXodi(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_XODI
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 快乐8
     */
    fun setNumberKl8(data: LastLotteryOutputData) {
        // Switches the main list to a ten-column grid. Removing the decoration at index 0 before
        // adding a new one keeps the count at one when this holder binds KL8 rows again; setters
        // that install AutoLineLayoutManager leave the decoration in place.
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultKl8Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToKL8(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8
            numberItems.add(item)
        }

        if (rvBetResultList.getItemDecorationCount() > 0) {
            rvBetResultList.removeItemDecorationAt(0)
        }
        rvBetResultList.setLayoutManager(GridLayoutManager(rvBetResultList.getContext(), 10))
        rvBetResultList.addItemDecoration(BetResultKl8Decoration())
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 六合彩
     */
    fun setNumberLhc(data: LastLotteryOutputData) {
        // contentColor is resolved from lhc_number_text for every item, and the background rule
        // gets true only for index 6. specialResult comes from parseBetResultLHCAnimal with the
        // draw's openTime, or 0L when openTime is null; the LHC holder shows it under the ball and
        // hides the label when it is null.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultLHCNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.contentColor = AppGlobals.getAppContext().getColor(ColorRes.lhc_number_text)
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToLHC(number, index == 6)
            item.specialResult =
                mBetResultRule.parseBetResultLHCAnimal(number, data.openTime ?: 0L)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC
            numberItems.add(item)
        }

        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.N1(true)
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 单双
     */
    fun setNumberOddOrEven(data: LastLotteryOutputData, type: BetResultItemType) {
        // Odd/even row: only the background comes from the style rule, the text colour stays white
        // and the caller's type picks the holder.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToOddOrEven(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in oddOrEvenList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mBetResultStyleRule.parseBetResultToOddOrEven(number)
            item.itemType = type
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 六合彩单双
     */
    fun setNumberOddOrEvenForLhc(data: LastLotteryOutputData, type: BetResultItemType) {
        // Uses the same parser as setNumberOddOrEven; only the styling differs, with the colour
        // and background rules getting true just for index 6, the seventh string.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToOddOrEven(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToOddOrEven(
                AppGlobals.getAppContext(), number, index == 6
            )
            item.drawable = mBetResultStyleRule.parseBetResultToOddOrEvenForLhc(number, index == 6)
            item.itemType = type
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 十一选五单双
     */
    fun setNumberOddOrEvenForSYXW(data: LastLotteryOutputData, type: BetResultItemType) {
        // Like setNumberOddOrEven but with the SYXW parser; the background still comes from the
        // shared parseBetResultToOddOrEven.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToOddOrEvenForSyxw(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in oddOrEvenList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mBetResultStyleRule.parseBetResultToOddOrEven(number)
            item.itemType = type
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * Xy28单双
     */
    fun setNumberOddOrEvenForXy28(
        data: LastLotteryOutputData,
        type: BetResultItemType
    ) {
        // Index 3, the fourth string, is flagged to both rules, matching
        // setNumberBigOrSmallForXy28.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultXy28OddOrEven(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToOddOrEven(
                AppGlobals.getAppContext(), number, index == 3
            )
            item.drawable = mBetResultStyleRule.parseBetResultToOddOrEvenForXy28(number, index == 3)
            item.itemType = type
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 赛车
     */
    fun setNumberPk10(data: LastLotteryOutputData) {
        // Balls come from parseBetResultToPk10Bg; the Pk10 holder derives the label under each
        // ball from the whole row through parsePk10AndFt10SpecialResult, so every item must be an
        // integer string for any label to appear.
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultPk10Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToPk10Bg(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
            numberItems.add(item)
        }
        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.N1(true)
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 排列3
     */
    fun setNumberPl3(data: LastLotteryOutputData) {
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultPl3Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // parseBetResultToPL3 is called with the constant true, so every item in the row gets
            // the same background whatever its number.
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToPL3(true)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3
            numberItems.add(item)
        }

        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.N1(true)
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 时时彩
     */
    fun setNumberSsc(data: LastLotteryOutputData) {
        // As in setNumberPl3 the background is the same for the whole row; the Ssc holder then
        // asks parseSscSpecialResult for a label at each position.
        val numberList: List<String> = mBetResultRule.parseBetResultSscNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in numberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToSSC(true)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
            numberItems.add(item)
        }
        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.N1(true)
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 十一选五
     */
    fun setNumberSyxw(data: LastLotteryOutputData) {
        // Every item gets the same syxw_number_bg background. The layout manager is not replaced
        // here, so rvBetResultList keeps whichever one the previous bind on this holder installed.
        val numberList: List<String> = mBetResultRule.parseBetResultSyxwNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in numberList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.contentColor = ColorRes.syxw_number_text
            item.drawable = DrawableRes.syxw_number_bg
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW
            numberItems.add(item)
        }

        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 总和
     */
    fun setNumberTotal(data: LastLotteryOutputData) {
        // Each index, whichever branch it takes, gets both its view type and its background from
        // the style rule for its own string, so the cell depends on the string and not on its
        // position, and the view type is decided by the rule rather than fixed by this method.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToTotal(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            if (index == 0) {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                item.itemType = mBetResultStyleRule.parseBetResultStyleToTotal(number)
                item.drawable = mBetResultStyleRule.parseBetResultToTotal(number)
                numberItems.add(item)
            } else if (index == 2 || index == 3) {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                item.itemType = mBetResultStyleRule.parseBetResultStyleToTotal(number)
                item.drawable = mBetResultStyleRule.parseBetResultToTotal(number)
                numberItems.add(item)
            } else {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                item.itemType = mBetResultStyleRule.parseBetResultStyleToTotal(number)
                item.drawable = mBetResultStyleRule.parseBetResultToTotal(number)
                numberItems.add(item)
            }
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 快乐八 总和
     */
    fun setNumberTotalForKL8(data: LastLotteryOutputData) {
        // Uses the KL8 view type, so position 0 gets the wider 32dp ball and, when its content is
        // above 80, the skin accent text colour. The grid that setNumberKl8 installs is replaced
        // by AutoLineLayoutManager here.
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultToTotalForKL8(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in fscK3XodiNumberList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8
            item.drawable = mBetResultStyleRule.parseBetResultToTotalForKL8(number)
            numberItems.add(item)
        }

        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.N1(true)
        rvBetResultList.setLayoutManager(layoutManager)

        mRVAdapter?.setDatas { numberItems }
    }

    fun setNumberXODI(data: LastLotteryOutputData) {
        // Builds the item list with map and passes it through let; the block handed to setDatas
        // only returns that finished list, so nothing is rebuilt after the adapter clears its
        // data.
        mBetResultRule.parseBetResultFscK3XodiNumber(data).map {
            BetResultNumberItem().also { item ->
                item.content = it
                item.drawable = mFgBetResultStyleRule.parseBetResultToXodi(it)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_XODI
            }
        }.let {
            mRVAdapter?.setDatas {
                it
            }
        }
    }

    fun setNumberXy28(data: LastLotteryOutputData) {
        // The text colour rule is always called with false, while the background rule gets true
        // only for index 3. The main list is switched back to AutoLineLayoutManager before the
        // data is set.
        mBetResultRule.parseBetResultXy28Number(data).mapIndexed { index, s ->
            BetResultNumberItem().also { item ->
                item.content = s
                item.contentColor = mLotteryZhBetResultStyleRule.parseBetResultTextColorToXY28(s, false)
                item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToXY28(s, index == 3)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28
            }
        }.let {
            rvBetResultList.layoutManager = AutoLineLayoutManager().also { lm -> lm.N1(true) }
            mRVAdapter?.setDatas {
                it
            }
        }
    }

    fun setNumberYdh(data: LastLotteryOutputData) {
        // Each item's specialResult is worked out from the whole draw as integers. Non-numeric
        // strings are dropped, so ["3", "x", "5"] gives the rule [3, 5] while index still counts
        // the original items, 0 to 2. The integer list is rebuilt for every item.
        val numbers = mBetResultRule.parseBetResultYDHNumber(data)
        numbers.mapIndexed { index, s ->
            BetResultNumberItem().also { item ->
                item.content = s
                item.drawable = mBetResultStyleRule.parseBetResultToYDHBg(s)
                item.specialResult = mBetResultRule.parseYDHSpecialResult((numbers.map { num -> num.toIntOrNull() }.filterNotNull().toMutableList()), index)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH
            }
        }.let {
            rvBetResultList.layoutManager = AutoLineLayoutManager().also { lm -> lm.N1(true) }
            mRVAdapter?.setDatas {
                it
            }
        }
    }

    /**
     * Replaces the sub adapter with a fresh one and fills it with the whole parsed list. The items
     * keep the default NUMBER type, so SubRVAdapter binds them with its number holder, which shows
     * content as given.
     */
    fun setSubDataGuanYaLongHu(data: LastLotteryOutputData) {
        initSubRecyclerView()
        mBetResultRule.parseBetResultToGuanYaLongHu(data).mapIndexed { index, s ->
            BetResultNumberItem().also { item ->
                item.content = s
                item.drawable = mBetResultStyleRule.parseBetResultToGuanYaLongHu(s)
                item.showContent = item.drawable == DrawableRes.bg_bet_result_plain
            }
        }.let {
            mSubRVAdapter?.setDatas {
                it
            }
        }
    }

    /**
     * Same flow as setSubDataGuanYaLongHu, but with the total parser and the total style rule.
     */
    fun setSubDataTotal(data: LastLotteryOutputData) {
        initSubRecyclerView()
        mBetResultRule.parseBetResultToTotal(data).map {
            BetResultNumberItem().also { item ->
                item.content = it
                item.drawable = mBetResultStyleRule.parseBetResultToTotal(it)
                item.showContent = item.drawable == DrawableRes.bg_bet_result_plain
            }
        }.let {
            mSubRVAdapter?.setDatas {
                it
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            itemView.id -> {
                //点击某一期

            }

        }
    }

    /**
     * Item view types for this adapter. Being inner, each adapter keeps a reference to its
     * enclosing holder.
     */
    inner class RVAdapter(private val context: Context?, private val mData: ArrayList<BetResultNumberItem> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * 直接显示 数字的 item
         */
        inner class BetResultNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultDrawableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultNyuNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        /**
         * 图片 item
         */
        inner class BetResultFscOrK3OrXodiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivContent = view.findViewById<ImageView>(IntConstants.iv_content)
        }

        /**
         * 龙虎 item
         */
        inner class BetResultNumberSubViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = view.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = view.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultXodiViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivContent = view.findViewById<ImageView>(IntConstants.iv_content)
        }

        inner class BetResultWordsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        /**
         * Offset cells have no views to look up, and onBindViewHolder has no branch for them, so
         * they show their layout as inflated.
         */
        inner class BetResultOffsetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        }

        inner class UndefineViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * View-type ints returned by getItemViewType and switched on in onCreateViewHolder; the
         * two must stay in step, and the values only need to be distinct.
         */
        private val ITEM_TYPE_BET_RESULT_NUMBER = 0
        private val ITEM_TYPE_BET_RESULT_DRAWABLE = 1
        private val ITEM_TYPE_BET_RESULT_WORDS = 2
        private val ITEM_TYPE_BET_RESULT_NYU_NUMBER = 3
        private val ITEM_TYPE_BET_RESULT_OFFSET = 4
        private val ITEM_TYPE_BET_RESULT_SUB_LONGHU = 5
        private val ITEM_TYPE_BET_RESULT_FSC_K3 = 6
        private val ITEM_TYPE_BET_RESULT_XODI = 7
        private val ITEM_TYPE_BET_RESULT_COLOR = 8
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 = 9
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC = 10
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC = 11
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 = 12
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 = 13
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 = 14
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 = 15
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 = 16
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH = 17
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW = 18


        /**
         * Maps each enum constant to its int. The when has no else, so adding a constant to
         * BetResultItemType does not compile until a branch is added here.
         */
        override fun getItemViewType(position: Int): Int {
            return when (mData[position].itemType) {
                BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER -> ITEM_TYPE_BET_RESULT_NUMBER
                BetResultItemType.ITEM_TYPE_BET_RESULT_DRAWABLE -> ITEM_TYPE_BET_RESULT_DRAWABLE
                BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS -> ITEM_TYPE_BET_RESULT_WORDS
                BetResultItemType.ITEM_TYPE_BET_RESULT_NYU_NUMBER -> ITEM_TYPE_BET_RESULT_NYU_NUMBER
                BetResultItemType.ITEM_TYPE_BET_RESULT_OFFSET -> ITEM_TYPE_BET_RESULT_OFFSET
                BetResultItemType.ITEM_TYPE_BET_RESULT_SUB_LONGHU -> ITEM_TYPE_BET_RESULT_SUB_LONGHU
                BetResultItemType.ITEM_TYPE_BET_RESULT_XODI -> ITEM_TYPE_BET_RESULT_XODI
                BetResultItemType.ITEM_TYPE_BET_RESULT_FSC_K3 -> ITEM_TYPE_BET_RESULT_FSC_K3
                BetResultItemType.ITEM_TYPE_BET_RESULT_COLOR -> ITEM_TYPE_BET_RESULT_COLOR
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH
                BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW -> ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW
            }
        }

        /**
         * Dispatches on the holder class chosen in onCreateViewHolder. The number holder shows
         * content only when showContent is true, and uses a fixed parsed colour when the item has
         * no drawable (drawable 0) and white over one. Offset and undefine holders match no
         * branch.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BetResultNumberViewHolder) {
                holder.tvContent.text = if (mData[position].showContent) {
                    mData[position].content
                } else {
                    ""
                }
                holder.tvContent.setTextColor(if (mData[position]
                        .drawable == 0
                ) Color.parseColor("#4587E5") else Color.WHITE)
                holder.rlDrawable.setBackgroundResource(mData[position].drawable)
            } else if (holder is BetResultWordsViewHolder) {
                holder.tvContent.text = if (mData[position].showContent) {
                    mData[position].content
                } else {
                    ""
                }

                // Position 6 takes the item's contentColor, which the seventh-item setters fill
                // from their colour rule; every other position uses the words colour resource when
                // there is no background, white over one, and white when the view has no context.
                if (position != 6) {
                    holder.tvContent
                        .setTextColor(
                            if (mData[position].drawable == 0) {
                                holder.tvContent.context?.getColor(ColorRes.bet_result_words_text)
                                    ?: Color.WHITE
                            } else {
                                Color.WHITE
                            }
                        )
                } else {
                    holder.tvContent
                        .setTextColor(mData[position].contentColor)

                }

                holder.rlDrawable.setBackgroundResource(mData[position].drawable)
            } else if (holder is BetResultDrawableViewHolder) {
                holder.tvContent.text = if (mData[position].showContent) {
                    mData[position].content
                } else {
                    ""
                }
                holder.tvContent.setTextColor(mData[position].contentColor)
                holder.rlDrawable.setBackgroundResource(mData[position].drawable)
            } else if (holder is BetResultNyuNumberViewHolder) {
                holder.tvContent.text = mData[position].content
            } else if (holder is BetResultNumberSubViewHolder) {
                holder.tvContent.text = mData[position].content
            } else if (holder is BetResultFscOrK3OrXodiViewHolder) {
                holder.ivContent.setImageResource(mData[position].drawable)
            } else if (holder is BetResultXodiViewHolder) {
                holder.ivContent.setImageResource(mData[position].drawable)
                // 最后一个 item 不留右边距
                if (position == itemCount - 1) {
                    // The cast requires the image to sit in a FrameLayout in item_bet_result_xodi.
                    // With four items, only position 3 has its end margin set to 0.
                    val lp = holder.ivContent.layoutParams as FrameLayout.LayoutParams
                    lp.marginEnd = 0
                }
            } else if (holder is BetResultLotteryZhPk10ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhFt10ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhSscViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhLhcViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhCh3ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhXy28ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhPl3ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhKl8ViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhYdhViewHolder) {
                holder.bind(position)
            } else if (holder is BetResultLotteryZhSyxwViewHolder) {
                holder.bind(position)
            }
        }


        /**
         * COLOR shares the xodi layout and holder with XODI. All ZH types inflate the same
         * BetResultItemBinding and differ only in holder class, that is in how bind sizes and
         * fills vBall, tvContent, tvResult and ivIcon. The else branch is reached only by an int
         * outside those listed.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_TYPE_BET_RESULT_NUMBER -> BetResultNumberViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_number, parent, false)
                )

                ITEM_TYPE_BET_RESULT_DRAWABLE -> BetResultDrawableViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_drawable, parent, false)
                )

                ITEM_TYPE_BET_RESULT_WORDS -> BetResultWordsViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_words, parent, false)
                )

                ITEM_TYPE_BET_RESULT_NYU_NUMBER -> BetResultNyuNumberViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_nyu_number, parent, false)
                )

                ITEM_TYPE_BET_RESULT_OFFSET -> BetResultOffsetViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_offset, parent, false)
                )

                ITEM_TYPE_BET_RESULT_SUB_LONGHU -> BetResultNumberSubViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_sub_longhu, parent, false)
                )

                ITEM_TYPE_BET_RESULT_FSC_K3 -> BetResultFscOrK3OrXodiViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_fsc_k3, parent, false)
                )

                ITEM_TYPE_BET_RESULT_XODI -> {
                    BetResultXodiViewHolder(
                        LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_xodi, parent, false)
                    )
                }

                ITEM_TYPE_BET_RESULT_COLOR -> {
                    BetResultXodiViewHolder(
                        LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_xodi, parent, false)
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 -> {
                    BetResultLotteryZhPk10ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC -> {
                    BetResultLotteryZhSscViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC -> {
                    BetResultLotteryZhLhcViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 -> {
                    BetResultLotteryZhCh3ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 -> {
                    BetResultLotteryZhXy28ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 -> {
                    BetResultLotteryZhPl3ViewHolder(
                        (BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        ))
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 -> {
                    BetResultLotteryZhFt10ViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 -> {
                    BetResultLotteryZhKl8ViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH -> {
                    BetResultLotteryZhYdhViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW -> {
                    BetResultLotteryZhSyxwViewHolder(
                        BetResultItemBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
                }

                else -> UndefineViewHolder(
                    LayoutInflater.from(parent.context).inflate(LayoutIds.item_bet_result_undefine, parent, false)
                )
            }
        }

        /**
         * The block runs after the clear, so it must return a separate list: returning mData
         * itself would leave the row empty. A full notifyDataSetChanged follows because the old
         * and new rows can differ in length and type.
         */
        fun setDatas(datablock: () -> List<BetResultNumberItem>) {
            mData.clear()
            mData.addAll(datablock())
            notifyDataSetChanged()
        }

        /**
         * Outlined box in the skin colour used for special-result labels. All eight corner radii
         * are 4dp, so the order of the names in the array does not change the shape. The stroke is
         * 1dp truncated by toInt: 2 px at density 2.75, 0 px at density 0.75. ThemeColors is read
         * on each call, so a skin change shows on the next bind.
         */
        private fun TextView.setGradientStyle() {

            // 创建背景对象
            val bg = GradientDrawable()
            // 设置背景形状，可以是矩形、圆形等
            bg.shape = GradientDrawable.RECTANGLE
            //圆角是四个角的大小.
            val left = 4f *DensityUtils.getDensity()
            val top = 4f *DensityUtils.getDensity()
            val right = 4f *DensityUtils.getDensity()
            val bottom = 4f *DensityUtils.getDensity()
            val rightBottom = 4f *DensityUtils.getDensity()
            val leftBottom = 4f *DensityUtils.getDensity()
            val rightTop = 4f *DensityUtils.getDensity()
            val leftTop = 4f *DensityUtils.getDensity()

            bg.cornerRadii = floatArrayOf(
                left,top,
                right,bottom,
                rightTop,rightBottom,
                leftBottom,leftTop

                )
            // 设置背景描边宽度和颜色
            val strokeWidth = 1f * DensityUtils.getDensity()
            bg.setStroke(strokeWidth.toInt(), ThemeColors.getSkinColor())

            val drawable = bg
            setBackground(drawable)
            setTextColor(ThemeColors.getSkinColor())

            // 设置文本居中
            gravity = Gravity.CENTER

        }


        private fun TextView.setYDHGradientStyle() {
            // Filled 9dp-corner box with a fixed fill and a 12dp font; the value in strokeColor is
            // applied only as the text colour, since no stroke is set on this drawable.
            val strokeColor = Color.parseColor("#7D8394")
            // 创建背景对象
            val bg = GradientDrawable()
            // 设置背景形状，可以是矩形、圆形等
            bg.shape = GradientDrawable.RECTANGLE
            //圆角是四个角的大小.
            val left = 9f *DensityUtils.getDensity()
            val top = 9f *DensityUtils.getDensity()
            val right = 9f *DensityUtils.getDensity()
            val bottom = 9f *DensityUtils.getDensity()
            val rightBottom = 9f *DensityUtils.getDensity()
            val leftBottom = 9f *DensityUtils.getDensity()
            val rightTop = 9f *DensityUtils.getDensity()
            val leftTop = 9f *DensityUtils.getDensity()

            bg.cornerRadii = floatArrayOf(
                left,top,
                right,bottom,
                rightTop,rightBottom,
                leftBottom,leftTop

            )

            val drawable = bg
            setBackground(drawable)
            // The fill is set after the drawable is attached as background, which still shows
            // because it is the same GradientDrawable object.
            bg.setColor(Color.parseColor("#F2F4FC"))

            // 设置文本居中
            gravity = Gravity.CENTER

            // 12 times density in px equals 12dp, e.g. 30 px at density 2.5.
            val fontSize = 12* DensityUtils.getDensity()
            setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize)

            setTextColor(strokeColor)

            // 高度为28dp，不足1像素时按1像素计
            val heightPixel = (28 * DensityUtils.getDensity()).let { value ->
                if (value > 0 && value < 1) 1f else value
            }.roundToInt()
            ViewLayoutUtils.applySize(this, heightPixel)


        }

        /**
         * Appends one cell and notifies only that position, e.g. index 4 when the list held four
         * items.
         */
        fun addData(item:   BetResultNumberItem){
            mData.add(item)
            notifyItemInserted(mData.size-1)
        }

        /**
         * Calls the block once and notifies the appended range: with 2 existing items and 3 added,
         * the range starts at 2 with length 3.
         */
        fun addDatas(datablock: ()->List<BetResultNumberItem>){
            val adds = datablock()
            mData.addAll(adds)
            notifyItemRangeInserted(mData.size - adds.size, adds.size)
        }

        override fun getItemCount(): Int = mData.size

        inner class BetResultLotteryZhCh3ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * Ball and text are both 24dp squares and the ball has 8dp margins on each side; at
             * density 3 that is 72 px with 24 px margins.
             */
            fun bind(position: Int) {
                binding.apply {
                    val item = mData[position]
                    vBall.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        // dp to px; sizes between 0 and 1 px are raised to 1 px before rounding
                        lp.width = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginEnd = MathUtils.roundToInt((8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        if (mData[position].drawable != 0) {
                            this.setBackgroundResource(mData[position].drawable)
                        } else {
                            this.setBackgroundResource(0)
                        }
                    }
                    tvContent.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        lp.width = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        // Positions 0 to 2 show only the background from parseBetResultToCK3, with
                        // the text cleared; from position 3 on, the number is drawn in the
                        // outlined skin-colour box, and the contentColor set by setNumberCk3 is
                        // the same skin colour.
                        if (position > 2) {
                            this.text = item.content
                            setGradientStyle()
                        } else {
                            this.text = ""
                        }
                        if (mData[position].contentColor != 0) {
                            this.setTextColor(item.contentColor)
                        }
                    }
                }
            }
        }

        inner class BetResultLotteryZhFt10ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * 20dp ball with 2dp margins and 12dp text; the number loses leading zeros through
             * toIntOrNull, while a non-numeric string is shown unchanged.
             */
            fun bind(position: Int) {
                binding.apply {
                    val item = mData[position]
                    vBall.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        lp.width = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        this.setBackgroundResource(mData[position].drawable)
                    }
                    tvContent.apply {
                        this.text = item.content.toIntOrNull()?.toString() ?: item.content
                        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
                    }
                    tvResult.apply {
                        // The items decide the mode: if any content isn't numeric the
                        // special-result view is GONE and takes no space; otherwise rows without a
                        // result use INVISIBLE and keep their space, so rows stay aligned.
                        val numbers = allNumericDraw()
                        if (numbers != null) {
                            val special = mBetResultRule.parsePk10AndFt10SpecialResult(numbers, position)
                            if (special != null) {
                                this.visibility = View.VISIBLE
                                this.text = special
                                setGradientStyle()
                            } else {
                                this.text = ""
                                this.visibility = View.INVISIBLE
                            }
                        } else {
                            this.visibility = View.GONE
                        }
                    }
                }
            }
        }

        inner class BetResultLotteryZhKl8ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * Position 0 gets a 32dp-wide ball and the rest 24dp, all 24dp high; only marginStart
             * is set here.
             */
            fun bind(position: Int) {
                binding.apply {
                    val item = mData[position]
                    vBall.apply {
                        val lp = this.layoutParams
                        lp as RelativeLayout.LayoutParams
                        lp.width = if (position == 0) {
                            MathUtils.roundToInt((32 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        } else {
                            MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        }
                        lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        this.layoutParams = lp
                        this.setBackgroundResource(mData[position].drawable)
                    }
                    tvContent.apply {
                        this.text = item.content
                        val intVal = item.content.toIntOrNull() ?: 0
                        // Only position 0 with an integer above 80 gets the accent colour, looked
                        // up by a resource name built from the current skin style: "85" does,
                        // while "80" and a non-numeric string, read as 0, stay white.
                        if (position == 0 && intVal > 80) {
                            ResourceUtils.setTextColorByName(this, "skinAccent${SystemSettingsManager.getSkinStyle()}")
                        } else {
                            this.setTextColor(Color.WHITE)
                        }
                    }
                }
            }
        }

        /**
         *  pk10
         */
        @SuppressLint("SetTextI18n")
        inner class BetResultLotteryZhPk10ViewHolder(val binding: BetResultItemBinding)
            : RecyclerView.ViewHolder(binding.root) {
            /**
             * Same sizing and label rules as the Ft10 holder: 20dp ball, 2dp margins, 12dp text
             * and leading zeros dropped; allNumericDraw is recomputed over the whole row on every
             * bind.
             */
            fun bind(position: Int) {
                val item = mData[position]
                binding.vBall.apply {
                    // Sizes are in dp; a positive size below one pixel is rounded up to one pixel
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.width = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.height = MathUtils.roundToInt((20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    layoutParams = lp
                    setBackgroundResource(mData[position].drawable)
                }
                binding.tvContent.text = item.content.toIntOrNull()?.toString() ?: item.content
                binding.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
                val tvResult = binding.tvResult
                val numbers = allNumericDraw()
                if (numbers != null) {
                    val s = mBetResultRule.parsePk10AndFt10SpecialResult(numbers, position)
                    if (s != null) {
                        tvResult.visibility = View.VISIBLE
                        tvResult.text = s
                        tvResult.setGradientStyle()
                    } else {
                        tvResult.text = ""
                        tvResult.visibility = View.INVISIBLE
                    }
                } else {
                    // Some item is not numeric: GONE removes the label's space.
                    tvResult.visibility = View.GONE
                }
            }
        }

        /**
         * 六合彩
         */
        inner class BetResultLotteryZhLhcViewHolder(val binding: BetResultItemBinding)
            :RecyclerView.ViewHolder(binding.root) {
            /**
             * Only position 5 shows the 7dp ivIcon; every other position sets it GONE, so a
             * recycled holder does not keep an icon from an earlier bind.
             */
            fun bind(position: Int) {
                val item = mData[position]
                binding.ivIcon.apply {
                    if (position == 5) {
                        visibility = View.VISIBLE
                        val lp = layoutParams as RelativeLayout.LayoutParams
                        lp.width = MathUtils.roundToInt((7 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.height = MathUtils.roundToInt((7 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                        layoutParams = lp
                        setImageResource(DrawableRes.ICON_RESULT)
                    } else {
                        visibility = View.GONE
                    }
                }
                binding.vBall.apply {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.width = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.height = MathUtils.roundToInt((24 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.marginStart = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.marginEnd = MathUtils.roundToInt((2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    layoutParams = lp
                    setBackgroundResource(mData[position].drawable)
                }
                // A non-numeric item is shown as is and gives tvResult the outlined style; an
                // integer string shorter than two characters is padded, so "7" becomes "07" and
                // "12" stays.
                if (item.content.toIntOrNull() == null) {
                    binding.tvContent.text = item.content
                    binding.tvContent.setTextColor(item.contentColor)
                    val tvResult = binding.tvResult
                    tvResult.setGradientStyle()
                } else {
                    binding.tvContent.text = if (item.content.length < 2) {
                        "0${item.content}"
                    } else {
                        item.content
                    }
                    binding.tvContent.setTextColor(item.contentColor)
                }

                // The label is a 21dp square showing specialResult centred in black; it is GONE
                // when there is none, so it takes no space.
                binding.tvResult.apply {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.width = MathUtils.roundToInt((21 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    lp.height = MathUtils.roundToInt((21 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    layoutParams = lp
                    val specialResult = item.specialResult
                    if (specialResult != null) {
                        visibility = View.VISIBLE
                        gravity = Gravity.CENTER
                        text = specialResult
                        setTextColor(Color.BLACK)
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

        inner class BetResultLotteryZhSyxwViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            fun bind(position: Int) {

                // Converts dp to px; values between 0 and 1 become 1 before rounding
                fun dpToPx(dp: Float): Int {
                    val px = DensityUtils.getDensity() * dp
                    return MathUtils.roundToInt(if (px > 0.0f && px < 1.0f) 1.0f else px)
                }

                val item = mData[position]

                // 24dp ball with 2dp margins on both sides; dpToPx gives 48 and 4 px at density 2.
                binding.vBall.layoutParams = (binding.vBall.layoutParams as RelativeLayout.LayoutParams).apply {
                    width = dpToPx(24f)
                    height = dpToPx(24f)
                    marginStart = dpToPx(2f)
                    marginEnd = dpToPx(2f)
                }

                binding.vBall.setBackgroundResource(mData[position].drawable)

                binding.tvContent.text = item.content

                binding.tvResult.run {
                    // When any item's content is not an integer the special label stays hidden
                    // at every position.
                    val mNumList = allNumericDraw()
                    if (mNumList != null) {
                        mBetResultRule.parseSYXWSpecialResult(mNumList, position)?.let {
                            visibility = View.VISIBLE
                            text = it
                            //设置渐变效果
                            setGradientStyle()
                            ViewLayoutUtils.applyPadding(this, top = dpToPx(2f))
                            // The second-to-last position gets a wider 30 by 19dp label, the rest
                            // 19 by 19dp; with seven items that is position 5. Unlike the Pk10
                            // holder, a null label here is GONE, not INVISIBLE.
                            if (position == mData.size - 2) {
                                setLayoutSize(dpToPx(30f), dpToPx(19f))
                            } else {
                                setLayoutSize(dpToPx(19f), dpToPx(19f))
                            }
                        } ?: let {
                            text = ""
                            visibility = View.GONE
                        }
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }

        inner class BetResultLotteryZhYdhViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * Each KClass value is set to Int::class just before its when, so only the Int branch
             * runs: density times dp, raised to 1 when between 0 and 1, then rounded. At density
             * 2.5 the 24dp ball is 60 px, the 12dp start margin 30 px and the 2dp end margin 5 px.
             */
            fun bind(position: Int) {
                val item = mData[position]
                val viewDrawable = binding.vBall
                val params = viewDrawable.layoutParams as RelativeLayout.LayoutParams
                val drawableSize = 24f

                // Sizes are converted to px as Int; values between 0 and 1 px become 1
                val widthPx = DensityUtils.getDensity() * drawableSize
                val widthType: KClass<*> = Int::class
                params.width = when (widthType) {
                    Float::class -> widthPx as Int
                    Double::class -> widthPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (widthPx > 0f && widthPx < 1f) 1f else widthPx)
                    Long::class -> MathUtils.roundToLong(if (widthPx > 0f && widthPx < 1f) 1f else widthPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val heightPx = drawableSize * DensityUtils.getDensity()
                val heightType: KClass<*> = Int::class
                params.height = when (heightType) {
                    Float::class -> heightPx as Int
                    Double::class -> heightPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (heightPx > 0f && heightPx < 1f) 1f else heightPx)
                    Long::class -> MathUtils.roundToLong(if (heightPx > 0f && heightPx < 1f) 1f else heightPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val marginStartPx = 12 * DensityUtils.getDensity()
                val marginStartType: KClass<*> = Int::class
                params.marginStart = when (marginStartType) {
                    Float::class -> marginStartPx as Int
                    Double::class -> marginStartPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (marginStartPx > 0f && marginStartPx < 1f) 1f else marginStartPx)
                    Long::class -> MathUtils.roundToLong(if (marginStartPx > 0f && marginStartPx < 1f) 1f else marginStartPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val marginEndPx = 2 * DensityUtils.getDensity()
                val marginEndType: KClass<*> = Int::class
                params.marginEnd = when (marginEndType) {
                    Float::class -> marginEndPx as Int
                    Double::class -> marginEndPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (marginEndPx > 0f && marginEndPx < 1f) 1f else marginEndPx)
                    Long::class -> MathUtils.roundToLong(if (marginEndPx > 0f && marginEndPx < 1f) 1f else marginEndPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                viewDrawable.layoutParams = params
                viewDrawable.setBackgroundResource(mData[position].drawable)
                binding.tvContent.text = item.content

                // The 21dp label shows the specialResult that setNumberYdh computed for this item,
                // in the outlined style, and is GONE when it is null.
                val tvSpecialResult = binding.tvResult
                val specialParams = tvSpecialResult.layoutParams as RelativeLayout.LayoutParams
                val specialSize = 21f

                val specialWidthPx = DensityUtils.getDensity() * specialSize
                val specialWidthType: KClass<*> = Int::class
                specialParams.width = when (specialWidthType) {
                    Float::class -> specialWidthPx as Int
                    Double::class -> specialWidthPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (specialWidthPx > 0f && specialWidthPx < 1f) 1f else specialWidthPx)
                    Long::class -> MathUtils.roundToLong(if (specialWidthPx > 0f && specialWidthPx < 1f) 1f else specialWidthPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                val specialHeightPx = specialSize * DensityUtils.getDensity()
                val specialHeightType: KClass<*> = Int::class
                specialParams.height = when (specialHeightType) {
                    Float::class -> specialHeightPx as Int
                    Double::class -> specialHeightPx.toDouble() as Int
                    Int::class -> MathUtils.roundToInt(if (specialHeightPx > 0f && specialHeightPx < 1f) 1f else specialHeightPx)
                    Long::class -> MathUtils.roundToLong(if (specialHeightPx > 0f && specialHeightPx < 1f) 1f else specialHeightPx) as Int
                    else -> throw IllegalStateException("Type not supported")
                }

                tvSpecialResult.layoutParams = specialParams
                val specialResult = item.specialResult
                if (specialResult != null) {
                    tvSpecialResult.visibility = View.VISIBLE
                    tvSpecialResult.text = specialResult
                    tvSpecialResult.setGradientStyle()
                } else {
                    tvSpecialResult.visibility = View.GONE
                }
            }
        }

        /** Density-scaled pixels; a positive size below one pixel is raised to one pixel. */
        private fun dp(value: Float): Int =
            MathUtils.roundToInt((value * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })

        /**
         * The numeric draw of a row as ints, or null when its first item is not a number (a
         * big/small or odd/even row), in which case the special labels are left out.
         */
        private fun numericDraw(): List<Int>? =
            if (mData.firstOrNull()?.content?.toIntOrNull() == null) null
            else mData.mapNotNull { it.content.toIntOrNull() }

        /** The row's numbers, or null when the row is empty or any item is not a number. */
        private fun allNumericDraw(): List<Int>? {
            // The return inside map leaves allNumericDraw at once with null: ["1", "2"] gives [1,
            // 2], ["1", "x"] gives null, and an empty row gives null through takeIf.
            val numbers = mData.map { it.content.toIntOrNull() ?: return null }
            return numbers.takeIf { it.isNotEmpty() }
        }

        /**
         * 时时彩: the ball and its number, with the sum, size, parity or 牛 label that
         * parseSscSpecialResult gives for the position under it.
         */
        inner class BetResultLotteryZhSscViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * The return inside apply ends bind itself. numericDraw keeps only integers after
             * checking the first item, so ["1", "x", "3"] gives the rule [1, 3] for three
             * positions.
             */
            fun bind(position: Int) {
                val item = mData[position]
                binding.vBall.apply {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    // dp(24f) is 36 px and dp(2f) is 3 px at density 1.5.
                    lp.width = dp(24f)
                    lp.height = dp(24f)
                    lp.marginStart = dp(2f)
                    lp.marginEnd = dp(2f)
                    layoutParams = lp
                    setBackgroundResource(item.drawable)
                }
                binding.tvContent.text = item.content
                val numbers = numericDraw()
                binding.tvResult.apply {
                    if (numbers == null) {
                        visibility = View.GONE
                        return
                    }
                    val special = mBetResultRule.parseSscSpecialResult(numbers, position)
                    if (special != null) {
                        visibility = View.VISIBLE
                        text = special
                        setGradientStyle()
                    } else {
                        // INVISIBLE keeps the label's space so the balls stay aligned.
                        text = ""
                        visibility = View.INVISIBLE
                    }
                }
            }
        }

        /**
         * 幸运28: three numbers and their sum (the fourth item); the sum's size and parity from
         * parseXY28SpecialResult are shown under it.
         */
        inner class BetResultLotteryZhXy28ViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(position: Int) {
                val item = mData[position]
                binding.vBall.apply {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.width = dp(24f)
                    lp.height = dp(24f)
                    lp.marginStart = dp(2f)
                    lp.marginEnd = dp(2f)
                    layoutParams = lp
                    setBackgroundResource(item.drawable)
                }
                binding.tvContent.text = item.content
                // contentColor 0 is treated as unset and leaves the inflated text colour.
                if (item.contentColor != 0) {
                    binding.tvContent.setTextColor(item.contentColor)
                }
                // Only position 3 with an integer content gets the label: with ["1", "2", "3",
                // "6"] it is built from 6 and its parts joined with spaces. Other positions keep
                // their space (INVISIBLE) when the row starts with a number and collapse (GONE)
                // otherwise.
                val total = if (position == 3) item.content.toIntOrNull() else null
                binding.tvResult.apply {
                    if (total != null) {
                        visibility = View.VISIBLE
                        text = mBetResultRule.parseXY28SpecialResult(total).joinToString(" ")
                        setGradientStyle()
                    } else {
                        text = ""
                        visibility = if (numericDraw() == null) View.GONE else View.INVISIBLE
                    }
                }
            }
        }

        /**
         * 排列3: the numbers, each of the first three with the size label parsePL3SpecialResult
         * gives it.
         */
        inner class BetResultLotteryZhPl3ViewHolder(val binding: BetResultItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            fun bind(position: Int) {
                val item = mData[position]
                binding.vBall.apply {
                    val lp = layoutParams as RelativeLayout.LayoutParams
                    lp.width = dp(24f)
                    lp.height = dp(24f)
                    lp.marginStart = dp(2f)
                    lp.marginEnd = dp(2f)
                    layoutParams = lp
                    setBackgroundResource(item.drawable)
                }
                binding.tvContent.text = item.content
                val numbers = numericDraw()
                binding.tvResult.apply {
                    if (numbers == null) {
                        visibility = View.GONE
                        return
                    }
                    // getOrNull gives no label to positions past the rule's list: if it returns
                    // three labels, position 3 onwards is INVISIBLE.
                    val special = mBetResultRule.parsePL3SpecialResult(numbers).getOrNull(position)
                    if (special != null) {
                        visibility = View.VISIBLE
                        text = special
                        setGradientStyle()
                    } else {
                        text = ""
                        visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Nested, not inner: it keeps no reference to the holder and works only from its own list and
     * context. It knows three view types; every other enum value, such as OFFSET or SUB_LONGHU,
     * maps to the undefine layout and gets no binding.
     */
    class SubRVAdapter(
        val context: Context?,
        private val mData: ArrayList<BetResultNumberItem> = ArrayList()
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class BetResultWordsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultDrawableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class BetResultNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvContent = itemView.findViewById<TextView>(IntConstants.tv_content)
            val rlDrawable = itemView.findViewById<RelativeLayout>(IntConstants.rl_drawable)
        }

        inner class UndefineViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * 0 doubles as the fallback for any item type not listed in getItemViewType.
         */
        private var ITEM_TYPE_UNDEFINE = 0

        val ITEM_TYPE_BET_RESULT_NUMBER = 1

        val ITEM_TYPE_BET_RESULT_WORDS = 2

        val ITEM_TYPE_BET_RESULT_DRAWABLE = 3

        override fun getItemCount(): Int {
            return mData.size
        }

        /**
         * Same contract as RVAdapter.setDatas: the block runs after the clear, so it must return a
         * list other than mData.
         */
        fun setDatas(datablock: () -> List<BetResultNumberItem>) {
            mData.clear()
            mData.addAll(datablock())
            notifyDataSetChanged()
        }

        fun addData(item: BetResultNumberItem) {
            mData.add(item)
            notifyItemInserted(mData.size - 1)
        }

        /**
         * Empties the list and redraws; setNumberGuanYaLongHu or a setSubData method refills it
         * later.
         */
        fun clear() {
            mData.clear()
            notifyDataSetChanged()
        }

        fun addDatas(datablock: () -> List<BetResultNumberItem>) {
            // The block is called once and its result reused, so the size used below matches
            // exactly what was appended. With 5 existing items and 3 added, the call receives 5
            // and 3.
            val list = datablock()
            mData.addAll(list)
            notifyItemRangeInserted(mData.size - list.size, list.size)
        }

        override fun getItemViewType(position: Int): Int {
            return when (mData[position].itemType) {
                BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER -> {
                    ITEM_TYPE_BET_RESULT_NUMBER
                }

                BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS -> {
                    ITEM_TYPE_BET_RESULT_WORDS
                }

                BetResultItemType.ITEM_TYPE_BET_RESULT_DRAWABLE -> {
                    ITEM_TYPE_BET_RESULT_DRAWABLE
                }

                else -> {
                    ITEM_TYPE_UNDEFINE
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {

                is BetResultNumberViewHolder -> {
                    holder.tvContent.text = mData[position].content
                }

                is BetResultWordsViewHolder -> {
                    holder.tvContent.text =
                        if (mData[position].showContent) mData[position].content else ""
                    // -1 is Color.WHITE as an int (0xFFFFFFFF), so text is white over a background
                    // and also when context is null.
                    holder.tvContent.setTextColor(
                        if (mData[position].drawable == 0) {
                            context?.getColor(ColorRes.bet_result_words_text) ?: -1
                        } else {
                            -1
                        }
                    )
                    holder.rlDrawable.setBackgroundResource(mData[position].drawable)
                }

                is BetResultDrawableViewHolder -> {
                    holder.tvContent.text =
                        if (mData[position].showContent) mData[position].content else ""
                    holder.tvContent.setTextColor(mData[position].contentColor)
                    holder.rlDrawable.setBackgroundResource(mData[position].drawable)
                }

            }
        }

        @NotNull
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                ITEM_TYPE_BET_RESULT_NUMBER -> {
                    BetResultNumberViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_number,
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_WORDS -> {
                    BetResultWordsViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_words,
                            parent,
                            false
                        )
                    )
                }

                ITEM_TYPE_BET_RESULT_DRAWABLE -> {
                    BetResultDrawableViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_drawable,
                            parent,
                            false
                        )
                    )
                }

                else -> {
                    UndefineViewHolder(
                        LayoutInflater.from(parent.context).inflate(
                            LayoutIds.item_bet_result_undefine,
                            parent,
                            false
                        )
                    )
                }

            }
        }
    }

    /**
     * Spacing of the KL8 grid: a gap under every row but the last, and between the columns.
     */
    class BetResultKl8Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: android.graphics.Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            // Falls back to one column when the list is not a grid, which gives every item but the
            // last a bottom gap and none a right gap.
            val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
            val count = parent.adapter?.itemCount ?: 0
            // The gap is 2dp rounded to px, e.g. 5 px at density 2.5.
            val gap = (2 * DensityUtils.getDensity()).roundToInt()
            // Index of the first item in the last row: with 21 items and 10 columns it is 20, so
            // items 0 to 19 get a bottom gap; with 20 items it is 10. Every column but the last,
            // where position % 10 is 9, gets a right gap.
            val lastRowStart = count - 1 - (count - 1) % spanCount
            outRect.bottom = if (position < lastRowStart) gap else 0
            outRect.right = if (position % spanCount != spanCount - 1) gap else 0
        }
    }

    /**
     * RVAdapter maps these constants by name to its own ints, so the declaration order here does
     * not affect view types.
     */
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
        /**
         * Items a setter leaves untyped, as in setNumber and the setSubData methods, stay NUMBER
         * and bind through the plain number holders.
         */
        var itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER
        var content = ""
        /**
         * A drawable of 0 means no background: several binds test for 0 to choose the text colour,
         * and setBackgroundResource(0) clears the view's background.
         */
        var drawable = R.drawable.bg_bet_result_number
        var showContent = true
        /**
         * 0 is read as unset by the Ch3 and Xy28 holders, which then keep the inflated text
         * colour.
         */
        var contentColor = Color.WHITE
        /**
         * Only setNumberLhc and setNumberYdh fill it; the LHC and YDH holders hide their label
         * when it is null.
         */
        var specialResult: String? = null
    }

}
