package betview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.theme.FgBetResultStyleRule
import app.util.ScreenUtil
import chip.ChipUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

/**
 * Base of the funny game's board items that show the chips and the amount bet on them. The
 * subclass inflates its views in [initViews], called once when the view has been inflated from its
 * layout (or, made in code, when it is first attached), so the subclass's own fields are set by then.
 */
abstract class BaseBetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val mFGStyleRule: FgBetResultStyleRule by lazy { FgBetResultStyleRule() }

    private var viewsReady = false

    abstract fun initViews()

    /** Shows or hides the item of [betKey]; [hasAmount] tells whether an amount is shown with it. */
    abstract fun setItemVisibility(betKey: Int, isVisible: Boolean, hasAmount: Boolean)

    /** The amount labels' background for the skin. */
    abstract fun setNumberBackground(style: FunnySkinStyleType)

    /** The screen's width in pixels, which the item sizes are fractions of. */
    fun getWindowWidth(): Int = ScreenUtil.getScreenWidth(context)

    /** An amount as the chip label shows it (see ChipUtils.formatAmount). */
    fun formatAmount(context: Context, amount: Long): String = ChipUtils.formatAmount(amount)

    private fun ensureViews() {
        if (viewsReady) return
        viewsReady = true
        initViews()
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
