/*
 * Binds each odds row with a striped background, an amount text and one fixed-width cell per team
 * inside the row's horizontal scroll view. Rows stay aligned with a shared header scroll view in
 * two directions. Touches on any row are passed to the header, and header scroll changes are
 * replayed on every row scroll view that was registered while binding.
 */
package app.odds.adapter

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.constants.ColorRes
import app.constants.IntConstants
import app.constants.LayoutIds
import app.util.DimensionUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.newOdds.view.OddsHeaderScrollView
import t7.a_2
import t7.b_2

class OddsHeaderAdapter(
    mHeadSyncRecyclerView: OddsHeaderScrollView
) : a_2<OddsHeaderItem, b_2>(
    LayoutIds.item_odds_header
) {
    /**
     * The shared header that every row follows and that receives the touches forwarded from rows.
     */
    private val header = mHeadSyncRecyclerView
    private val tagName = OddsHeaderAdapter::class.java.name
    /**
     * Remembers which row scroll views already have a header listener, because add returns true
     * only the first time a view is seen.
     */
    private val syncedScrollViews = mutableSetOf<OddsHeaderScrollView>()

    override fun k(holder: b_2, item: OddsHeaderItem) {
        bindItem(holder, item)
    }

    // ===== 业务方法 =====
    private fun bindItem(holder: b_2, item: OddsHeaderItem) {
        // Splits the screen width minus 110dp into four equal cells; for example 1080px at density
        // 3 gives (1080 - 330) / 4 = 187px per team.
        val horScrollTextWidth =
            (DimensionUtils.getScreenWidth() - DimensionUtils.dpToPixels(110.0F, holder.itemView.context)).toInt() / 4

        val layoutItem = holder.b(IntConstants.layout_item) as LinearLayout

        holder.e(IntConstants.text_amount, item.amount)

        val layoutContent = holder.b(IntConstants.layout_content) as LinearLayout

        val parentHorCV = holder.b(IntConstants.hor_scroll_view) as OddsHeaderScrollView
        // Clears cells left from an earlier bind, since the loop below only appends and rebinding
        // would otherwise stack duplicate teams.
        layoutContent.removeAllViews()

        // Odd indexes take the odd colour; a negative odd index gives -1 here and falls to the
        // even colour.
        if (item.rowIndex % 2 == 1) {
            layoutItem.setBackgroundResource(ColorRes.row_background_odd)
        } else {
            layoutItem.setBackgroundResource(ColorRes.row_background_even)
        }
        // A null team list leaves the row with no cells.
        item.teams?.forEach {
            val view = u(LayoutIds.item_odds_header_text, null)
            val textTitle = view.findViewById<TextView>(IntConstants.text_title)
            val layoutParam = LinearLayout.LayoutParams(horScrollTextWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            textTitle.text = it
            textTitle.layoutParams = layoutParam
            layoutContent.addView(view)
        }

        // Each row scroll view registers one listener on the shared header. Header scrolling then moves
        // this row's scroll view to the same offset.
        if (syncedScrollViews.add(parentHorCV)) {
            header.addScrollChangedListener(ScrollSync(parentHorCV))
        }

        // Setting the listener again on rebind replaces the previous one, so each row keeps one
        // forwarder.
        holder.itemView.setOnTouchListener(TouchForwarder())
    }

    /**
     * Returning false leaves the row free to handle the same touch, while the header also scrolls
     * and then drags all synced rows.
     */
    private inner class TouchForwarder : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            getHeader().onTouchEvent(event)
            return false
        }
    }


    fun getHeader(): OddsHeaderScrollView = header


    private inner class ScrollSync(
        private val mScrollView: OddsHeaderScrollView
    ) : OddsHeaderScrollView.OnScrollChangedListener {
        override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
            // Copies both axes of the header offset, so a row lands on exactly the header's
            // position.
            mScrollView.smoothScrollTo(x, y)
        }
    }
}
