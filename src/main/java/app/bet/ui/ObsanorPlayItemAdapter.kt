package app.bet.ui

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameSubPlayData
import org.sytavik.wbpalmstar.uex11818.ui.game.live.play.addOptionChip
import app.viewmodel.LotteryViewModel as TopInfoViewModel

/**
 * One sub play of the road-map game: a row per play item, its options with their odds at the
 * turn's bet end time and, while [hotColdData] holds counts, how often each option came out. A tap
 * picks an option or drops it (a single-choice item keeps only the last pick, a multiple-choice one
 * adds while it is selectable); then [onItemClicked] lets the screen recount the bets.
 */
class ObsanorPlayItemAdapter(
    private val fragment: Fragment,
    val subPlay: GameSubPlayData,
    private val onItemClicked: suspend () -> Unit,
    private val topInfoViewModel: () -> TopInfoViewModel,
) : RecyclerView.Adapter<ObsanorPlayItemAdapter.Holder>() {

    private var items: List<GamePlayItemData> = emptyList()
    private var scopeProvider: (() -> CoroutineScope)? = null

    /** The hot/cold counts of the options (option to count); null shows none. */
    val hotColdData = MutableStateFlow<Map<String, Int>?>(null)

    class Holder(val row: LinearLayout, val name: TextView, val options: LinearLayout) : RecyclerView.ViewHolder(row)

    fun setScopeProvider(provider: () -> CoroutineScope) {
        scopeProvider = provider
        provider().launch(Dispatchers.Main) {
            hotColdData.collect { if (fragment.view != null) notifyDataSetChanged() }
        }
    }

    fun setItems(list: List<GamePlayItemData>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long =
        (subPlay.playCode + "#" + items[position].itemName + "#" + position).hashCode().toLong()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val name = TextView(context)
        val options = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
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
        val betEndTime = topInfoViewModel().gameTimeOutput?.t?.betEndTime ?: 0L
        item.contents.forEachIndexed { index, content ->
            val label = item.i18nContents.getOrNull(index)?.takeIf { it.isNotBlank() } ?: content
            val odd = runCatching { item.getOdd(index, betEndTime) }.getOrNull().orEmpty()
            val count = hotColdData.value?.get(content)
            val text = listOfNotNull(label, odd.ifBlank { null }, count?.toString()).joinToString("\n")
            holder.options.addOptionChip(text, content, content in item.selectedContentSet, padding) { toggle(item, index, content) }
        }
    }

    private fun toggle(item: GamePlayItemData, index: Int, content: String) {
        val scope = scopeProvider?.invoke() ?: return
        scope.launch(Dispatchers.Default) {
            if (!item.togglePick(index, content)) return@launch
            withContext(Dispatchers.Main) { if (fragment.view != null) notifyDataSetChanged() }
            onItemClicked()
        }
    }
}
