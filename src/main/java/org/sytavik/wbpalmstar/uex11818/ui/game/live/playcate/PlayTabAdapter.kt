package org.sytavik.wbpalmstar.uex11818.ui.game.live.playcate

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData

/**
 * The plays of the current play category, as tabs. A tap marks the tab and tells the listener its
 * position, whether it is the category's first play, and the play; with a scope provider the
 * listener runs in that scope on the main thread.
 */
class PlayTabAdapter(
    private val onTabClick: (position: Int, firstTab: Boolean, data: LiveGamePlayData?) -> Unit
) : RecyclerView.Adapter<PlayTabAdapter.Holder>() {

    private var plays: List<LiveGamePlayData> = emptyList()
    private var scopeProvider: (() -> CoroutineScope)? = null
    private var selected = 0

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setScopeProvider(provider: () -> CoroutineScope) {
        scopeProvider = provider
    }

    fun setPlays(list: List<LiveGamePlayData>?) {
        plays = list.orEmpty()
        selected = 0
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = plays.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = (10 * parent.resources.displayMetrics.density).toInt()
        return Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val play = plays[position]
        holder.textView.text = play.name.ifBlank { play.title }
        holder.textView.isSelected = position == selected
        holder.textView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val previous = selected
            selected = at
            notifyItemChanged(previous)
            notifyItemChanged(at)
            val data = plays.getOrNull(at)
            val scope = scopeProvider?.invoke()
            if (scope != null) scope.launch(Dispatchers.Main) { onTabClick(at, at == 0, data) }
            else onTabClick(at, at == 0, data)
        }
    }
}
