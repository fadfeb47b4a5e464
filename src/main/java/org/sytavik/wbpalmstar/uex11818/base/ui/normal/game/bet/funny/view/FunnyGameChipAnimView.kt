package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.LayoutFgChipAnimBinding
import app.chat.DensityUtils
import app.theme.FgBetResultStyleRule
import app.theme.ThemeConfig
import app.util.ScreenInsetUtil
import app.util.ScreenUtil
import kotlin.math.roundToInt

class FunnyGameChipAnimView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val mFGStyleRule: FgBetResultStyleRule by lazy {
        FgBetResultStyleRule()
    }

    //the height of the device screen in px
    //屏幕高度
    private val windowHeight by lazy {
        ScreenUtil.getScreenHeight(context)
    }

    //if true, the chip sizes are fixed dp values instead of fractions of the screen width
    private val isScaled = ThemeConfig.instance.isFunnyStyle()

    private val binding =
            LayoutFgChipAnimBinding.inflate(LayoutInflater.from(context), this, true)

    /*chip animation layout*/
    private val chipLayout = binding.flFgChipAnimLayout

    /**
     * Animations are cancelled before the views are removed. Any exception is only printed, never
     * rethrown.
     */
    fun clearChips() {
        try {
            val childCount = chipLayout.childCount
            for (i in childCount - 1 downTo 0) {
                val childAt = chipLayout.getChildAt(i)
                childAt?.apply {
                    animate().cancel()
                    clearAnimation()
                    animation = null
                }
            }
            chipLayout.removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun animateChip(
            startX: Float,
            startY: Float,
            endX: Float,
            endY: Float,
            isLarge: Boolean,
            onAnimEnd: () -> Unit) {
        //chip width in px depend to device screen width
        val screenWidth = ScreenUtil.getScreenWidth(context)
        val screenHeight = ScreenUtil.getScreenHeight(context)
        val height = screenHeight.toFloat()
        val width = screenWidth.toFloat()
        // For example, 2340 / 1080 ≈ 2.17 adds the navigation bar height, while 1280 / 800 = 1.6
        // adds 0.
        val ratio = 1.0f * height / width
        // no navigation bar offset when the height / width ratio is below 1.7
        val bottomNavigationBarHeight = if (ratio < 1.7) {
            0
        } else {
            ScreenInsetUtil.getNavigationBarHeight(context)
        }
        val chipSize = if (isScaled) {
            // dp to px, sizes between 0 and 1 px become 1 px
            val size = 17 * DensityUtils.density()
            (if (size > 0 && size < 1) 1f else size).roundToInt()
        } else {
            (screenWidth * 0.093333333f).toInt()
        }
        //chip margin horizontal in px depend to device screen width
        val chipMarginHorizontal = if (isScaled) {
            val size = 9 * DensityUtils.density()
            (if (size > 0 && size < 1) 1f else size).roundToInt()
        } else {
            (screenWidth * 0.045333333f).toInt()
        }
        //the animation view
        val animImageView = ImageView(context)
        //the layout params
        val layoutParams = ConstraintLayout.LayoutParams(
                chipSize,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        //set view params
        animImageView.apply {
            x = startX
            // Converts startY from window coordinates to this view's own. windowHeight - height is
            // the space above the view, which assumes the view ends at the window bottom. For
            // example, with a window of 2000 px and a view of 600 px, a startY of 1800 gives a y
            // of 400.
            y = (startY - (windowHeight - this@FunnyGameChipAnimView.height))
            this.layoutParams = layoutParams
        }
        //set the image resource
        animImageView.setImageResource(
                mFGStyleRule.getChipRes(1))
        //end X
        val endXWithOffset: Float = endX - startX - chipSize / 2
        //end Y
        val endYWithOffset: Float = startY - endY + (if (isLarge) {
            chipMarginHorizontal / 2
        } else {
            chipMarginHorizontal / 4
        }) + bottomNavigationBarHeight
        // begin animation
        animImageView.animate().apply {
            duration = 300
            /*end position*/
            translationXBy(endXWithOffset)
            translationYBy(-endYWithOffset)
            // The chip removes itself when done, so finished chips don't pile up in chipLayout.
            // onAnimEnd runs only after the removal.
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    chipLayout.removeView(animImageView)
                    animImageView.clearAnimation()
                    animImageView.animation = null
                    onAnimEnd()
                }
            })
            start()
        }
        /*add animation chip view into layout and start animation*/
        chipLayout.addView(animImageView)
    }

    companion object
}
