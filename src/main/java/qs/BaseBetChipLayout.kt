package qs

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.theme.FgBetResultStyleRule
import app.util.ScreenUtil
import chip.ChipUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

/**
 * Base of the funny game's chip slots that show the amount put on each bet. The subclass inflates
 * its views in [bindViews], called once when the view has been inflated from its layout (or, made
 * in code, when it is first attached), so the subclass's own fields are set by then.
 */
abstract class BaseBetChipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val mfgStyleRule: FgBetResultStyleRule by lazy { FgBetResultStyleRule() }

    private var viewsReady = false

    abstract fun bindViews()

    /** The slots' background and chip picture for the skin. */
    abstract fun setBetChipStyle(style: FunnySkinStyleType)

    /** The screen's width in pixels, which the slot sizes are fractions of. */
    fun getWindowWidth(): Int = ScreenUtil.getScreenWidth(context)

    /** An amount as the chip label shows it (see ChipUtils.formatAmount). */
    fun formatAmount(amount: Long): String = ChipUtils.formatAmount(amount)

    private fun ensureViews() {
        if (viewsReady) return
        viewsReady = true
        bindViews()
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
