package holder

import androidx.recyclerview.widget.RecyclerView

/** The plain list row holder that recycler.binding's BaseBindingHolder builds on. */
typealias BaseViewHolder = RecyclerView.ViewHolder
