package app.deposit.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * The wrapping row of tags of the bet-token dialog (the game firm, the games): one rounded label
 * a name, laid out left to right and wrapped to new rows. c() clears the tags, h() sets them.
 */
class DepositTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs) {

    /** Told which tag was tapped. */
    interface TagClickListener {
        fun onTagClick(view: android.view.View, position: Int, text: String)
    }

    var horizontalSpacing = 0
    var verticalSpacing = 0
    var leftDrawablePadding = 0
    private var cornerRadius = 0f
    private var textSizePx = 0f
    private var textColor = 0xFF000000.toInt()

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setCornerRadius(radius: Float) { cornerRadius = radius }

    fun setTextFontSize(sizePx: Float) { textSizePx = sizePx }

    fun setTextColor(color: Int) { textColor = color }

    /** Removes every tag. */
    fun c() = removeAllViews()

    /** Shows [tags] after the ones already there; a tap tells [listener]. */
    fun h(tags: List<String>, listener: TagClickListener) {
        tags.forEach { name ->
            val position = childCount
            addView(TextView(context).apply {
                text = name
                if (textSizePx > 0f) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                setTextColor(textColor)
                compoundDrawablePadding = leftDrawablePadding
                val h = (8 * resources.displayMetrics.density).toInt()
                val v = (4 * resources.displayMetrics.density).toInt()
                setPadding(h, v, h, v)
                background = GradientDrawable().apply {
                    cornerRadius = this@DepositTagLayout.cornerRadius
                    setStroke(1, textColor)
                }
                setOnClickListener { listener.onTagClick(it, position, name) }
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, 0, horizontalSpacing, verticalSpacing)
            })
        }
    }
}
