// Readable name under which ChatMessageView calls overscroll-decor's
// OverScrollDecoratorHelper.setUpOverScroll (configure = setUpOverScroll; 0 vertical, 1 horizontal).
package widget

import androidx.recyclerview.widget.RecyclerView
import me.everything.android.ui.overscroll.IOverScrollDecor
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

object RecyclerViewUtils {
    @JvmStatic fun configure(view: RecyclerView, orientation: Int): IOverScrollDecor =
        OverScrollDecoratorHelper.setUpOverScroll(view, orientation)
}
