/*
 * Turns one LastLotteryOutputData into lists of BetResultNumberItem and hands them to one of two
 * adapters. Each setter asks BetResultRule to split the draw into strings. It maps each string to
 * an item whose background, and sometimes text color or special result, comes from a style rule,
 * then passes the list through setDatas. The main setters fill mRVAdapter, while the sub setters
 * call initSubRecyclerView first and fill mSubRVAdapter. Both adapters are reached only through
 * ?., so while a field is null the built list is dropped without any error.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import betstyle.FgBetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.BetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.rule.LotteryZhBetResultStyleRule
import org.sytavik.wbpalmstar.uex11818.base.widget.AutoLineLayoutManager

class BetResultViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * Stateless-looking rule objects, one set per holder, shared by every setter below.
     */
    private val mBetResultRule = BetResultRule()
    private val mBetResultStyleRule = BetResultStyleRule()
    private val mFgBetResultStyleRule = FgBetResultStyleRule()
    private val mLotteryZhBetResultStyleRule = LotteryZhBetResultStyleRule()
    /**
     * Looked up once; the XY28 and YDH setters replace its layout manager on every call.
     */
    private val rvBetResultList = itemView.findViewById<RecyclerView>(R.id.rvBetResultList)
    /**
     * Stays null until something assigns it, and setters do nothing visible until then.
     */
    private var mRVAdapter: RVAdapter? = null
    private var mSubRVAdapter: SubRVAdapter? = null

    init {
        // Runs during construction, so it happens before any setter can be called on this holder.
        initRecyclerView()
    }

    fun setNumberXODI(data: LastLotteryOutputData) {
        // One XODI item per parsed string; contentColor and showContent keep their defaults of
        // white and true.
        mBetResultRule.parseBetResultFscK3XodiNumber(data).map {
            BetResultNumberItem().also { item ->
                item.content = it
                item.drawable = mFgBetResultStyleRule.parseBetResultToXODI(it)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_XODI
            }
        }.let {
            // The list is handed over as the lambda's result; if mRVAdapter is null the list is
            // discarded.
            mRVAdapter?.setDatas {
                it
            }
        }
    }

    fun setNumberXy28(data: LastLotteryOutputData) {
        mBetResultRule.parseBetResultXy28Number(data).mapIndexed { index, s ->
            BetResultNumberItem().also { item ->
                item.content = s
                // Text color is always requested with false, independent of position.
                item.contentColor = mLotteryZhBetResultStyleRule.parseBetResultTextColorToXY28(s, false)
                // The flag is true only at index 3, so for four strings only the fourth gets the
                // alternate background.
                item.drawable = mLotteryZhBetResultStyleRule.parseBetResultToXY28(s, index == 3)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28
            }
        }.let {
            // A new AutoLineLayoutManager replaces the previous one on each call, with
            // auto-measure on so the list can size itself from its items.
            rvBetResultList.layoutManager = AutoLineLayoutManager().also { lm -> lm.isAutoMeasureEnabled = true }
            mRVAdapter?.setDatas {
                it
            }
        }
    }

    fun setNumberYdh(data: LastLotteryOutputData) {
        // Kept in a variable because every item's special result is computed from the whole list.
        val numbers = mBetResultRule.parseBetResultYDHNumber(data)
        numbers.mapIndexed { index, s ->
            BetResultNumberItem().also { item ->
                item.content = s
                item.drawable = mBetResultStyleRule.parseBetResultToYDHBg(s)
                // Rebuilt for each item. Strings that are not integers are dropped, so for
                // ["1","x","3"] the int list is [1,3] while index runs 0 to 2. Positions match
                // only when every string parses.
                item.SpecialResult = mBetResultRule.parseYDHSpecialResult((numbers.map { num -> num.toIntOrNull() }.filterNotNull().toMutableList()), index)
                item.itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH
            }
        }.let {
            rvBetResultList.layoutManager = AutoLineLayoutManager().also { lm -> lm.isAutoMeasureEnabled = true }
            mRVAdapter?.setDatas {
                it
            }
        }
    }

    fun setSubDataGuanYaLongHu(data: LastLotteryOutputData) {
        // Called on every sub setter, before the sub adapter is filled.
        initSubRecyclerView()
        mBetResultRule.parseBetResultToGuanYaLongHu(data).mapIndexed { index, s ->
            BetResultNumberItem().also { item ->
                item.content = s
                item.drawable = mBetResultStyleRule.parseBetResultToGuanYaLongHu(s)
                // Text is shown only when the style rule returns the plain content background; any
                // other drawable hides it.
                item.showContent = item.drawable == R.drawable.bg_bet_result_content
            }
        }.let {
            mSubRVAdapter?.setDatas {
                it
            }
        }
    }

    fun setSubDataTotal(data: LastLotteryOutputData) {
        initSubRecyclerView()
        mBetResultRule.parseBetResultToTotal(data).map {
            BetResultNumberItem().also { item ->
                item.content = it
                item.drawable = mBetResultStyleRule.parseBetResultToTotal(it)
                // Same rule as the dragon-tiger list: a non-content background means the text is
                // hidden.
                item.showContent = item.drawable == R.drawable.bg_bet_result_content
            }
        }.let {
            mSubRVAdapter?.setDatas {
                it
            }
        }
    }

    /**
     * Item kinds; the setters here assign only XODI, LOTTERY_ZH_XY28 and LOTTERY_ZH_YDH and leave
     * the rest at the default.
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
     * Display data for one result cell. Fields a setter leaves alone keep these defaults. For
     * example, the sub lists never set itemType, so those items stay ITEM_TYPE_BET_RESULT_NUMBER.
     */
    class BetResultNumberItem {
        var itemType = BetResultItemType.ITEM_TYPE_BET_RESULT_NUMBER
        var content = ""
        var drawable = R.drawable.bg_bet_result_number
        var showContent = true
        var contentColor = Color.WHITE
        var SpecialResult: String? = null
    }

    /**
     * Inner, so it holds a reference to this holder; the data list starts empty unless one is
     * passed in.
     */
    inner class RVAdapter(private val context: Context?, private val mData: ArrayList<BetResultNumberItem> = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type codes. Up to PK10 (10) each code equals the enum ordinal plus one, but after
         * that the order differs: SSC is 11 here and FT10 is 16. Converting by ordinal would
         * therefore pick the wrong code.
         */
        private val ITEM_TYPE_BET_RESULT_NUMBER = 1
        private val ITEM_TYPE_BET_RESULT_DRAWABLE = 2
        private val ITEM_TYPE_BET_RESULT_WORDS = 3
        private val ITEM_TYPE_BET_RESULT_NYU_NUMBER = 4
        private val ITEM_TYPE_BET_RESULT_OFFSET = 5
        private val ITEM_TYPE_BET_RESULT_SUB_LONGHU = 6
        private val ITEM_TYPE_BET_RESULT_FSC_K3 = 7
        private val ITEM_TYPE_BET_RESULT_XODI = 8
        private val ITEM_TYPE_BET_RESULT_COLOR = 9
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10 = 10
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC = 11
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC = 12
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_CH3 = 13
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28 = 14
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3 = 15
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10 = 16
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_KL8 = 17
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH = 18
        private val ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW = 19

    }

}
