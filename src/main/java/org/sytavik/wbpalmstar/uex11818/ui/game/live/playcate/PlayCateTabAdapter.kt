/*
 * Keeps one selected position beside the ListAdapter's list. Binding paints a tab as selected when
 * its position matches that value. A tap moves the value, repaints the old and new tabs, and then
 * passes the category on. The value is a position, not a category, and only a tap changes it, so
 * submitting a new list leaves it where it was. DiffUtil matches categories by uniqueId.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData

/**
 * The live game's play category tabs. A tap marks the tab as the current one and tells the
 * listener which tab (its position), whether it was already the current one, and its category;
 * with a scope provider the listener runs in that scope on the main thread.
 */
class PlayCateTabAdapter(
    private val onTabClick: (position: Int, isCurrent: Boolean, data: LiveGamePlayCateData?) -> Unit
) : ListAdapter<LiveGamePlayCateData, PlayCateTabAdapter.Holder>(Diff) {

    /**
     * Called at each tap rather than kept as a scope, so the listener runs in whatever scope the
     * provider returns at that moment; while it is null the listener runs at once, inside the
     * click.
     */
    private var scopeProvider: (() -> CoroutineScope)? = null
    /**
     * Is 0 until the first tap, so the first tab shows as selected from the start.
     */
    private var selected = 0

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setScopeProvider(provider: () -> CoroutineScope) {
        scopeProvider = provider
    }

    /**
     * Follows the category's uniqueId rather than its position, so the id stays with a tab when
     * the tabs move.
     */
    override fun getItemId(position: Int): Long = getItem(position).uniqueId.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = (12 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setPadding(padding, 0, padding, 0)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val cate = getItem(position)
        // A category with a blank name shows its uniqueId instead.
        holder.textView.text = cate.name.ifBlank { cate.uniqueId }
        holder.textView.isSelected = position == selected
        // The position is read at tap time from bindingAdapterPosition, because the holder can
        // move after it was bound without being bound again.
        holder.textView.setOnClickListener { onClick(it, holder.bindingAdapterPosition) }
    }

    private fun onClick(view: View, position: Int) {
        // NO_POSITION means the holder no longer has a place in the adapter, and such a tap is
        // dropped.
        if (position == RecyclerView.NO_POSITION) return
        val isCurrent = position == selected
        val previous = selected
        selected = position
        // Tapping the current tab again repaints nothing, but it still reaches the listener with
        // isCurrent true. Example: with selected 2, a tap on position 5 rebinds tabs 2 and 5, and
        // the listener gets (5, false, category 5).
        if (!isCurrent) {
            notifyItemChanged(previous)
            notifyItemChanged(position)
        }
        // Read before the launch, so the coroutine gets the category that was tapped.
        val data = getItem(position)
        val scope = scopeProvider?.invoke()
        if (scope != null) {
            // Goes through the scope, so the call comes after this click has returned, and does
            // not come at all if the scope is already cancelled.
            scope.launch(Dispatchers.Main) { onTabClick(position, isCurrent, data) }
        } else {
            onTabClick(position, isCurrent, data)
        }
    }

    /**
     * Same category when uniqueId matches. The contents are equal only if the name also matches,
     * so a renamed tab is rebound in place. No other field is compared, so a change to another
     * field alone does not redraw a tab.
     */
    private object Diff : DiffUtil.ItemCallback<LiveGamePlayCateData>() {
        override fun areItemsTheSame(oldItem: LiveGamePlayCateData, newItem: LiveGamePlayCateData) =
            oldItem.uniqueId == newItem.uniqueId

        override fun areContentsTheSame(oldItem: LiveGamePlayCateData, newItem: LiveGamePlayCateData) =
            oldItem.uniqueId == newItem.uniqueId && oldItem.name == newItem.name
    }
}
