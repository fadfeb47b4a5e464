/*
 * A betting view with three bet items (ro, hoa and ho), selected by the type codes 501 (ro), 502
 * (ho) and 503 (hoa). initView inflates the layout and binds each item's views; if the chip
 * positions are not yet cached, it registers a one-shot layout listener. After layout, that
 * listener records each chip's window position and hides every item. The getChipCenterXY methods
 * then give chip anchor points: a live measurement, or the cached value when the view has no size
 * yet.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PutChipRhLayoutBinding
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType
import widget.BaseBetView

/**
 * 下注筹码视图：ro、hoa、ho 三个投注项
 */

class PutChipRHRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBetView(context, attrs, defStyleAttr) {

    /**
     * The ro item's outer container, amount text, amount background and chip image; the hoa and ho
     * groups below follow the same pattern.
     */
    private lateinit var clPlayItemRoLayout: ConstraintLayout

    private lateinit var tvPlayItemRoAmount: TextView

    private lateinit var clPlayItemRoAmount: ConstraintLayout

    private lateinit var ivPlayItemRoChip: ImageView


    private lateinit var clPlayItemHoaLayout: ConstraintLayout

    private lateinit var tvPlayItemHoaAmount: TextView

    private lateinit var clPlayItemHoaAmount: ConstraintLayout

    private lateinit var ivPlayItemHoaChip: ImageView


    private lateinit var clPlayItemHoLayout: ConstraintLayout

    private lateinit var tvPlayItemHoAmount: TextView

    private lateinit var clPlayItemHoAmount: ConstraintLayout

    private lateinit var ivPlayItemHoChip: ImageView

    /**
     * Set in initView, and every lateinit view field is read from it, so no other method may run
     * before initView.
     */
    private lateinit var binding: PutChipRhLayoutBinding

    companion object {
        private const val TAG = "PutChipRHCL"


    }

    /**
     * Cached chip anchors in window pixels, filled once by initChipPositions; (0, 0) means not yet
     * measured.
     */
    private var roChipXY = Pair(0, 0)
    private var hoaChipXY = Pair(0, 0)
    private var hoChipXY = Pair(0, 0)

    /**
     * INVISIBLE rather than GONE keeps the view's space in the layout, so showing or hiding an
     * item does not move the other chips away from their cached positions.
     */
    private fun setViewVisible(isVisible: Boolean, view: View) {
        if (isVisible) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }


    /**
     * Type codes with no matching branch are ignored; each known code toggles all four views of
     * its item together.
     */
    override fun setItemVisible(type: Int, isVisible: Boolean, isOdd: Boolean) {
        when (type) {
            501 -> {
                setViewVisible(isVisible, clPlayItemRoLayout)
                setViewVisible(isVisible, tvPlayItemRoAmount)
                setViewVisible(isVisible, clPlayItemRoAmount)
                setViewVisible(isVisible, ivPlayItemRoChip)
            }
            502 -> {
                setViewVisible(isVisible, clPlayItemHoLayout)
                setViewVisible(isVisible, tvPlayItemHoAmount)
                setViewVisible(isVisible, clPlayItemHoAmount)
                setViewVisible(isVisible, ivPlayItemHoChip)
            }
            503 -> {
                setViewVisible(isVisible, clPlayItemHoaLayout)
                setViewVisible(isVisible, tvPlayItemHoaAmount)
                setViewVisible(isVisible, clPlayItemHoaAmount)
                setViewVisible(isVisible, ivPlayItemHoaChip)
            }
        }
    }


    override fun initView() {
        binding = PutChipRhLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        clPlayItemRoLayout = binding.clChipRhLayoutRo
        tvPlayItemRoAmount = binding.tvChipAmountRo
        clPlayItemRoAmount = binding.clChipRhAmountRo
        ivPlayItemRoChip = binding.ivChipRhRo

        // Each chip image gets its own layout listener, constructed with the chip view and this
        // layout.
        ivPlayItemRoChip.viewTreeObserver.addOnGlobalLayoutListener(RoChipLayoutListener(ivPlayItemRoChip, this))


        clPlayItemHoaLayout = binding.clChipRhLayoutHoa
        tvPlayItemHoaAmount = binding.tvChipAmountHoa
        clPlayItemHoaAmount = binding.clChipRhAmountHoa
        ivPlayItemHoaChip = binding.ivChipRhHoa

        ivPlayItemHoaChip.viewTreeObserver.addOnGlobalLayoutListener(HoaChipLayoutListener(ivPlayItemHoaChip, this))

        clPlayItemHoLayout = binding.clChipRhLayoutHo
        tvPlayItemHoAmount = binding.tvChipAmountHo
        clPlayItemHoAmount = binding.clChipRhAmountHo
        ivPlayItemHoChip = binding.ivChipRhHo


        ivPlayItemHoChip.viewTreeObserver.addOnGlobalLayoutListener(HoChipLayoutListener(ivPlayItemHoChip, this))


        //     只有第一次才重新设置位置
        if (isChipPositionsReady().not()) {
            initChipPositions()
        }
    }


    /**
     * X is the horizontal center truncated to Int, but Y is the chip's top edge, not its vertical
     * center. Example: left 100 and width 61 give 100 + 30.5 = 130.5, so X = 130.
     */
    fun getChipCenterXY(type: Int): Pair<Int, Int> {
        var w = 0
        var h = 0
        val array = IntArray(2)
        when (type) {
            501 -> {
                ivPlayItemRoChip.getLocationInWindow(array)
                w = ivPlayItemRoChip.width
                h = ivPlayItemRoChip.height
            }
            502 -> {
                ivPlayItemHoChip.getLocationInWindow(array)
                w = ivPlayItemHoChip.width
                h = ivPlayItemHoChip.height
            }
            503 -> {
                ivPlayItemHoaChip.getLocationInWindow(array)
                w = ivPlayItemHoaChip.width
                h = ivPlayItemHoaChip.height
            }
        }

        // A chip that has not been measured yet has zero size; an unknown type also leaves w and h
        // at 0. Both cases return (0, 0).
        val centerXY = if (w == 0 || h == 0) {
            Log.d(TAG, "getItemChipCenterXY: no w h")
            Pair(0, 0)
        } else {
            Log.d(TAG, "getItemChipCenterXY: array[0]: ${array[0]}, array[1]: ${array[1]}")
            Log.d(TAG, "getItemChipCenterXY: w: ${w}, h: $h")
            val centerX = (array[0] + w / 2.0f).toInt()
            val centerY = array[1]
            Log.d(TAG, "getItemChipCenterXY: centerX: $centerX, centerY: $centerY")
            Pair(centerX, centerY)
        }
        return centerXY
    }


    /**
     * Readiness requires every one of the three caches to differ from (0, 0); one unmeasured chip
     * makes the result false.
     */
    fun isChipPositionsReady(): Boolean {
        return roChipXY != Pair(0, 0) &&
                hoaChipXY != Pair(0, 0) &&
                hoChipXY != Pair(0, 0)
    }

    fun getChipCenterXYOrDefault(type: Int): Pair<Int, Int> {
        val centerXY = getChipCenterXY(type)

        // The cache is used if either coordinate is 0. This includes a chip whose real X or Y is
        // exactly 0, as well as an unmeasured chip.
        val result =
            if (centerXY.first == 0 || centerXY.second == 0) {
                when (type) {
                    501 -> {
                        roChipXY
                    }
                    502 -> {
                        hoChipXY
                    }
                    503 -> {
                        hoaChipXY
                    }
                    else -> {
                        Pair(0, 0)
                    }
                }
            } else {
                centerXY
            }

        return result
    }

    /**
     * 布局完成后记录各筹码中心坐标，并隐藏筹码
     */
    fun initChipPositions() {

        // Runs after the next layout pass, when the chip views have sizes and window locations
        // that can be read.
        this@PutChipRHRelativeLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                roChipXY = getChipCenterXY(501)

                // Each call passes the type code for its own item: 503 is hoa and 502 is ho.
                hoaChipXY = getChipCenterXY(503)

                hoChipXY = getChipCenterXY(502)

                Log.d(
                    TAG,
                    "init: ivPlayItemRoChipXY: $roChipXY, ivPlayItemHoaChipXY: $hoaChipXY, ivPlayItemHoChipXY: $hoChipXY"
                )

                // 默认不显示筹码
                this@PutChipRHRelativeLayout.setItemChipsInvisible()

                // The listener removes itself after its first callback, even if some chips
                // measured as (0, 0). In that case the cache stays unset until initChipPositions
                // is called again.
                this@PutChipRHRelativeLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })


    }

    /**
     * The same background resource, chosen by the style, is applied to the amount area of all
     * three items.
     */
    override fun setNumberBackground(style: FunnySkinStyleType) {
        clPlayItemRoAmount.setBackgroundResource(mfgStyleRule.getNumberBackgroundRes(style))

        clPlayItemHoaAmount.setBackgroundResource(mfgStyleRule.getNumberBackgroundRes(style))

        clPlayItemHoAmount.setBackgroundResource(mfgStyleRule.getNumberBackgroundRes(style))
    }

    /**
     * This hides all twelve views directly rather than going through setItemVisible, so the result
     * does not depend on the type codes.
     */
    fun setItemChipsInvisible() {
        clPlayItemRoLayout.visibility = View.INVISIBLE
        tvPlayItemRoAmount.visibility = View.INVISIBLE
        clPlayItemRoAmount.visibility = View.INVISIBLE
        ivPlayItemRoChip.visibility = View.INVISIBLE

        clPlayItemHoaLayout.visibility = View.INVISIBLE
        tvPlayItemHoaAmount.visibility = View.INVISIBLE
        clPlayItemHoaAmount.visibility = View.INVISIBLE
        ivPlayItemHoaChip.visibility = View.INVISIBLE

        clPlayItemHoLayout.visibility = View.INVISIBLE
        tvPlayItemHoAmount.visibility = View.INVISIBLE
        clPlayItemHoAmount.visibility = View.INVISIBLE
        ivPlayItemHoChip.visibility = View.INVISIBLE

    }

    /**
     * The amount is formatted with the current context before display. Unknown type codes are
     * ignored.
     */
    fun setAmountText(type: Int, num: Long) {
        when (type) {
            501 -> {
                tvPlayItemRoAmount.text = formatAmount(context, num)
            }
            502 -> {
                tvPlayItemHoAmount.text = formatAmount(context, num)
            }
            503 -> {
                tvPlayItemHoaAmount.text = formatAmount(context, num)
            }
        }
    }

    /**
     * The chip image resource is chosen from the amount by the style rule; 502 updates the ho chip
     * and 503 the hoa chip.
     */
    fun setChipImage(type: Int, amount: Int) {
        when (type) {
            501 -> {
                ivPlayItemRoChip.setImageResource(mfgStyleRule.getChipImageRes(amount))
            }
            502 -> {
                ivPlayItemHoChip.setImageResource(mfgStyleRule.getChipImageRes(amount))
            }
            503 -> {
                ivPlayItemHoaChip.setImageResource(mfgStyleRule.getChipImageRes(amount))
            }
        }
    }

}
