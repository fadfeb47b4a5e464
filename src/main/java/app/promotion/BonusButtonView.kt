package app.promotion

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A bonus row's button: its look follows the bonus state (1 to claim, 2 claimed, 3 expired, 4 processing). */
class BonusButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    var bonusType = 0

    /** Colours for [bonusType]: the claim button filled, the others outlined grey. */
    fun refreshSkin() {
        val claim = bonusType == 1 && isSelected
        setTextColor(if (claim) Color.WHITE else Color.parseColor("#8A8D99"))
        background = GradientDrawable().apply {
            cornerRadius = 16 * resources.displayMetrics.density
            if (claim) setColor(Color.parseColor("#FF8025")) else setStroke(1, Color.parseColor("#C9CCD6"))
        }
    }
}
