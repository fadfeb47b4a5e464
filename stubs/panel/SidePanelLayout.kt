// Stand-in for the side-panel layout library the screens with the bet bar host their slide-in
// panel in (isPanelShown / showPanel / hidePanel); no registry serves it.
package panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A frame whose panel child is shown over the content on demand. */
class SidePanelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private var shownPanel: View? = null

    fun isPanelShown(panel: View): Boolean = shownPanel === panel && panel.visibility == View.VISIBLE

    fun showPanel(panel: View) {
        shownPanel?.visibility = View.GONE
        panel.visibility = View.VISIBLE
        shownPanel = panel
    }

    fun hidePanel() {
        shownPanel?.visibility = View.GONE
        shownPanel = null
    }
}
