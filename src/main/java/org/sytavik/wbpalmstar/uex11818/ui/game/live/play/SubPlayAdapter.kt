package org.sytavik.wbpalmstar.uex11818.ui.game.live.play

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayItemData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGameSubPlayData

/**
 * One sub play of the live game's current play: a row per play item, its name and its options
 * (each with its odds at [betEndTime]). A tap on an option picks it or drops it: a single-choice
 * item keeps only the last pick, a multiple-choice one adds up to its most; an item that is full
 * shows [onLimit]. After each change [onChanged] lets the play recount its bets.
 */
class SubPlayAdapter(
    private val fragment: Fragment,
    private val subPlay: LiveGameSubPlayData,
    private val isLast: Boolean,
    private val betEndTime: () -> Long,
    private val onLimit: () -> Unit,
    private val onChanged: () -> Unit,
) : RecyclerView.Adapter<SubPlayAdapter.Holder>() {

    private var items: List<LiveGamePlayItemData> = emptyList()
    private var scopeProvider: (() -> CoroutineScope)? = null

    class Holder(val row: LinearLayout, val name: TextView, val options: LinearLayout) : RecyclerView.ViewHolder(row)

    fun setScopeProvider(provider: () -> CoroutineScope) {
        scopeProvider = provider
    }

    fun setPlayItems(list: List<LiveGamePlayItemData>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long =
        (subPlay.playCode + "#" + items[position].itemName + "#" + position).hashCode().toLong()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val name = TextView(context)
        val options = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, if (isLast) padding * 2 else padding)
            addView(name)
            addView(options)
        }
        return Holder(row, name, options)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.itemName.ifBlank { item.title }
        holder.options.removeAllViews()
        val padding = (8 * holder.row.resources.displayMetrics.density).toInt()
        item.contents.forEachIndexed { index, content ->
            val label = item.i18nContents.getOrNull(index)?.takeIf { it.isNotBlank() } ?: content
            val odd = runCatching { item.getOdd(index, betEndTime()) }.getOrNull().orEmpty()
            holder.options.addOptionChip(if (odd.isBlank()) label else "$label\n$odd", content, content in item.selectedContentSet, padding) {
                toggle(item, index, content)
            }
        }
    }

    private fun toggle(item: LiveGamePlayItemData, index: Int, content: String) {
        val scope = scopeProvider?.invoke() ?: return
        scope.launch(Dispatchers.Default) {
            if (!item.togglePick(index, content)) {
                withContext(Dispatchers.Main) { onLimit() }
                return@launch
            }
            withContext(Dispatchers.Main) {
                if (fragment.view != null) notifyDataSetChanged()
                onChanged()
            }
        }
    }
}

/** An option of a play item as a chip in this row: [text], tagged with its [content], selected while picked. */
internal fun LinearLayout.addOptionChip(text: String, content: String, picked: Boolean, padding: Int, onTap: () -> Unit) =
    addView(TextView(context).apply {
        this.text = text
        tag = content
        gravity = Gravity.CENTER
        setPadding(padding, padding, padding, padding)
        isSelected = picked
        setOnClickListener { onTap() }
    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

