/*
 * Plain RecyclerView holder wrapping a given view, with no added state.
 */
package app.garrelin

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
