// Joins me.everything.android.ui.overscroll.OverScrollDecoratorHelper (setUpOverScroll) of
// overscroll-decor to the readable names OverScrollHelper and RecyclerViewHelper (attachSnap, setup)
// the app uses for it; applyViewCacheSize is RecyclerView.setItemViewCacheSize.
package fm

import androidx.recyclerview.widget.RecyclerView
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

object RecyclerViewHelper {
    @JvmStatic fun attachSnap(view: RecyclerView, orientation: Int): IOverScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(view, orientation)
    @JvmStatic fun setup(view: RecyclerView, orientation: Int): IOverScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(view, orientation)
}

typealias OverScrollHelper = OverScrollDecoratorHelper

fun RecyclerView.applyViewCacheSize(size: Int) = setItemViewCacheSize(size)
