// Joins the obfuscated me.everything.android.ui.overscroll.OverScrollDecoratorHelper (h_2; a =
// setUpOverScroll) to overscroll-decor; OverScrollHelper and RecyclerViewHelper (attachSnap, setup) are readable names
// for it; applyViewCacheSize is RecyclerView.setItemViewCacheSize.
package fm

import androidx.recyclerview.widget.RecyclerView
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

object h_2 {
    @JvmStatic fun a(view: RecyclerView, orientation: Int): IOverScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(view, orientation)
}

object RecyclerViewHelper {
    @JvmStatic fun attachSnap(view: RecyclerView, orientation: Int): IOverScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(view, orientation)
    @JvmStatic fun setup(view: RecyclerView, orientation: Int): IOverScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(view, orientation)
}

typealias OverScrollHelper = OverScrollDecoratorHelper

fun RecyclerView.applyViewCacheSize(size: Int) = setItemViewCacheSize(size)
