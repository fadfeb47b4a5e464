/*
 * Fills one row of a draw-result list with the latest lottery draw, shown as a nested RecyclerView
 * of styled number or word chips. Each setNumber method asks BetResultRule to split
 * LastLotteryOutputData into a list of strings. It wraps each string in a BetResultNumberItem
 * whose background, text colour and view type come from one of three style rules, then hands the
 * list to mRVAdapter, and for the dragon-tiger case also to mSubRVAdapter. Some methods replace
 * the inner list's layout manager or item decoration, and those changes stay on the holder, so a
 * later bind inherits whatever layout an earlier bind left unless it sets its own.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.LotteryZhBetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.widget.AutoLineLayoutManager
import app.constants.ColorRes
import app.constants.DrawableRes
import res.IdRes
import style.FgBetResultStyleRule

class BetResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Inner list that shows the chips. Some setNumber methods swap its layout manager; the others
     * keep whichever manager is already attached.
     */
    private val rvBetResultList: RecyclerView
    /**
     * Only setNumberGuanYaLongHu feeds this adapter. Like mRVAdapter, it is used through safe
     * calls, so while it is null the items built for it are dropped without error.
     */
    private var mSubRVAdapter: SubRVAdapter? = null
    private var mRVAdapter: RVAdapter? = null
    /**
     * Turns the raw draw data into the per-chip strings. It is shared by every setNumber method
     * and lives as long as the holder.
     */
    private val mBetResultRule: BetResultRule = BetResultRule()
    /**
     * These three style rules map one chip string, sometimes with a position flag, to a drawable,
     * a text colour or an item type. Which rule a method uses decides how its chips look.
     */
    private val mBetResultStyleRule: BetResultStyleRule = BetResultStyleRule()
    private val mFgBetResultStyleRule: FgBetResultStyleRule = FgBetResultStyleRule()
    private val mLotteryZhBetResultStyleRule: LotteryZhBetResultStyleRule =
        LotteryZhBetResultStyleRule()

    init {
        // The cast throws if the inflated row has no view with this id, or if that view is not a
        // RecyclerView.
        rvBetResultList = itemView.findViewById(IdRes.rv_bet_result_list) as RecyclerView
        // Runs once, in the constructor, so it has already run before any setNumber method can be
        // called on this holder.
        initRecyclerView()
    }

    override fun onClick(v: View) {
    }

    fun setNumberFSC(data: LastLotteryOutputData) {
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultFscK3XodiNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // This method shares its parser with setNumberK3. Only the drawable rule and the item
            // type here make FSC chips look different from K3 chips.
            item.drawable = mFgBetResultStyleRule.parseBetResultToFscK3(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_FSC_K3
            numberItems.add(item)
        }
        // A fresh list is built on every call, so no items from an earlier bind are kept by this
        // method.
        mRVAdapter?.setDatas { numberItems }
    }

    fun setNumberFt10(data: LastLotteryOutputData) {
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultFt10Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToFt10Bg(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10
            numberItems.add(item)
        }

        // This replaces the manager left by an earlier bind, for example the 10-column grid from
        // setNumberKl8. Enabling auto-measure lets the inner list size itself to its chips.
        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 龙虎斗/冠亚军
     */
    fun setNumberGuanYaLongHu(data: LastLotteryOutputData) {
        // This runs on every call, before the sub adapter is fed, so the sub list is set up even
        // when the holder is reused.
        initSubRecyclerView()
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToGuanYaLongHu(data)
        val wordsItems: ArrayList<BetResultNumberItem> = ArrayList()
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        // The split works by position. Index 0 is a NUMBER chip and indexes 1 and 2 are WORDS
        // chips, all three in the main list. From index 3 on, every entry goes to the sub list as
        // a WORDS chip. For example, five entries put three chips in the main list and two in the
        // sub list.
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
        // The main list and the sub list are filled independently. If one adapter is null, the
        // other still shows its part.
        mRVAdapter?.setDatas { wordsItems }
        mSubRVAdapter?.setDatas { numberItems }
    }

    /**
     * 快三
     */
    fun setNumberK3(data: LastLotteryOutputData) {
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultFscK3XodiNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // This uses the same parser as setNumberFSC but the Xodi drawable and item type, so
            // the same draw data renders in another style.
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
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultKl8Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToKL8(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8
            numberItems.add(item)
        }

        // Only the decoration at index 0 is removed before a new one is added. Because of that,
        // repeated Kl8 binds on a reused holder keep one BetResultKl8Decoration instead of
        // stacking them.
        if (rvBetResultList.getItemDecorationCount() > 0) {
            rvBetResultList.removeItemDecorationAt(0)
        }
        // With 10 spans, 20 numbers fill two rows of ten and 15 numbers fill one full row plus
        // five chips.
        rvBetResultList.setLayoutManager(GridLayoutManager(rvBetResultList.getContext(), 10))
        // Methods that set an AutoLineLayoutManager later do not remove this decoration, so it
        // stays attached after a Kl8 bind.
        rvBetResultList.addItemDecoration(BetResultKl8Decoration())
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 六合彩
     */
    fun setNumberLhc(data: LastLotteryOutputData) {
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultLHCNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // Every chip gets the same text colour here. The position only affects the drawable.
            item.contentColor = ColorRes.lhc_number_text
            // The flag is true only for index 6, the seventh entry, so with seven numbers only the
            // last one gets the special background variant.
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToLHC(number, index == 6)
            item.specialResult =
                mBetResultRule.parseBetResultLHCAnimal(number, data.openTime ?: 0L)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC
            numberItems.add(item)
        }

        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 单双
     */
    fun setNumberOddOrEven(data: LastLotteryOutputData, type: BetResultItemType) {
        // The caller supplies the item type, so one parsed odd/even list can be rendered under
        // different view types.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToOddOrEven(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in oddOrEvenList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            item.drawable = mBetResultStyleRule.parseBetResultToOddOrEven(number)
            // All chips in this list share the one type passed in.
            item.itemType = type
            numberItems.add(item)
        }
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 六合彩单双
     */
    fun setNumberOddOrEvenForLhc(data: LastLotteryOutputData, type: BetResultItemType) {
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToOddOrEven(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // The text colour is resolved against the application context rather than this row's
            // view. Index 6 is flagged the same way as in setNumberLhc, so only the seventh entry
            // is styled as special.
            item.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToOddOrEven(
                AppGlobals.instance.getContext(), number, index == 6
            )
            // Background and text colour both use the index 6 flag, so the seventh chip differs in
            // both.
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
        // The parsing is specific to SYXW, but the drawable rule is the same one
        // setNumberOddOrEven uses, so the two look alike chip for chip.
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
        // Xy28 has its own parser, and the flagged position is index 3 instead of 6.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultXy28OddOrEven(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // The flag is true only for index 3, the fourth entry. It drives both this colour and
            // the drawable on the next line.
            item.contentColor = mLotteryZhBetResultStyleRule.parseBetResultToOddOrEven(
                AppGlobals.instance.getContext(), number, index == 3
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
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultPk10Number(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in fscK3XodiNumberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // Each chip's background is chosen from its own number, so PK10 chips can differ from
            // one another.
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToPk10Bg(number)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
            numberItems.add(item)
        }
        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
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
            // The drawable ignores the number and always passes true, so every PL3 chip gets the
            // same background.
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToPL3(true)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3
            numberItems.add(item)
        }

        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 时时彩
     */
    fun setNumberSsc(data: LastLotteryOutputData) {
        val numberList: List<String> = mBetResultRule.parseBetResultSscNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for (number: String in numberList) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // As in setNumberPl3, the background does not depend on the number, so all SSC chips
            // share one drawable.
            item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToSSC(true)
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
            numberItems.add(item)
        }
        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.setLayoutManager(layoutManager)
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 十一选五
     */
    fun setNumberSyxw(data: LastLotteryOutputData) {
        val numberList: List<String> = mBetResultRule.parseBetResultSyxwNumber(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in numberList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // The colour and background are fixed resources, so every SYXW chip looks the same
            // whatever its value.
            item.contentColor = ColorRes.syxw_number_text
            item.drawable = DrawableRes.syxw_number_bg
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW
            numberItems.add(item)
        }

        // No layout manager is set here, so this list uses whatever manager the holder already
        // has, including a Kl8 grid from an earlier bind.
        mRVAdapter?.setDatas { numberItems }
    }

    /**
     * 总和
     */
    fun setNumberTotal(data: LastLotteryOutputData) {
        // No layout manager is set here either, so the chips follow whatever layout the holder
        // currently has.
        val oddOrEvenList: List<String> = mBetResultRule.parseBetResultToTotal(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in oddOrEvenList.withIndex()) {
            if (index == 0) {
                val item: BetResultNumberItem = BetResultNumberItem()
                item.content = number
                // The item type comes from the chip's own text rather than a fixed constant, so
                // total chips can switch view type per value.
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
        val fscK3XodiNumberList: List<String> = mBetResultRule.parseBetResultToTotalForKL8(data)
        val numberItems: ArrayList<BetResultNumberItem> = ArrayList()
        for ((index: Int, number: String) in fscK3XodiNumberList.withIndex()) {
            val item: BetResultNumberItem = BetResultNumberItem()
            item.content = number
            // The item type is the same one setNumberKl8 uses, but the drawable comes from
            // BetResultStyleRule's total-specific mapping.
            item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8
            item.drawable = mBetResultStyleRule.parseBetResultToTotalForKL8(number)
            numberItems.add(item)
        }

        // This resets the layout to auto-line, undoing a 10-column grid from setNumberKl8, while
        // any Kl8 decoration stays attached.
        val layoutManager: AutoLineLayoutManager = AutoLineLayoutManager()
        layoutManager.isAutoMeasureEnabled = true
        rvBetResultList.setLayoutManager(layoutManager)

        // The total list replaces the main adapter's data. No data is passed to the sub adapter
        // here.
        mRVAdapter?.setDatas { numberItems }
    }
}
