package widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.theme.FgBetResultStyleRule
import app.util.ScreenUtil
import chip.ChipUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

/**
 * Base of the funny game's bet items of the red/black board (ro, ho, hoa). The subclass inflates
 * its views in [initView], called once when the view has been inflated from its layout (or, made
 * in code, when it is first attached), so the subclass's own fields are set by then.
 */
abstract class BaseBetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val mfgStyleRule: FgBetResultStyleRule by lazy { FgBetResultStyleRule() }

    private var viewsReady = false

    abstract fun initView()

    /** Shows or hides the item of [type]; [isOdd] tells the odd-looking items apart. */
    abstract fun setItemVisible(type: Int, isVisible: Boolean, isOdd: Boolean)

    /** The amount labels' background for the skin. */
    abstract fun setNumberBackground(style: FunnySkinStyleType)

    /** The screen's width in pixels, which the item sizes are fractions of. */
    fun getWindowWidth(): Int = ScreenUtil.getScreenWidth(context)

    /** An amount as the chip label shows it (see ChipUtils.formatAmount). */
    fun formatAmount(context: Context, amount: Long): String = ChipUtils.formatAmount(amount)

    private fun ensureViews() {
        if (viewsReady) return
        viewsReady = true
        initView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ensureViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensureViews()
    }
}
