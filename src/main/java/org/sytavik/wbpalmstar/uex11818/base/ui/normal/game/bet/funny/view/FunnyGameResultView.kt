/*
 * Shows the latest lottery result as a row of image items whose layout depends on the game type of
 * the last selected game. At construction the styled attributes give the item size and margin in
 * dp. inflateItems then inflates one of three layouts, sizes and spaces every item, fills the
 * leading items with an empty image and collects the trailing items into itemViews. showResult
 * splits the comma-separated open numbers and loads one result image per collected item through
 * Glide. It then either shows them at once or sends a message whose handler reveals them one by
 * one; hideItems and cancelScheduled drop that pending message.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import app.binding.FunnyResult6ABinding
import app.binding.FunnyResult6BBinding
import app.binding.FunnyResult8Binding
import app.chat.DensityUtils
import app.constants.AnimRes
import app.constants.AppStyleable
import app.core.AppGlobals
import app.coroutine.ViewLayoutUtils
import ex.ExtensionUtil
import app.theme.FgBetResultStyleRule
import app.theme.ThemeConfig
import com.bumptech.glide.Glide
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

class FunnyGameResultView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Computed once, on first access during construction, from GameConfigManager.lastGameCode, so
     * a later change of that code does not affect this view; it is 0 when no game matches the
     * code.
     */
    val mGameId: Long by lazy {
        val gameItem =
                GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        gameItem?.gameId ?: 0L
    }

    /**
     * Supplies the drawable resources for empty and result images; created on first use in
     * setEmptyResource or showResult.
     */
    private val mFGStyleRule: FgBetResultStyleRule by lazy {
        FgBetResultStyleRule()
    }

    /*flag if the scaled variant of the result images is used*/
    private val isScaled = ThemeConfig.instance.isFunnyStyle()

    /**
     * Item edge length in dp from the itemSize attribute; the default 0 makes applySize leave the
     * layout's own size in place.
     */
    var mItemSize = 0
    /**
     * Horizontal margin in dp from the itemMarginHorizontal attribute; 0 makes
     * applyHorizontalMargin leave the layout's margins in place.
     */
    var mItemMarginHorizontal = 0
    /**
     * Holds only the items that receive result images and timed reveals, in layout order, so index
     * i here is filled from openNums[i] in showResult.
     */
    private val itemViews: MutableList<ImageView?> = mutableListOf()

    /**
     * Both attributes must be read before inflateItems runs; otherwise they would still be 0 and
     * the size and margin steps would be skipped.
     */
    init {
        context.obtainStyledAttributes(attrs, AppStyleable.funnyGameResult, 0, 0).apply {
            mItemSize = getInt(AppStyleable.itemSize, 0)
            mItemMarginHorizontal = getInt(AppStyleable.itemMarginHorizontal, 0)
        }
        inflateItems()
    }

    fun inflateItems() {
        // Only the list is reset: each call inflates and attaches another layout to this view
        // without removing earlier children.
        itemViews.clear()
        when {
            // Eight items: the first four get the empty image and are never collected, while item5
            // to item8 start INVISIBLE and become itemViews 0 to 3.
            ExtensionUtil.isTypeOne(mGameId) -> {
                val itemsBinding: FunnyResult8Binding = FunnyResult8Binding
                        .inflate(LayoutInflater.from(context), this, true)
                itemsBinding.apply {
                    item1.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item2.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item3.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item4.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item5.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        visibility = View.INVISIBLE
                    }.also {
                        itemViews.add(it)
                    }
                    item6.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        visibility = View.INVISIBLE
                    }.also {
                        itemViews.add(it)
                    }
                    item7.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        visibility = View.INVISIBLE
                    }.also {
                        itemViews.add(it)
                    }
                    item8.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        visibility = View.INVISIBLE
                    }.also {
                        itemViews.add(it)
                    }
                }
            }
            // Six items: item1 to item3 get the empty image, and item4 to item6 keep their layout
            // visibility and become itemViews 0 to 2.
            ExtensionUtil.isTypeTwo(mGameId) -> {
                val itemsBinding: FunnyResult6ABinding = FunnyResult6ABinding
                        .inflate(LayoutInflater.from(context), this, true)
                itemsBinding.apply {
                    item1.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item2.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item3.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item4.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                    }.also {
                        itemViews.add(it)
                    }
                    item5.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                    }.also {
                        itemViews.add(it)
                    }
                    item6.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                    }.also {
                        itemViews.add(it)
                    }
                }
            }
            // Same split as the previous branch, using the other six-item layout: three empty
            // leading items and three collected trailing items.
            ExtensionUtil.isTypeThree(mGameId) -> {
                val itemsBinding: FunnyResult6BBinding = FunnyResult6BBinding
                        .inflate(LayoutInflater.from(context), this, true)
                itemsBinding.apply {
                    item1.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item2.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item3.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                        setEmptyResource(this)
                    }
                    item4.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                    }.also {
                        itemViews.add(it)
                    }
                    item5.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                    }.also {
                        itemViews.add(it)
                    }
                    item6.apply {
                        applySize(this)
                        applyHorizontalMargin(this)
                    }.also {
                        itemViews.add(it)
                    }
                }
            }
        }
    }

    /**
     * Picks the empty image for the current game type by passing "0" to the style rule; types two
     * and three choose the scaled or plain variant by isScaled, and any other type leaves the
     * image unchanged.
     */
    private fun setEmptyResource(imageView: ImageView) {
        when {
            ExtensionUtil.isTypeOne(mGameId) -> {
                imageView.setImageResource(mFGStyleRule.type1Empty("0"))
            }
            ExtensionUtil.isTypeTwo(mGameId) -> {
                imageView.setImageResource(
                        if (isScaled) {
                            mFGStyleRule.type2Scaled("0")
                        } else {
                            mFGStyleRule.type2Plain("0")
                        })
            }
            ExtensionUtil.isTypeThree(mGameId) -> {
                imageView.setImageResource(
                        if (isScaled) {
                            mFGStyleRule.type3Scaled("0")
                        } else {
                            mFGStyleRule.type3Plain("0")
                        })
            }
        }
    }

    /**
     * Converts dp to px with width and height both taken from mItemSize, so items come out square.
     * For example, 40 dp at density 2.75 gives 110 px; a non-zero result below 1 px is raised to 1
     * px so the item does not collapse.
     */
    fun applySize(view: ImageView) {
        if (mItemSize > 0) {
            // dp to px, sizes between 0 and 1 px become 1 px
            val size = mItemSize * DensityUtils.density()
            val width = (if (size > 0 && size < 1) 1f else size).roundToInt()

            val heightSize = mItemSize * DensityUtils.density()
            val height = (if (heightSize > 0 && heightSize < 1) 1f else heightSize).roundToInt()
            ViewLayoutUtils.setWidth(view, width)
            ViewLayoutUtils.setHeight(view, height)
        }
    }

    /**
     * Applies the same dp-to-px conversion to the left and right margins and sets top and bottom
     * to 0. For example, 4 dp at density 1.5 gives 6 px on each side.
     */
    fun applyHorizontalMargin(view: ImageView) {
        if (mItemMarginHorizontal > 0) {
            val leftMargin = mItemMarginHorizontal * DensityUtils.density()
            val margin = (if (leftMargin > 0 && leftMargin < 1) 1f else leftMargin).roundToInt()

            val rightMargin = mItemMarginHorizontal * DensityUtils.density()
            val rMargin = (if (rightMargin > 0 && rightMargin < 1) 1f else rightMargin).roundToInt()

            ViewLayoutUtils.setMargins(view, margin, 0, rMargin, 0)
        }
    }

    /**
     * A null view is ignored. After the delay the view becomes visible and plays the show
     * animation. Every call posts through a new Handler, so removeMessages on resultHandler does
     * not cancel reveals that are already posted.
     */
    fun showItemDelayed(view: ImageView?, delay: Long) {
        view?.also {
            Handler().postDelayed({
                it.visibility = View.VISIBLE
                val showAnimation = AnimationUtils.loadAnimation(it.context, AnimRes.funnyResultShow)
                it.startAnimation(showAnimation)
            }, delay)
        }
    }

    /**
     * Receives the message sent by showResult and schedules the staggered reveal of the collected
     * items.
     */
    private val resultHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_FETCHED_LAST_RESULT_SUCCESS -> {
                    // The reveal delay is 1000 ms plus 500 ms per index: index 0 at 1000 ms, index
                    // 1 at 1500 ms and index 3 at 2500 ms.
                    itemViews.forEachIndexed { index, view ->
                        showItemDelayed(view, (index * 500 + 1000L))
                    }
                }
            }
        }
    }

    /**
     * Drops a reveal message that has not yet been handled, then hides only the collected items;
     * the leading empty items stay as they are.
     */
    fun hideItems() {
        resultHandler.removeMessages(MSG_FETCHED_LAST_RESULT_SUCCESS)
        itemViews.forEach {
            it?.visibility = View.INVISIBLE
        }
    }

    /**
     * Removes only the pending start message; it leaves item visibility and any reveals already
     * posted by showItemDelayed unchanged.
     */
    fun cancelScheduled() {
        resultHandler.removeMessages(MSG_FETCHED_LAST_RESULT_SUCCESS)
    }

    /**
     * A null result or a null openNum yields an empty list, and then nothing changes. Otherwise
     * "3,5,1" becomes ["3","5","1"]. Each collected item reads openNums[index], so the list needs
     * at least as many entries as itemViews, or the lookup throws IndexOutOfBoundsException.
     */
    fun showResult(lastLotteryOutputData: LastLotteryOutputData?, isMine: Boolean = false) {
        val openNums = if (lastLotteryOutputData == null
                || lastLotteryOutputData.openNum == null) {
            ArrayList<String>()
        } else {
            lastLotteryOutputData.openNum!!.split(",")
        }
        Log.d("FunnyGameResultView", "showResultView: openNums: $openNums")
        // do update item views
        if (!openNums.isNullOrEmpty()) {
            when {
                // For type one, result images come from type1Result, one per collected item, with
                // null entries skipped.
                ExtensionUtil.isTypeOne(mGameId) -> {
                    itemViews.forEachIndexed { index, imageView ->
                        imageView?.also {
                            Glide.with(AppGlobals.instance.context)
                                    .load(mFGStyleRule.type1Result(openNums[index]))
                                    .into(it)
                        }
                    }
                }
                // For type two, isScaled selects the scaled or plain image set, matching the
                // choice made for the empty images.
                ExtensionUtil.isTypeTwo(mGameId) -> {
                    if (isScaled) {
                        itemViews.forEachIndexed { index, imageView ->
                            imageView?.also {
                                Glide.with(AppGlobals.instance.context)
                                        .load(mFGStyleRule.type2Scaled(openNums[index]))
                                        .into(it)
                            }
                        }
                    } else {
                        itemViews.forEachIndexed { index, imageView ->
                            imageView?.also {
                                Glide.with(AppGlobals.instance.context)
                                        .load(mFGStyleRule.type2Plain(openNums[index]))
                                        .into(it)
                            }
                        }
                    }
                }
                // For type three, isScaled selects the scaled or plain image set, in the same way
                // as for type two.
                ExtensionUtil.isTypeThree(mGameId) -> {
                    if (isScaled) {
                        itemViews.forEachIndexed { index, imageView ->
                            imageView?.also {
                                Glide.with(AppGlobals.instance.context)
                                        .load(mFGStyleRule.type3Scaled(openNums[index]))
                                        .into(it)
                            }
                        }
                    } else {
                        itemViews.forEachIndexed { index, imageView ->
                            imageView?.also {
                                Glide.with(AppGlobals.instance.context)
                                        .load(mFGStyleRule.type3Plain(openNums[index]))
                                        .into(it)
                            }
                        }
                    }
                }
            }
            /*show the item*/
            if (!isMine) {
                // Removing the message before sending it keeps repeated calls from queuing two
                // reveal passes when the first message has not yet been handled.
                resultHandler.removeMessages(MSG_FETCHED_LAST_RESULT_SUCCESS)
                resultHandler.sendEmptyMessage(MSG_FETCHED_LAST_RESULT_SUCCESS)
            } else {
                // For the user's own result, the items appear at once with no delay or animation.
                itemViews.forEach {
                    it?.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Message code that only resultHandler matches; showResult sends it, and hideItems and
         * cancelScheduled remove it.
         */
        private const val MSG_FETCHED_LAST_RESULT_SUCCESS = 1368
    }
}
