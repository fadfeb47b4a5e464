/*
 * Hosts three chip slots chosen by the BET_KEY constants. Each slot has a container, an amount
 * text, an amount box and a chip image, all inflated from PlayItemChipBinding. initViews binds the
 * twelve views and gives each one a one-shot global-layout listener that sizes it, either for the
 * funny skin or from the window width. While positions are not yet cached, it also registers a
 * listener that records each chip's window position and then hides everything. Callers toggle
 * slots with setItemVisibility, fill them with setAmountText, setChipImage and
 * setNumberBackground, and read chip anchors with getChipPositionOrDefault, which falls back to
 * the cached positions.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import betview.BaseBetView
import app.binding.PlayItemChipBinding
import display.DisplayUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType
import theme.ThemeConfig
import app.chat.DensityUtils

class PlayItemChipRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBetView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Each bet key selects one slot in every when below. Any other value is ignored, or yields
         * (0, 0) from the position getters.
         */
        const val BET_KEY_BIG_BET = 301
        const val BET_KEY_LEFT_BET = 302
        const val BET_KEY_CENTER_BET = 303

        /**
         * Each ratio is multiplied by getWindowWidth() and truncated by toInt(). With a width of
         * 1080 they give 144, 100, 8, 2 and 74 pixels, in the order declared.
         */
        const val PLAY_ITEM_LAYOUT_WIDTH_RATIO = 0.13333334f
        const val CHIP_WIDTH_RATIO = 0.093333334f
        const val CHIP_AMOUNT_PADDING_RATIO = 0.008f
        const val CHIP_AMOUNT_BOTTOM_PADDING_RATIO = 0.0026666666f
        const val CHIP_HEIGHT_RATIO = 0.06933333f
    }

    /**
     * All twelve views are lateinit and set only in initViews, so reading them before initViews
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var clPlayItemLayout: RelativeLayout
    private lateinit var tvPlayItemAmount: TextView
    private lateinit var clPlayItemAmount: RelativeLayout
    private lateinit var ivPlayItemChip: ImageView

    private lateinit var clPlayItemLeftLayout: RelativeLayout
    private lateinit var tvPlayItemLeftAmount: TextView
    private lateinit var clPlayItemLeftAmount: RelativeLayout
    private lateinit var ivPlayItemLeftChip: ImageView

    private lateinit var clPlayItemCenterLayout: RelativeLayout
    private lateinit var tvPlayItemCenterAmount: TextView
    private lateinit var clPlayItemCenterAmount: RelativeLayout
    private lateinit var ivPlayItemCenterChip: ImageView

    private lateinit var binding: PlayItemChipBinding

    /**
     * These are the window anchors cached on the first layout pass. A value of (0, 0) means not
     * recorded, which isPositionsReady and getChipPositionOrDefault rely on.
     */
    private var chipPosition = Pair(0, 0)
    private var leftChipPosition = Pair(0, 0)
    private var centerChipPosition = Pair(0, 0)

    /**
     * This is read once when the layout is constructed, so a later theme change does not affect
     * the sizing, text size, backgrounds or chip images chosen here.
     */
    val useFunnySkin: Boolean = ThemeConfig.isFunnySkin()

    /**
     * Shows or hides all four views of one slot together. Hiding uses INVISIBLE, so the slot keeps
     * its measured size and place.
     */
    override fun setItemVisibility(betKey: Int, isVisible: Boolean, hasAmount: Boolean) {
        when (betKey) {
            BET_KEY_BIG_BET -> {
                // Only the big-bet slot changes its bottom margin: 8 when it has an amount and 2
                // otherwise, both passed through DensityUtils.dpToPx.
                val playLayoutMargin = when {
                    hasAmount -> 8
                    else -> 2
                }
                (clPlayItemLayout.layoutParams as RelativeLayout.LayoutParams).apply {
                    bottomMargin = DensityUtils.dpToPx(playLayoutMargin)
                }
                with(clPlayItemLayout) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(tvPlayItemAmount) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(clPlayItemAmount) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(ivPlayItemChip) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
            }

            BET_KEY_LEFT_BET -> {
                with(clPlayItemLeftLayout) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(tvPlayItemLeftAmount) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(clPlayItemLeftAmount) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(ivPlayItemLeftChip) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
            }

            BET_KEY_CENTER_BET -> {
                with(clPlayItemCenterLayout) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(tvPlayItemCenterAmount) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(clPlayItemCenterAmount) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                with(ivPlayItemCenterChip) {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
            }

            else -> {}
        }
    }

    override fun initViews() {
        // attachToRoot is true, so the inflated views become children of this layout. Each attach
        // call returns its receiver, so each field holds the same view that received the listener.
        binding = PlayItemChipBinding.inflate(LayoutInflater.from(context), this, true)

        clPlayItemLayout = binding.clPlayItemChipLayout.attachLayoutListener()
        tvPlayItemAmount = binding.tvIvPlayItemChipAmount.attachAmountListener()
        clPlayItemAmount = binding.clIvPlayItemChipAmount.attachSizeListener()
        ivPlayItemChip = binding.ivPlayItemChip.attachChipListener()

        clPlayItemLeftLayout = binding.clPlayItemChipLayoutLeft.attachLayoutListener()
        tvPlayItemLeftAmount = binding.tvIvPlayItemChipAmountLeft.attachAmountListener()
        clPlayItemLeftAmount = binding.clIvPlayItemChipAmountLeft.attachSizeListener()
        ivPlayItemLeftChip = binding.ivPlayItemChipLeft.attachChipListener()

        clPlayItemCenterLayout = binding.clPlayItemChipLayoutCenter.attachLayoutListener()
        tvPlayItemCenterAmount = binding.tvIvPlayItemChipAmountCenter.attachAmountListener()
        clPlayItemCenterAmount = binding.clIvPlayItemChipAmountCenter.attachSizeListener()
        ivPlayItemCenterChip = binding.ivPlayItemChipCenter.attachChipListener()

        // Position capture is registered only while at least one cached position is still (0, 0).
        if (!isPositionsReady())
            registerLayoutListener()
    }

    /**
     * Returns the chip's horizontal middle and its top edge in window coordinates. For example,
     * location (200, 640) with width 101 gives (250, 640) once 250.5 is truncated. An unknown key,
     * or a chip with zero width or height, gives (0, 0).
     */
    fun getChipCenterXY(betKey: Int): Pair<Int, Int> {
        val chipLocation = IntArray(2)
        var chipWidth = 0
        var chipHeight = 0

        when (betKey) {
            BET_KEY_BIG_BET -> {
                ivPlayItemChip.getLocationInWindow(chipLocation)
                chipWidth = ivPlayItemChip.width
                chipHeight = ivPlayItemChip.height
            }

            BET_KEY_LEFT_BET -> {
                ivPlayItemLeftChip.getLocationInWindow(chipLocation)
                chipWidth = ivPlayItemLeftChip.width
                chipHeight = ivPlayItemLeftChip.height
            }

            BET_KEY_CENTER_BET -> {
                ivPlayItemCenterChip.getLocationInWindow(chipLocation)
                chipWidth = ivPlayItemCenterChip.width
                chipHeight = ivPlayItemCenterChip.height
            }
        }

        if (chipWidth != 0 && chipHeight != 0) {
            val centerX = (chipLocation[0] + chipWidth / 2f).toInt()
            val centerY = chipLocation[1]
            return Pair(centerX, centerY)
        }
        return Pair(0, 0)
    }

    /**
     * True only when all three cached positions differ from (0, 0); a single recorded (0, 0) keeps
     * it false.
     */
    fun isPositionsReady() =
        chipPosition != Pair(0, 0) &&
                leftChipPosition != Pair(0, 0) &&
                centerChipPosition != Pair(0, 0)

    /**
     * Prefers a live reading and falls back to the cached position when either live coordinate is
     * 0. An unknown key yields (0, 0) on both paths.
     */
    fun getChipPositionOrDefault(betKey: Int): Pair<Int, Int> {
        val position = getChipCenterXY(betKey)
        val anyIsZero = position.first == 0 || position.second == 0
        return if (anyIsZero) {
            when (betKey) {
                BET_KEY_BIG_BET -> chipPosition
                BET_KEY_LEFT_BET -> leftChipPosition
                BET_KEY_CENTER_BET -> centerChipPosition
                else -> Pair(0, 0)
            }
        } else {
            position
        }
    }

    // Records the chip positions after the first layout pass, then hides all items
    fun registerLayoutListener() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                chipPosition = getChipCenterXY(BET_KEY_BIG_BET)
                leftChipPosition = getChipCenterXY(BET_KEY_LEFT_BET)
                centerChipPosition = getChipCenterXY(BET_KEY_CENTER_BET)

                Log.d(
                    "PlayItemChipCL",
                    "init: ivPlayItemChipXY: $chipPosition, " +
                            "ivPlayItemLeftChipXY: $leftChipPosition, " +
                            "ivPlayItemCenterChipXY: $centerChipPosition"
                )

                hideAllViews()
                // Removing the listener here makes capture and hiding happen once, so later
                // layouts neither overwrite the cache nor hide slots a caller has shown since.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Uses INVISIBLE rather than GONE, so the views keep their layout space and getChipCenterXY
     * can still read their sizes and positions.
     */
    fun hideAllViews() {
        clPlayItemLayout.visibility = View.INVISIBLE
        tvPlayItemAmount.visibility = View.INVISIBLE
        clPlayItemAmount.visibility = View.INVISIBLE
        ivPlayItemChip.visibility = View.INVISIBLE
        clPlayItemLeftLayout.visibility = View.INVISIBLE
        tvPlayItemLeftAmount.visibility = View.INVISIBLE
        clPlayItemLeftAmount.visibility = View.INVISIBLE
        ivPlayItemLeftChip.visibility = View.INVISIBLE
        clPlayItemCenterLayout.visibility = View.INVISIBLE
        tvPlayItemCenterAmount.visibility = View.INVISIBLE
        clPlayItemCenterAmount.visibility = View.INVISIBLE
        ivPlayItemCenterChip.visibility = View.INVISIBLE
    }

    /**
     * The same background resource goes to all three amount boxes. useFunnySkin chooses which
     * mFGStyleRule lookup turns the style into that resource.
     */
    override fun setNumberBackground(style: FunnySkinStyleType) {
        if (useFunnySkin) {
            clPlayItemAmount.setBackgroundResource(mFGStyleRule.getFunnyNumberBackground(style))
            clPlayItemLeftAmount.setBackgroundResource(mFGStyleRule.getFunnyNumberBackground(style))
            clPlayItemCenterAmount.setBackgroundResource(mFGStyleRule.getFunnyNumberBackground(style))
        } else {
            clPlayItemAmount.setBackgroundResource(mFGStyleRule.getNumberBackground(style))
            clPlayItemLeftAmount.setBackgroundResource(mFGStyleRule.getNumberBackground(style))
            clPlayItemCenterAmount.setBackgroundResource(mFGStyleRule.getNumberBackground(style))
        }
    }

    /**
     * Changes only the text of the chosen slot, formatted by formatAmount. Visibility is left to
     * setItemVisibility, and unknown keys change nothing.
     */
    fun setAmountText(betKey: Int, amount: Long) {
        when (betKey) {
            BET_KEY_BIG_BET -> {
                tvPlayItemAmount.text = formatAmount(context, amount)
            }

            BET_KEY_LEFT_BET -> {
                tvPlayItemLeftAmount.text = formatAmount(context, amount)
            }

            BET_KEY_CENTER_BET -> {
                tvPlayItemCenterAmount.text = formatAmount(context, amount)
            }
        }
    }

    /**
     * resId is not shown directly; it first passes through mFGStyleRule's funny or normal
     * chip-image lookup. Only the chosen slot's image changes.
     */
    fun setChipImage(betKey: Int, resId: Int) {
        if (useFunnySkin) {
            when (betKey) {
                BET_KEY_BIG_BET -> {
                    ivPlayItemChip.setImageResource(mFGStyleRule.getFunnyChipImage(resId))
                }

                BET_KEY_LEFT_BET -> {
                    ivPlayItemLeftChip.setImageResource(mFGStyleRule.getFunnyChipImage(resId))
                }

                BET_KEY_CENTER_BET -> {
                    ivPlayItemCenterChip.setImageResource(mFGStyleRule.getFunnyChipImage(resId))
                }
            }
        } else {
            when (betKey) {
                BET_KEY_BIG_BET -> {
                    ivPlayItemChip.setImageResource(mFGStyleRule.getChipImage(resId))
                }

                BET_KEY_LEFT_BET -> {
                    ivPlayItemLeftChip.setImageResource(mFGStyleRule.getChipImage(resId))
                }

                BET_KEY_CENTER_BET -> {
                    ivPlayItemCenterChip.setImageResource(mFGStyleRule.getChipImage(resId))
                }
            }
        }
    }

    /**
     * Passes this layout to PlayItemLayoutWidthListener so that listener can read useFunnySkin and
     * getWindowWidth when it sets the width.
     */
    fun RelativeLayout.attachLayoutListener() = apply {
        viewTreeObserver.addOnGlobalLayoutListener(PlayItemLayoutWidthListener(this, this@PlayItemChipRelativeLayout))
    }

    /**
     * Sets the amount text's padding, centering rule and text size once, on its first global
     * layout.
     */
    fun TextView.attachAmountListener() = apply {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (useFunnySkin) {
                    setPadding(0, 0, 0, 0)
                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        // The other centering rule is removed first, so a rule set by the inflated
                        // layout cannot combine with the one added here.
                        removeRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }.let {
                        // Assigning layoutParams back requests a new layout, so the changed rule
                        // takes effect.
                        layoutParams = it
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                } else {
                    // With the normal skin, top and bottom padding are each the window width times
                    // CHIP_AMOUNT_PADDING_RATIO, for example 8 px at 1080. Text size is in dip
                    // units in both branches.
                    setPadding(
                        0,
                        (getWindowWidth() * CHIP_AMOUNT_PADDING_RATIO).toInt(),
                        0,
                        (getWindowWidth() * CHIP_AMOUNT_PADDING_RATIO).toInt()
                    )
                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        removeRule(RelativeLayout.CENTER_IN_PARENT)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }.let {
                        layoutParams = it
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
                // Removed after one run, so padding, rules and text size are not reapplied on
                // later layouts.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Sets the size and margins of an amount box once, on its first global layout.
     */
    fun RelativeLayout.attachSizeListener() = apply {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                (layoutParams as RelativeLayout.LayoutParams).apply {
                    if (useFunnySkin) {
                        // Pixel values between 0 and 1 are raised to 1
                        val originalWidthPx = DisplayUtils.getDensity() * 32
                        MathUtils.toPixelInt(if (originalWidthPx > 0f && originalWidthPx < 1f) 1f else originalWidthPx).let { width = it }
                        val originalHeightPx = DisplayUtils.getDensity() * 16
                        MathUtils.toPixelInt(if (originalHeightPx > 0f && originalHeightPx < 1f) 1f else originalHeightPx).let { height = it }
                        val marginLeftPx = DisplayUtils.getDensity() * 4
                        val marginLeft = MathUtils.toPixelInt(if (marginLeftPx > 0f && marginLeftPx < 1f) 1f else marginLeftPx)
                        val marginEndPx = DisplayUtils.getDensity() * 1
                        val marginEnd = MathUtils.toPixelInt(if (marginEndPx > 0f && marginEndPx < 1f) 1f else marginEndPx)
                        // setMargins takes left, top, right, bottom, so marginEnd becomes the
                        // right margin and marginLeft the bottom margin; left and top stay 0.
                        setMargins(
                            0,
                            0,
                            marginEnd,
                            marginLeft
                        )
                    } else {
                        // With a window width of 1080, the box is 144 by 74, with a right margin
                        // of 8 and a bottom margin of 2.
                        width = (getWindowWidth() * PLAY_ITEM_LAYOUT_WIDTH_RATIO).toInt()
                        height = (getWindowWidth() * CHIP_HEIGHT_RATIO).toInt()
                        setMargins(
                            0, 0,
                            (getWindowWidth() * CHIP_AMOUNT_PADDING_RATIO).toInt(),
                            (getWindowWidth() * CHIP_AMOUNT_BOTTOM_PADDING_RATIO).toInt()
                        )
                    }
                }.let {
                    // Reassigning the edited params requests a layout, so the new size applies.
                    layoutParams = it
                }
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }


    /**
     * Hands the chip's width to ChipImageWidthListener; the chip height is not changed here.
     */
    fun ImageView.attachChipListener() = apply {
        viewTreeObserver.addOnGlobalLayoutListener(ChipImageWidthListener(this, this@PlayItemChipRelativeLayout))
    }
}
