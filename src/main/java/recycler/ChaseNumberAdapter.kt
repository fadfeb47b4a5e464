package recycler

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import org.sytavik.wbpalmstar.uex11818.databinding.ItemChaseNumberAdvancedBinding

/**
 * The advanced chase's turns: each row the turn, whether it is in the chase, its multiple (which
 * the member can change), its money and its profit. The selection (turn id -> choice) is the
 * chase: a tap on a row's check adds or drops the turn, a typed multiple replaces the turn's. A
 * multiple over the turn's highest (the page's getMaxMultiple) is cut back to it, and one that
 * takes the chase's multiples over its limit (getMultipleLimit) is cut back to what is left;
 * either is reported to the limit listener with that highest or that limit. The change listener
 * hears of every change of the selection and whether the list has rows (the page's bottom bar).
 */
class ChaseNumberAdapter : RecyclerView.Adapter<ChaseNumberAdapter.Holder>() {

    private var chases: List<ChaseData> = emptyList()
    private var selectMap: MutableMap<Int, ChaseSelectData>? = null
    private var chaseChangeListener: GameSolmeViaChaseNumberActivity.OnChaseChangeListener? = null
    private var limitListener: GameSolmeViaChaseNumberActivity.OnLimitListener? = null

    class Holder(val binding: ItemChaseNumberAdvancedBinding) : RecyclerView.ViewHolder(binding.root) {
        var watcher: TextWatcher? = null
    }

    fun setOnChaseChangeListener(listener: GameSolmeViaChaseNumberActivity.OnChaseChangeListener) {
        chaseChangeListener = listener
    }

    fun setOnLimitListener(listener: GameSolmeViaChaseNumberActivity.OnLimitListener) {
        limitListener = listener
    }

    fun getSelectMap(): Map<Int, ChaseSelectData>? = selectMap

    /** The turns [list] with their choices [map]. */
    fun setData(list: List<ChaseData>, map: Map<Int, ChaseSelectData>) {
        chases = list
        selectMap = map.toMutableMap()
        changed()
    }

    /** The turns [list], keeping the choices of the turns still in it. */
    fun updateData(list: List<ChaseData>) {
        val ids = list.map { it.id ?: 0 }.toSet()
        chases = list
        selectMap = selectMap?.filterKeys { it in ids }?.toMutableMap()
        changed()
    }

    fun clearData() {
        chases = emptyList()
        selectMap = mutableMapOf()
        changed()
    }

    private fun changed() {
        notifyDataSetChanged()
        chaseChangeListener?.onTallaNixVisible(chases.isNotEmpty())
        chaseChangeListener?.onSelectionChanged()
    }

    override fun getItemCount() = chases.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemChaseNumberAdvancedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chase = chases[position]
        val id = chase.id ?: 0
        val choice = selectMap?.get(id)
        val b = holder.binding
        b.tvTurn.text = chase.turnNum
        b.ivSelect.isSelected = choice?.isSelect == true
        holder.watcher?.let { b.etItemMultiple.removeTextChangedListener(it) }
        b.etItemMultiple.setText(choice?.multiple?.toString().orEmpty())
        show(b, choice)
        b.ivSelect.setOnClickListener {
            val now = selectMap?.get(id)
            if (now == null) {
                selectMap?.put(id, ChaseSelectData().apply { isSelect = true; multiple = 1L; betAmount = 1L.times(GameSolmeViaChaseNumberActivity.getBetAmount()); turnNum = chase.turnNum; remark = chase.remark })
            } else {
                now.isSelect = now.isSelect != true
            }
            notifyItemChanged(holder.bindingAdapterPosition)
            chaseChangeListener?.onSelectionChanged()
        }
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val entry = selectMap?.get(id) ?: return
                val typed = s?.toString()?.toLongOrNull()
                val others = selectMap.orEmpty().filterKeys { it != id }.values.filter { it.isSelect == true }.sumOf { it.multiple ?: 0L }
                val max = GameSolmeViaChaseNumberActivity.getMaxMultiple().toLong()
                val left = GameSolmeViaChaseNumberActivity.getMultipleLimit() - others
                val kept = when {
                    typed == null -> null
                    typed > max && max <= left -> max.also { limitListener?.onLimit(max.toInt()) }
                    typed > left -> left.coerceAtLeast(0).also { limitListener?.onLimit(GameSolmeViaChaseNumberActivity.getMultipleLimit()) }
                    else -> typed
                }
                entry.multiple = kept
                entry.betAmount = kept?.times(GameSolmeViaChaseNumberActivity.getBetAmount())
                if (kept != typed) s?.replace(0, s.length, kept.toString())
                show(b, entry)
                chaseChangeListener?.onSelectionChanged()
            }
        }
        b.etItemMultiple.addTextChangedListener(holder.watcher)
    }

    /** The row's money and profit as [choice] has them. */
    private fun show(b: ItemChaseNumberAdvancedBinding, choice: ChaseSelectData?) {
        b.tvItemAmount.text = choice?.betAmount?.toDouble()?.formatAmount().orEmpty()
        b.tvItemProfit.text = choice?.profit?.let {
            b.root.context.getString(R.string.chase_item_profit, it.toDouble().formatAmount(), "%.2f".format(choice.profit_range ?: 0.0))
        }.orEmpty()
    }
}
