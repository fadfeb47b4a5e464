// Stand-in for Android-skin-support's SkinConstraintViewInflater (skin.support.constraint.app, not
// served by any registry): makes ConstraintLayout and applies the loaded skin's background.
package c10

import android.content.Context
import android.util.AttributeSet
import android.view.View
import v00.SkinViews
import v00.b_2 as SkinCompatManager

class a_2 : SkinCompatManager.SkinLayoutInflater {
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? = when (name) {
        "androidx.constraintlayout.widget.ConstraintLayout" ->
            SkinViews.applySkin(androidx.constraintlayout.widget.ConstraintLayout(context, attrs), attrs)
        else -> null
    }
}
