// Stand-in for Android-skin-support's inflaters (skin.support.app, not served by any registry):
// b_2 = SkinAppCompatViewInflater (the AppCompat widgets), c_2 = SkinCardViewInflater (CardView);
// each makes the view and applies the loaded skin's resources to it (v00.SkinViews).
package x00

import android.content.Context
import android.util.AttributeSet
import android.view.View
import v00.SkinViews
import v00.b_2 as SkinCompatManager

class b_2 : SkinCompatManager.SkinLayoutInflater {
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? {
        val view: View = when (name) {
            "View" -> View(context, attrs)
            "LinearLayout" -> android.widget.LinearLayout(context, attrs)
            "FrameLayout" -> android.widget.FrameLayout(context, attrs)
            "RelativeLayout" -> android.widget.RelativeLayout(context, attrs)
            "TextView" -> androidx.appcompat.widget.AppCompatTextView(context, attrs)
            "ImageView" -> androidx.appcompat.widget.AppCompatImageView(context, attrs)
            "Button" -> androidx.appcompat.widget.AppCompatButton(context, attrs)
            "EditText" -> androidx.appcompat.widget.AppCompatEditText(context, attrs)
            "CheckBox" -> androidx.appcompat.widget.AppCompatCheckBox(context, attrs)
            "RadioButton" -> androidx.appcompat.widget.AppCompatRadioButton(context, attrs)
            "ImageButton" -> androidx.appcompat.widget.AppCompatImageButton(context, attrs)
            else -> return null
        }
        // Applies the loaded skin once, at creation, so a later loadSkin leaves this view
        // unchanged, unlike the library, whose skin-support views re-apply their resources when
        // the skin changes.
        return SkinViews.applySkin(view, attrs)
    }
}

class c_2 : SkinCompatManager.SkinLayoutInflater {
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? = when (name) {
        "androidx.cardview.widget.CardView" -> SkinViews.applySkin(androidx.cardview.widget.CardView(context, attrs), attrs)
        else -> null
    }
}
