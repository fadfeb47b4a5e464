/*
 * Lays out a level badge as three images and a label in a ConstraintLayout, leaving the artwork
 * for each level to subclasses. The child views get generated ids and are added in init, but their
 * constraints are applied only in onAttachedToWindow, after which onBadgeReady lets a subclass act
 * on the finished layout. setUserLevelCode maps a level code to a number, and setUserLevel sends
 * that number to the matching abstract show method.
 */
package app.vip

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

abstract class LevelBadgeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * firstPart and lastPart keep their aspect ratio through adjustViewBounds while their height
     * is stretched to the parent; middlePart uses FIT_XY so it can be stretched to any width.
     */
    val firstPart: ImageView = ImageView(context).apply {
        id = generateViewId()
        adjustViewBounds = true
    }
    val middlePart: ImageView = ImageView(context).apply {
        id = generateViewId()
        scaleType = ImageView.ScaleType.FIT_XY
    }
    val lastPart: ImageView = ImageView(context).apply {
        id = generateViewId()
        adjustViewBounds = true
    }
    val identityText: TextView = TextView(context).apply {
        id = generateViewId()
        gravity = Gravity.CENTER
        includeFontPadding = false
        setTypeface(null, Typeface.BOLD)
    }
    init {
        addView(firstPart)
        addView(middlePart)
        addView(lastPart)
        addView(identityText)
    }
    // 子類別只需提供自己的美術，不用管排版
    abstract fun showAdminLevel()
    abstract fun showLevel0()
    abstract fun showLevel1()
    abstract fun showLevel2()
    abstract fun showLevel3()
    abstract fun showLevel4()
    abstract fun showLevel5()
    abstract fun showLevel6()
    /** 排版約束套用完成後呼叫 **/
    abstract fun onBadgeReady()
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyConstraints()
        onBadgeReady()
    }
    fun applyConstraints() {
        val set = ConstraintSet().apply {
            // ➡️ 左
            constrainWidth(firstPart.id, ConstraintSet.WRAP_CONTENT)
            // A height of 0 means match constraints, so this image spans the parent from top to
            // bottom.
            constrainHeight(firstPart.id, 0)
            connect(firstPart.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(firstPart.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(firstPart.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // ⬇️ 中（拉伸）
            constrainWidth(middlePart.id, 0)
            // middlePart spans exactly from the start to the end of identityText and is not in the
            // horizontal chain; since it is added before identityText, it is drawn beneath the
            // label as a stretched background.
            constrainHeight(middlePart.id, 0)
            connect(middlePart.id, ConstraintSet.START, identityText.id, ConstraintSet.START)
            connect(middlePart.id, ConstraintSet.END, identityText.id, ConstraintSet.END)
            connect(middlePart.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(middlePart.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // ⬇️ identityText
            constrainWidth(identityText.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(identityText.id, ConstraintSet.WRAP_CONTENT)
            connect(identityText.id, ConstraintSet.START, firstPart.id, ConstraintSet.END)
            connect(identityText.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(identityText.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // 4) lastPart
            constrainWidth(lastPart.id, ConstraintSet.WRAP_CONTENT)
            constrainHeight(lastPart.id, 0)
            connect(lastPart.id, ConstraintSet.START, identityText.id, ConstraintSet.END)   // 放在 identityText 後面
            connect(lastPart.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(lastPart.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            // 三個 view 在父層左右之間以 packed 方式串接
            createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                intArrayOf(firstPart.id, identityText.id, lastPart.id),
                null,
                ConstraintSet.CHAIN_PACKED
            )
        }
        // The packed chain centres firstPart, identityText and lastPart as one group between the
        // parent's edges, and applyTo sets these constraints on the children on each attach.
        set.applyTo(this)
    }

    fun setUserLevel(level: Int) {
        when (level) {
            // 100 is the admin level; any value other than 0 to 6 and 100 matches no branch and
            // leaves the badge unchanged.
            100 -> {
                showAdminLevel()
            }
            0 -> showLevel0()
            1 -> showLevel1()
            2 -> showLevel2()
            3 -> showLevel3()
            4 -> showLevel4()
            5 -> showLevel5()
            6 -> showLevel6()
        }
    }
    fun setUserLevelCode(levelCode: String) {
        // Levels do not follow the listing order, e.g. HJ is 3 and BY is 2; any unknown code falls
        // back to level 1, the same as PT.
        val levelInt = when (levelCode) {
            "ADMIN"-> 100
            "ZZ" -> 6
            "ZS" -> 5
            "PT" -> 1
            "HJ" -> 3
            "BY" -> 2
            "BJ" -> 4
            else -> 1
        }
        setUserLevel(levelInt)
    }
}
