/*
 * Shows a scrolling list of past lottery draw results, under a header whose bottom block,
 * guidelines and live-link row change with the game family. A caller first picks a family with one
 * of the setXxxResult methods. Each stores an enum name, maps it through switchBetResultType to a
 * BetResultType, and passes that to the inner RVAdapter, which then uses one row layout for all
 * rows and binds each row by that type and the show type string. Rows arrive through
 * getLast10Lottery, which fetches on a coroutine and appends on the main thread, or through
 * updateList, refreshList and clearList. Attaching to a window wires the click handlers, the
 * RecyclerView and its bottom-of-list callback, and reapplies the stored type.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import retrofit2.Response as ApiResult

import databinding.GameBetResultListBinding
import databinding.WingoItemBinding

import app.chat.DensityUtils

import app.coroutine.hide as hideView
import app.coroutine.show as showView

import game.isFt10Game
import game.isPk10Game
import game.isSscGame

import java.util.Locale

import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.withContext

import app.constants.AppStyleable
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.constants.StringRes
import app.config.ViewIds

import style.FgBetResultStyleRule

import app.coroutine.CoroutineLauncher
import app.coroutine.ResourceUtils
import app.coroutine.coroutineExceptionHandler
import app.coroutine.setHeight
import app.coroutine.setMargin
import app.coroutine.setHeight as setSize

import obsanor.PrizeAdapter

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.network.ApiRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.lottery_result_by_page.GetLotteryResultByPageOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result.GameVietnamLotteryResultActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.BetResultViewHolder
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * Public setters may run before attach, because they only touch the binding and the adapter, and
 * both exist once construction ends. The RecyclerView itself gets the adapter only in
 * onAttachedToWindow.
 */
class GameBetResultListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) , View.OnClickListener{
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * RelativeLayout and every binding reference below points into this view.
     */
    private val binding: GameBetResultListBinding= GameBetResultListBinding.inflate(LayoutInflater.from(context),this,true)

    /**
     * The host implements this to react to the end of the list. initRecyclerView calls
     * onScrollToBottom whenever a scroll state change finds that the list cannot scroll further
     * down.
     */
    interface OnViewInteractionListener {
        fun onScrollToBottom()
    }


    //region 屬性
    private var fscK3XodiAdapterDividerGuidePercent: Float = 0.36f
    /**
     * Set to true only by showDetail and never reset in this class. Once it is true, every later
     * bind of a BetResultViewHolder row left-aligns the turn number and shows its time and
     * divider.
     */
    private var mShowDetail = false
    /**
     * Compared in onBindViewHolder against the literals "大小", "单双", "总和" and "号码". The empty
     * default, or any other text, sends each type to its fallback branch, which is usually the
     * plain number renderer.
     */
    private var mBetResultShowType : String = ""
    /**
     * Holds a BetResultType name, for example "PK10", written by the setXxxResult methods. It
     * chooses the link in onClick and in checkLotteryIconEnable, and it is replayed through
     * switchBetResultType on attach.
     */
    private var mBetResultType : String = ""
    private var mListener: OnViewInteractionListener? = null
    /**
     * Assigned once in init and never cleared, so after construction the null-safe calls below
     * reach the same adapter each time.
     */
    private var mRVAdapter: RVAdapter?=null

    /**
     * Maps a lowercased draw value to an icon resource for DT rows in DTViewHolder.bind.
     */
    private val mFGStyleRule = FgBetResultStyleRule()
    //endregion

    fun setBetResultShowType(showType: String){
        // Rows read the show type while binding, so notifyDataSetChanged rebinds every visible row
        // in the new mode. The row view type stays the same, because it depends only on the bet
        // result type.
        this.mBetResultShowType = showType
        mRVAdapter?.notifyDataSetChanged()
    }

    //region 生命周期
    init {
        // The adapter is built before the styled attributes are read. This works because rows read
        // fscK3XodiAdapterDividerGuidePercent only at bind time, so they see the value that
        // init(attrs) loads.
        mRVAdapter = RVAdapter(context)
        mBetResultType = ""
        mBetResultShowType = ""
        fscK3XodiAdapterDividerGuidePercent = 0.36f
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // With null attrs, or when the XML does not set the attribute, getFloat returns the 0.36
        // default.
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleable.GameBetResultListView)
        fscK3XodiAdapterDividerGuidePercent = typedArray.getFloat(
            AppStyleable.GameBetResultListView_fscK3XodiAdapterDividerGuidePercent,
            0.36f
        )
    }

    /**
     * Handles taps on the live-link row and on the Vietnam results button, the two views that
     * initViews registers with this listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.rlUrl.id -> {
                // FSC, K3 and XODI open the lottery live URL. Every other stored value, including
                // the empty string before any setter runs, opens the video lottery live URL.
                val lotteryLiveUrl = when (mBetResultType) {
                    BetResultType.FSC.toString(), BetResultType.K3.toString(), BetResultType.XODI.toString() -> {
                        AppConfigManager.appConfig.lotteryLiveUrl
                    }

                    else -> {
                        AppConfigManager.appConfig.videoLotteryLiveUrl
                    }

                }

                // Any exception from parsing or launching is caught and only logged, for example
                // when no installed app handles the VIEW intent. In that case the tap has no
                // visible effect.
                try {
                    val intent = Intent("android.intent.action.VIEW")
                    val content_url = Uri.parse(lotteryLiveUrl)
                    intent.data = content_url
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    Log.e(TAG, "当前手机未安装浏览器")
                }

            }

            binding.btnVietnamLotteryResult.id -> {
                context?.let {
                    // Opens the Vietnam results screen with an explicit intent that carries no
                    // extras.
                    context.startActivity(Intent(context, GameVietnamLotteryResultActivity::class.java))
                }
            }

        }
    }

    //region 一開始checkLotteryIcon 是否啟用
    private fun checkLotteryIconEnable() {
        // Runs from initViews on each attach, and again from the six setters that leave the bottom
        // block alone. This keeps the link row in step with the current type.
        when(mBetResultType) {
            BetResultType.FSC.toString(),BetResultType.K3.toString(),BetResultType.XODI.toString() -> {
                // For these three types the row is shown whatever the lottery live URL holds, and
                // the live icon is set here.
                binding.rlUrl.showView()
                binding.ivLotteryUrl.setImageResource(DrawableRes.ic_lottery_live)
            }
           else -> {
               // Every other type shows or hides the row by the video URL only. The icon image is
               // not touched on this path, so it keeps whatever the layout or an earlier call set.
               checkVideoLotteryLiveUrlIcon()
           }
        }
    }

    private fun checkVideoLotteryLiveUrlIcon() {
        val videoLotteryLiveUrl = AppConfigManager.appConfig.videoLotteryLiveUrl
        // A null URL and an empty URL both hide the row. Any non-empty text shows it.
        if (videoLotteryLiveUrl?.isNotEmpty() == true) {
            binding.rlUrl.showView()
        } else {
            binding.rlUrl.hideView()
        }
    }
    //endregion

    private fun initViews() {
        // Registering this view as the listener sends both taps into onClick, which tells them
        // apart by view id.
        binding.rlUrl.setOnClickListener(this@GameBetResultListView)
        binding.btnVietnamLotteryResult.setOnClickListener(this@GameBetResultListView)
        checkLotteryIconEnable()
    }

    /**
     * Runs on every attach, so the listeners, the RecyclerView setup and the type mapping are
     * applied again after each reattach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initViews()
        initRecyclerView()
        // Replays a type set by a setter that ran before attach. If no setter has run yet, the
        // empty string maps to NUMBER.
        switchBetResultType(mBetResultType)
    }

    //endregion

    //region 外部調用事件

    //region 設置類型
    // 關鍵遊戲類型在此生效

    fun setPk10Result(){
        //預定義
        mBetResultType = BetResultType.PK10.toString()

        //轉換
        switchBetResultType(mBetResultType)



        //單獨定製

        binding.cvBottomBlock.apply { visibility = View.VISIBLE }

        //以下 setGuidelinePercent 計算方式
        // 底部區塊尺寸：螢幕密度的一半，轉為 Int（0 到 1 之間取 1）
        val shortSideScreen = run {
            // Traced through: c is Int::class, so only the third branch runs. A getDensity() of
            // 3.0 gives m = 1.5, which rounds to 2. A getDensity() of 1.0 gives m = 0.5, which is
            // raised to 1.0 and rounds to 1.
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        // The rounded value goes to the setHeight extension, imported here as setSize, and the
        // block then gets its colour background.
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        // PK10 places the two header guidelines at 0.3 and 0.675.
        binding.guideLine1.setGuidelinePercent(0.3f)
        binding.guideLine2.setGuidelinePercent(0.675f)
    }
    /**
     * Same steps as setPk10Result, but with the FT10 type. The bottom block size and both
     * guideline positions come out the same as for PK10.
     */
    fun setFt10Result(){
        //預定義
        mBetResultType = BetResultType.FT10.toString()

        //轉換
        switchBetResultType(mBetResultType)
        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                // Same rounding as in setPk10Result: a getDensity() of 2.0 gives m = 1.0, which is
                // not below 1, so the block size is 1.
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int

                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.3f)
        binding.guideLine2.setGuidelinePercent(0.675f)
    }
    /**
     * Builds the same bottom block as PK10, but places the guidelines at 0.57 and 1.0. SSC rows
     * then honour the "大小" and "单双" show types in onBindViewHolder.
     */
    fun setSscResult(){
        //預定義
        mBetResultType = BetResultType.SSC.toString()

        //轉換
        switchBetResultType(mBetResultType)



        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        // SYXW uses this same pair of guideline positions.
        binding.guideLine1.setGuidelinePercent(0.57f)
        binding.guideLine2.setGuidelinePercent(1.0f)
    }
    /**
     * Builds the bottom block like the other number games and places the guidelines at 0.35 and
     * 0.675. CK3 rows later get a smaller list end margin than the other ZH types.
     */
    fun setCk3Result(){
        //預定義
        mBetResultType = BetResultType.CK3.toString()

        //轉換
        switchBetResultType(mBetResultType)
        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.35f)
        binding.guideLine2.setGuidelinePercent(0.675f)
    }
    /**
     * XY28 places the guidelines at 0.55 and 0.675. Its rows use XY28-specific big/small and
     * odd/even renderers.
     */
    fun setXy28Result(){
        //預定義
        mBetResultType = BetResultType.XY28.toString()

        //轉換
        switchBetResultType(mBetResultType)
        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.55f)
        binding.guideLine2.setGuidelinePercent(0.675f)
    }
    /**
     * PL3 places the guidelines at 0.66 and 1.0. Its big/small mode has its own renderer, and its
     * odd/even mode uses the shared renderer with the PL3 item type.
     */
    fun setPl3Result(){
        //預定義
        mBetResultType = BetResultType.PL3.toString()

        //轉換
        switchBetResultType(mBetResultType)



        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.66f)
        binding.guideLine2.setGuidelinePercent(1.0f)
    }
    /**
     * KL8 starts with guideLine1 at 0.33. Binding any KL8 row can later move that same header
     * guideline, depending on the show type.
     */
    fun setKl8Result(){
        //預定義
        mBetResultType = BetResultType.KL8.toString()

        //轉換
        switchBetResultType(mBetResultType)



        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.33f)
        binding.guideLine2.setGuidelinePercent(1.0f)
    }
    /**
     * LHC places the guidelines at 0.4 and 0.675. The localized bet_result_lhc string also maps to
     * LHC in switchBetResultType.
     */
    fun setLhcResult(){
        //預定義
        mBetResultType = BetResultType.LHC.toString()

        //轉換
        switchBetResultType(mBetResultType)



        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.4f)
        binding.guideLine2.setGuidelinePercent(0.675f)
    }
    /**
     * SYXW places the guidelines at 0.57 and 1.0. Its rows use SYXW-specific big/small and
     * odd/even renderers.
     */
    fun setSyxwResult(){
        //預定義
        mBetResultType = BetResultType.SYXW.toString()

        //轉換
        switchBetResultType(mBetResultType)



        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.57f)
        binding.guideLine2.setGuidelinePercent(1.0f)
    }
    /**
     * YDH places the guidelines at 0.36 and 1.0, and it is one of the ZH types whose rows shorten
     * the turn number.
     */
    fun setYdhResult(){
        //預定義
        mBetResultType = BetResultType.YDH.toString()

        //轉換
        switchBetResultType(mBetResultType)
        //單獨定製
        binding.cvBottomBlock.apply { visibility = View.VISIBLE }
        //以下 setGuidelinePercent 計算方式
        val shortSideScreen = run {
            val m: Double = DensityUtils.getDensity() * 0.5
            val c: KClass<*> = Int::class
            when {
                c == Float::class -> m.toFloat() as Int
                c == Double::class -> m as Int
                c == Int::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToInt()

                c == Long::class -> (if (m > 0.0 && m < 1.0) 1.0 else m).roundToLong() as Int
                else -> error("Type not supported")
            }
        }
        binding.cvBottomBlock.setSize(shortSideScreen)
        binding.cvBottomBlock.setBackgroundResource(ColorRes.bet_result_bottom_block)
        binding.guideLine1.setGuidelinePercent(0.36f)
        binding.guideLine2.setGuidelinePercent(1.0f)
    }
    /**
     * K3, XODI, OBSANOR, FSC, COLOR and DT leave the bottom block and guidelines as they were and
     * only update the live link icon.
     */
    fun setK3Result(){
        //預定義
        mBetResultType = BetResultType.K3.toString()

        //轉換
        switchBetResultType(mBetResultType)
        //單獨定製
        checkLotteryIconEnable()
    }
    fun setXODIResult(){
        //預定義
        mBetResultType = BetResultType.XODI.toString()
        //轉換
        switchBetResultType(mBetResultType)
        // checkLotteryIconEnable has to run after the type is stored, because it reads
        // mBetResultType to choose between the live icon and the video URL check.
        checkLotteryIconEnable()
    }
    fun setObsanorResult(){
        //預定義
        mBetResultType = BetResultType.OBSANOR.toString()
        //轉換
        switchBetResultType(mBetResultType)
        // OBSANOR rows are built as ObsanorViewHolder, and this call takes the video URL branch of
        // checkLotteryIconEnable.
        checkLotteryIconEnable()
    }
    fun setFSCResult(){
        //預定義
        mBetResultType = BetResultType.FSC.toString()

        //轉換
        switchBetResultType(mBetResultType)
        //單獨定製
        checkLotteryIconEnable()
    }
    fun setColorResult(){
        //預定義
        mBetResultType = BetResultType.COLOR.toString()
        //轉換
        switchBetResultType(mBetResultType)
        // COLOR rows reuse the FSC/K3/XODI row layout, yet this call still takes the video URL
        // branch, since only FSC, K3 and XODI get the live icon.
        checkLotteryIconEnable()
    }
    fun setDTResult(){
        //預定義
        mBetResultType = BetResultType.DT.toString()
        //轉換
        switchBetResultType(mBetResultType)
        // DT rows bind through DTViewHolder, which ignores the show type and the detail flag.
        checkLotteryIconEnable()
    }
    //endregion
    @SuppressLint("NotifyDataSetChanged")
    fun refreshSkin(){
        // Reruns onBindViewHolder for every visible row with the current data and type. The rows
        // and their view type stay unchanged.
        mRVAdapter?.notifyDataSetChanged()
    }

    /**
     * Only toggles blockLabel. No other code in this class reads it or changes it.
     */
    fun showBlockLabel(bool: Boolean){
        if(bool) {
            binding.blockLabel.showView()
        }
        else {
            binding.blockLabel.hideView()
        }
    }
    fun showDetail(){
        // Affects only rows bound after this call. Rows already on screen change only when they
        // are rebound, for example after setBetResultShowType or refreshSkin.
        mShowDetail= true
    }
    fun switchBetResultType( name : String ){

        // Localized strings are checked before enum names. Both bet_result_lhc and "LHC" map to
        // LHC, and any unmatched name, including the empty string, falls back to NUMBER. No name
        // in this method yields TOTAL or GUANYALONGHU.
        val betResultType = when (name) {
            this.getContext().getString(StringRes.bet_result_number) -> {
                BetResultType.NUMBER
            }

            this.getContext().getString(StringRes.bet_result_big_or_small) -> {
                BetResultType.BIGORSMALL
            }

            this.getContext().getString(StringRes.bet_result_odd_or_even) -> {
                BetResultType.ODDOREVEN
            }
            this.getContext().getString(StringRes.bet_result_lhc)-> {
                BetResultType.LHC
            }
            BetResultType.PK10.toString()-> {
                BetResultType.PK10
            }
            BetResultType.FT10.toString()-> {
                BetResultType.FT10
            }
            BetResultType.SSC.toString()-> {
                BetResultType.SSC
            }

            BetResultType.LHC.toString()-> {
                BetResultType.LHC
            }
            BetResultType.CK3.toString()-> {
                BetResultType.CK3
            }
            BetResultType.XY28.toString()-> {
                BetResultType.XY28
            }
            BetResultType.PL3.toString()-> {
                BetResultType.PL3
            }
            BetResultType.KL8.toString()-> {
                BetResultType.KL8
            }

            BetResultType.YDH.toString()-> {
                BetResultType.YDH
            }
            BetResultType.SYXW.toString()-> {
                BetResultType.SYXW
            }
            BetResultType.FSC.toString()-> {
                BetResultType.FSC
            }
            BetResultType.K3.toString()-> {
                BetResultType.K3
            }
            BetResultType.XODI.toString()-> {
                BetResultType.XODI
            }
            BetResultType.DT.toString()-> {
                BetResultType.DT
            }
            BetResultType.COLOR.toString()-> {
                BetResultType.COLOR
            }
            BetResultType.OBSANOR.toString()-> {
                BetResultType.OBSANOR
            }

            else -> {
                BetResultType.NUMBER
            }

        }

        // setBetResultType calls notifyDataSetChanged, so every row is rebound and, if needed,
        // recreated with the view type of the new type.
        mRVAdapter?.setBetResultType(betResultType)
    }

    fun setLabel2Layout(isLabel2LayoutVisible: Boolean) {
        if (isLabel2LayoutVisible) {
            binding.llLabel2Layout.showView()
        } else {
            binding.llLabel2Layout.hideView()
        }
    }

    fun setLabels(
        label1: String,
        isLabel2LayoutVisible: Boolean
    ) {
        // After setting the first label's text, this repeats setLabel2Layout's show or hide of the
        // second label layout.
        binding.tvLabel1.text = label1
        if (isLabel2LayoutVisible) {
            binding.llLabel2Layout.showView()
        } else {
            binding.llLabel2Layout.hideView()
        }
    }

    fun setInteractionListener(listener: OnViewInteractionListener) {
        mListener = listener
    }
    fun clearList(){
        // Goes through setDatas, so the rows are removed with a full notifyDataSetChanged rather
        // than a range removal.
        mRVAdapter?.setDatas{
            arrayListOf()
        }
    }

    fun getItemCount(): Int {
        // Counts every row the adapter holds, including rows that are off screen. It returns 0
        // only when there is no adapter.
        return mRVAdapter?.itemCount ?: 0
    }

    //region 外部調用_使用 API呼叫 獲得開獎結果數據
    fun getLast10Lottery(gameId: Long?) {
        // The returned flow is collected with launchIn(GlobalScope), so its lifetime is not tied
        // to this view's attachment.
        CoroutineLauncher.requestFlow(
            onStart = {
            },
            request = {
                ApiRepository.getLast10Lottery(gameId)
            },
            onResult = { result: ApiResult<GetLotteryResultByPageOutput> ->
                val output = result.body()
                if (output != null && output.isSuccess) {
                    // Only a non-null body whose isSuccess is true gets here. A failed call or a
                    // null body leaves the list as it was and logs nothing.
                    Log.i(TAG,"獲取 開獎歷史 成功！！！")

                    // 回到主線程更新列表
                    withContext(Dispatchers.Main + coroutineExceptionHandler()){
                        // Adapter notifications have to run on the main thread, hence the switch.
                        // The rows are appended, so two calls to getLast10Lottery add both result
                        // sets, one after the other.
                        updateList(output)
                    }
                }
            }
        ).launchIn(GlobalScope)
    }


    @SuppressLint("NotifyDataSetChanged")
    fun updateList(output : GetLotteryResultByPageOutput){
        // Appends output.rows after the existing rows. A null rows adds nothing and notifies an
        // empty range.
        mRVAdapter?.addDatas{
            output.rows ?: arrayListOf()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshList(output : GetLotteryResultByPageOutput){
        // Replaces all rows with output.rows. A null rows leaves the list empty.
        mRVAdapter?.setDatas{
            output.rows ?: arrayListOf()
        }
    }
    //endregion

    fun hideResultUrlLayout() {
        // Only hides llResultLayout. No code in this class shows it again.
        binding.llResultLayout.hideView()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun switchSkin(skinStyle:String =SystemSettingsManager.getSkinStyle()){
        // The drawable is resolved by name: "skinAccent" followed by the style string, so a style
        // value X gives skinAccentX. When the argument is omitted, the default is read from
        // SystemSettingsManager on each call.
        ResourceUtils.setBackgroundDrawableRes(binding.llResultLayout,"skinAccent$skinStyle")

    }
    //endregion

    //region 內部調用 setup RecyclerView
    private fun initRecyclerView() {
        // Runs on each attach. The adapter and a vertical, non-reversed LinearLayoutManager are
        // set here rather than in init.
        binding.rvBetResult.adapter = mRVAdapter
        binding.rvBetResult.layoutManager = LinearLayoutManager(binding.rvBetResult.context,LinearLayoutManager.VERTICAL,false)
        binding.rvBetResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false both at the end of the list and when the list is
                // too short to scroll. So the callback also fires for a short list, and it can
                // fire on more than one state change within one gesture.
                if (!recyclerView.canScrollVertically(1)) {
                    mListener?.onScrollToBottom()
                }
            }
        })

    }
    //endregion
    //region RecyclerView
    inner class RVAdapter(val context: Context?, private val mData : ArrayList<LastLotteryOutputData> = arrayListOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder. NUMBER,
         * BIGORSMALL, ODDOREVEN, TOTAL and GUANYALONGHU all fall to ITEM_TYPE_BET_RESULT.
         */
        private val ITEM_TYPE_BET_RESULT = 1
        private val ITEM_TYPE_FSC_K3_XODI_BET_RESULT = 2
        private val ITEM_TYPE_DT = 3
        private val ITEM_TYPE_COLOR = 4
        private val ITEM_TYPE_LOTTERY_ZH = 5
        private val ITEM_TYPE_OBSANOR = 6


        /**
         * Starts as NUMBER, and setBetResultType updates it when the outer switchBetResultType
         * runs.
         */
        var mBetResultType : BetResultType = BetResultType.NUMBER

        fun addData(item : LastLotteryOutputData){
            mData.add(item)
            // The new row is the last one, so the notified position is the new size minus one. For
            // example, a list that grows to five rows notifies position 4.
            notifyItemInserted(mData.size - 1)
        }
        fun addDatas(datablock: () -> List<LastLotteryOutputData>){
            val dATA = datablock()
            mData.addAll(dATA)
            // The range starts at the old size. With 10 rows and 5 new ones, the size becomes 15
            // and positions 10 to 14 are notified. An empty block notifies a range of 0.
            notifyItemRangeInserted(mData.size - dATA.size, dATA.size)
        }

        fun setDatas(datablock: () -> List<LastLotteryOutputData>){
            // Clears first and then adds the block's list, so the block runs after the old rows
            // are gone. The full notify redraws every row.
            mData.clear()
            mData.addAll(datablock())
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mData.size
        }
        override fun getItemViewType(position: Int): Int {
            // The position is ignored, so every row has the same view type. PK10, FT10, SSC, LHC,
            // CK3, XY28, PL3, KL8, YDH and SYXW share the lottery_zh layout.
            return when(mBetResultType){
                BetResultType.FSC,BetResultType.K3,BetResultType.XODI -> ITEM_TYPE_FSC_K3_XODI_BET_RESULT
                BetResultType.DT->ITEM_TYPE_DT
                BetResultType.COLOR->ITEM_TYPE_COLOR
                BetResultType.PK10 -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.FT10 -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.SSC -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.LHC -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.CK3 -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.XY28 -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.PL3 -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.KL8 -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.YDH -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.SYXW -> ITEM_TYPE_LOTTERY_ZH
                BetResultType.OBSANOR -> ITEM_TYPE_OBSANOR
                else -> ITEM_TYPE_BET_RESULT
            }


        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int ) {
            // Only BetResultViewHolder, DTViewHolder and ObsanorViewHolder get data here. An
            // UndefineViewHolder shows its layout as inflated.
            when(holder){
                is BetResultViewHolder->{
                    holder.run {
                        // Reset to CENTER on every bind, because a recycled holder can still carry
                        // START from an earlier bind in detail mode.
                        tvTurnNum.apply {
                            gravity = Gravity.CENTER
                        }
                        // The types listed here show the full turn number. Every other type, such
                        // as NUMBER, YDH or OBSANOR, shows only the part before the first "-", so
                        // "123-45" becomes "123". A null turnNum leaves the text null.
                        tvTurnNum.text = when(mBetResultType){
                            BetResultType.FSC,BetResultType.K3,BetResultType.XODI,BetResultType.COLOR,BetResultType.PK10,BetResultType.FT10,BetResultType.SSC,BetResultType.LHC,BetResultType.CK3,BetResultType.XY28,BetResultType.PL3,BetResultType.KL8,BetResultType.SYXW,
                            -> {
                                mData[position].turnNum
                            }
                            else->mData[position].turnNum?.split("-")?.firstOrNull()
                        }
                        tvTime.text = TimeUtil.formatTime(mData[position].openTime)

                        // 尺寸以螢幕密度換算為 Int（0 到 1 之間取 1）
                        when (mBetResultType) {
                            BetResultType.FSC -> {
                                setNumberFSC(mData[position])
                                // FSC, K3, XODI and COLOR rows place their divider guideline at
                                // the styled percent, which is 0.36 unless the XML sets another
                                // value.
                                guide_line.setGuidelinePercent(fscK3XodiAdapterDividerGuidePercent)
                            }
                            BetResultType.K3 -> {
                                setNumberK3(mData[position])
                                guide_line.setGuidelinePercent(fscK3XodiAdapterDividerGuidePercent)
                            }
                            BetResultType.XODI -> {
                                setNumberXODI(mData[position])
                                guide_line.setGuidelinePercent(fscK3XodiAdapterDividerGuidePercent)
                            }
                            BetResultType.NUMBER -> {
                                setNumber(mData[position])
                            }
                            BetResultType.BIGORSMALL -> {

                                // For BIGORSMALL, the renderer depends on each row's own gameId:
                                // PK10, SSC and FT10 games each get their own renderer. A row of
                                // any other game runs no renderer, so its number views keep their
                                // earlier content.
                                if (mData[position].gameId?.toLong().isPk10Game()) {
                                    setNumberBigOrSmallForPk10(mData[position])
                                } else if (mData[position].gameId?.toLong().isSscGame()) {
                                    setNumberBigOrSmallForSSC(mData[position])
                                } else if(mData[position].gameId?.toLong().isFt10Game()) {
                                    setNumberBigOrSmallForFt10(mData[position])
                                }
                            }
                            BetResultType.ODDOREVEN -> {
                                // ODDOREVEN passes the words item type instead of a per-game ZH
                                // item type.
                                setNumberOddOrEven(
                                    mData[position],
                                    BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_WORDS
                                )
                            }
                            BetResultType.TOTAL -> {
                                setNumberTotal(mData[position])
                            }
                            BetResultType.GUANYALONGHU -> {
                                setNumberGuanYaLongHu(mData[position])
                            }
                            BetResultType.COLOR -> {
                                setNumberColor(mData[position])
                                guide_line.setGuidelinePercent(fscK3XodiAdapterDividerGuidePercent)
                            }
                            BetResultType.PK10 -> {
                                // "大小" picks the PK10 big/small renderer, and "单双" picks the
                                // shared odd/even renderer with the PK10 item type. Any other
                                // value renders the plain PK10 numbers.
                                if(mBetResultShowType =="大小"){
                                    setNumberBigOrSmallForPk10(mData[position])
                                }
                                else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEven(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PK10
                                    )
                                }else{
                                    setNumberPk10(mData[position])
                                }
                                // Each size is the scaled value, raised to 1 when it lies between
                                // 0 and 1, then rounded. At a getDensity() of 2.75, the row is
                                // 154, its start margin is 33, and the list end margin is 27.5,
                                // which rounds to 28.
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)
                                // This cast needs rvBetResultList's parent to be a LinearLayout.
                                // Any other parent type makes it throw ClassCastException.
                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.FT10 -> {
                                // FT10 follows the same three-way choice as PK10, using its own
                                // big/small and plain renderers and the FT10 item type for
                                // odd/even.
                                if(mBetResultShowType =="大小"){
                                    setNumberBigOrSmallForFt10(mData[position])
                                }
                                else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEven(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_FT10
                                    )
                                }else{
                                    setNumberFt10(mData[position])
                                }
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)
                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.SSC -> {
                                // SSC follows the same three-way choice, using its own big/small
                                // and plain renderers and the SSC item type for odd/even.
                                if(mBetResultShowType =="大小"){
                                    setNumberBigOrSmallForSSC(mData[position])
                                }
                                else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEven(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SSC
                                    )
                                }else{
                                    setNumberSsc(mData[position])
                                }
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)
                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.LHC -> {
                                if(mBetResultShowType =="大小"){
                                    // LHC uses its own big/small and odd/even renderers, and both
                                    // get the LHC item type.
                                    setNumberBigOrSmallForLhc(mData[position], BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC)
                                } else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEvenForLhc(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_LHC
                                    )
                                }else{
                                    setNumberLhc(mData[position])
                                  }
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)

                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.CK3 -> {
                                // CK3 ignores the show type and always renders its plain numbers.
                                setNumberCk3(mData[position])
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)
                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                // CK3's list gets an end margin of 4 scaled units instead of 10,
                                // for example 11 at a getDensity() of 2.75.
                                params.marginEnd = (4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.XY28 -> {
                                if(mBetResultShowType =="大小"){
                                    setNumberBigOrSmallForXy28(mData[position],BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28)
                                } else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEvenForXy28(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_XY28
                                    )
                                }else{
                                    setNumberXy28(mData[position])
                                }

                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)

                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.PL3 -> {

                                if(mBetResultShowType =="大小"){
                                    setNumberBigOrSmallForPL3(mData[position],BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3)
                                } else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEven(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_PL3
                                    )
                                }else{
                                    setNumberPl3(mData[position])
                                }
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)

                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            BetResultType.KL8 -> {
                                // Binding a KL8 row changes the header's guideLine1: "总和" sets it
                                // to 0.65 and "号码" sets it to 0.33. Any other show type leaves it
                                // wherever the last call put it, 0.33 after setKl8Result.
                                if(mBetResultShowType =="总和"){
                                    setNumberTotalForKL8(mData[position])
                                    this@GameBetResultListView.binding.guideLine1.setGuidelinePercent(0.65f)
                                }
                                else if(mBetResultShowType =="号码"){
                                    setNumberKl8(mData[position])
                                    this@GameBetResultListView.binding.guideLine1.setGuidelinePercent(0.33f)
                                } else{
                                    setNumberKl8(mData[position])
                                }
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)

                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }

                            BetResultType.YDH -> {

                                // YDH uses its own big/small renderer, the shared odd/even
                                // renderer with the YDH item type, and its own plain numbers
                                // renderer.
                                if(mBetResultShowType =="大小"){
                                    setNumberBigOrSmallForYHD(mData[position],BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH)
                                } else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEven(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_YDH
                                    )
                                }else{
                                    setNumberYdh(mData[position])
                                }

                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)

                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }

                            BetResultType.SYXW -> {
                                if(mBetResultShowType =="大小"){
                                    // SYXW uses its own big/small and odd/even renderers, and both
                                    // get the SYXW item type.
                                    setNumberBigOrSmallForSYXW(mData[position], BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW)
                                } else if(mBetResultShowType =="单双"){
                                    setNumberOddOrEvenForSYXW(
                                        mData[position],
                                        BetResultViewHolder.BetResultItemType.ITEM_TYPE_BET_RESULT_LOTTERY_ZH_SYXW
                                    )
                                }else{
                                    setNumberSyxw(mData[position])
                                }
                                rootItem.setSize((56 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                                rootItem.setMargin((12 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),0 ,0 ,0)

                                val params = rvBetResultList.layoutParams as LinearLayout.LayoutParams
                                params.marginEnd = (10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
                                rvBetResultList.layoutParams = params
                            }
                            else -> {
                            }
                        }

                        // Detail mode only adds changes. Nothing in this code hides tvTime or line
                        // again, so outside detail mode their state comes from the layout or from
                        // an earlier bind.
                        if(mShowDetail) {
                            tvTurnNum.apply {
                                gravity = Gravity.START
                            }
                            tvTime.showView()
                            line.showView()
                        }
                        when (mBetResultType) {
                            BetResultType.LHC, BetResultType.GUANYALONGHU -> {
                                // LHC 和 GUANYALONGHU 不处理子数据
                            }
                            // NUMBER rows of PK10 or FT10 games get GuanYaLongHu sub data. NUMBER
                            // rows of any other game leave the sub data as it was, while the else
                            // branch clears it for every remaining type.
                            BetResultType.NUMBER -> {
                                if (mData[position].gameId?.toLong().isPk10Game()) {
                                    setSubDataGuanYaLongHu(mData[position])
                                }else if(mData[position].gameId?.toLong().isFt10Game()) {
                                    setSubDataGuanYaLongHu(mData[position])
                                }

                            }
                            else -> {
                                clearSubdata()
                            }
                        }
                    }

                }

                is DTViewHolder->{
                    // DT rows skip the shared turn number, time and sub-data steps above, because
                    // DTViewHolder.bind sets its own fields.
                    holder.bind(mData[position])
                }

                is ObsanorViewHolder->{
                    holder.bind( mData[position])
                }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // COLOR and FSC/K3/XODI inflate the same layout into BetResultViewHolder.
            // ITEM_TYPE_OBSANOR is the only type built through view binding.
            return when (viewType) {
                ITEM_TYPE_BET_RESULT -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.item_bet_result, parent, false)
                    BetResultViewHolder(itemView)
                }
                ITEM_TYPE_COLOR -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.item_bet_result_fsc_k3_xodi, parent, false)
                    BetResultViewHolder(itemView)
                }
                ITEM_TYPE_FSC_K3_XODI_BET_RESULT -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.item_bet_result_fsc_k3_xodi, parent, false)
                    BetResultViewHolder(itemView)
                }
                ITEM_TYPE_DT -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.item_bet_result_dt, parent, false)
                    DTViewHolder(itemView)
                }
                ITEM_TYPE_LOTTERY_ZH -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.item_bet_result_lottery_zh, parent, false)
                    BetResultViewHolder(itemView)
                }
                ITEM_TYPE_OBSANOR -> {
                    // Inflated with attachToRoot false, as RecyclerView attaches item views
                    // itself.
                    val binding = WingoItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                    ObsanorViewHolder(binding)
                }

                else -> {
                    val itemView = LayoutInflater.from(parent.context)
                        .inflate(LayoutIds.item_bet_result_undefine, parent, false)
                    UndefineViewHolder(itemView)
                }
            }
        }

        fun setBetResultType(type : BetResultType){
            mBetResultType = type
            // A full notify is used because a new type can change the view type and layout of
            // every row at once.
            notifyDataSetChanged()
        }

        /**
         * Finds its views by id on every bind instead of caching them in the holder.
         */
        inner class DTViewHolder(view : View) : RecyclerView.ViewHolder(view){
            fun bind(data : LastLotteryOutputData){
                itemView.apply {
                    // openNum is split on commas, and a null value becomes an empty list. With
                    // fewer than two parts, bind returns before any view is set, so the recycled
                    // row keeps its old issue number, time and icons.
                    val openNum = data.openNum?.split(",") ?: listOf()
                    if(openNum.size < 2) return
                    findViewById<TextView>(ViewIds.tvIssueNo).text = data.turnNum ?: ""
                    findViewById<TextView>(ViewIds.tvOpenTime).text = TimeUtil.formatTime(data.openTime) ?: ""
                    // Values are lowercased with Locale.ROOT, so the lookup in mFGStyleRule does
                    // not depend on the device language. Only the first two parts are used, and
                    // any further parts are ignored.
                    findViewById<ImageView>(ViewIds.ivNum1).setImageResource(mFGStyleRule.getIconRes(openNum[0].lowercase(Locale.ROOT)))
                    findViewById<ImageView>(ViewIds.ivNum2).setImageResource(mFGStyleRule.getIconRes(openNum[1].lowercase(Locale.ROOT)))
                }

            }
        }
        inner class UndefineViewHolder(view : View) : RecyclerView.ViewHolder(view){

        }
        /**
         * Each holder gets its own PrizeAdapter, set up once in init and updated for each row in
         * bind.
         */
        inner class ObsanorViewHolder(val binding : WingoItemBinding):RecyclerView.ViewHolder(binding.root){
            init{
                binding.tvTurnNum.run{
                    // The text size is set in raw pixels as 14 times getDensity(), for example 42
                    // at a density of 3.0.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.getDensity() * 14)
                }
                binding.rvPrize.apply {
                    // The height is 280 scaled units, 840 at 3.0, and the margin is 14 scaled
                    // units, 42 at 3.0. Both are raised to 1 when between 0 and 1, then rounded.
                    setHeight((280 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                    setMargin((14 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
                    adapter = PrizeAdapter()
                    // The empty decoration is added only when none exists yet. It draws nothing
                    // and keeps the default zero offsets.
                    if(itemDecorationCount == 0)addItemDecoration(object : RecyclerView.ItemDecoration() {})
                }
            }
            fun bind(data : LastLotteryOutputData){
                binding.run {
                    // The turn number is formatted by GameConfigManager with the row's gameId, and
                    // a null turnNum leaves the text null. openNum is then parsed as a single Int:
                    // null gives 0, and text that is not a whole number makes toInt throw
                    // NumberFormatException.
                    tvTurnNum.text = data.turnNum?.let { GameConfigManager.gameTurnNumFormatByHighLevel(it, data.gameId) }
                    (rvPrize.adapter as? PrizeAdapter)?.setOpenNumber(data.openNum?.toInt() ?: 0)
                }
            }
        }


    }

    /**
     * toString gives each constant's name, which the setters store and switchBetResultType
     * matches. So a string such as "PK10" maps back to PK10, and renaming a constant changes which
     * string selects it.
     */
    enum class BetResultType{
        NUMBER,
        BIGORSMALL,
        ODDOREVEN,
        TOTAL,
        GUANYALONGHU,
        FSC,
        K3,
        XODI,
        DT,
        COLOR,
        PK10,
        SSC,
        LHC,
        CK3,
        XY28,
        PL3,
        OBSANOR,
        FT10, KL8, YDH, SYXW
    }
    //endregion
    companion object{
        /**
         * Log tag for the browser-launch failure message and the fetch success message.
         */
        private const val TAG = "GameBetResultListView"
    }
}
