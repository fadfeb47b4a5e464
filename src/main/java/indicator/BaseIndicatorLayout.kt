/*
 * Abstract ConstraintLayout base for the tab indicators; it only forwards constructor arguments,
 * with @JvmOverloads generating the Java overloads.
 */
package indicator

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseIndicatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr)
