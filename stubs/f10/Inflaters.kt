// Stand-in for Android-skin-support's SkinMaterialViewInflater (skin.support.design.app, not served
// by any registry): makes the Material views and applies the loaded skin's resources (v00.SkinViews).
package f10

import android.content.Context
import android.util.AttributeSet
import android.view.View
import v00.SkinViews
import v00.b_2 as SkinCompatManager

class a_2 : SkinCompatManager.SkinLayoutInflater {
    override fun createView(context: Context, name: String, attrs: AttributeSet): View? {
        val view: View = when (name) {
            "com.google.android.material.tabs.TabLayout" -> com.google.android.material.tabs.TabLayout(context, attrs)
            "com.google.android.material.floatingactionbutton.FloatingActionButton" ->
                com.google.android.material.floatingactionbutton.FloatingActionButton(context, attrs)
            "com.google.android.material.bottomnavigation.BottomNavigationView" ->
                com.google.android.material.bottomnavigation.BottomNavigationView(context, attrs)
            else -> return null
        }
        return SkinViews.applySkin(view, attrs)
    }
}
