package ui.chasenumber

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import org.sytavik.wbpalmstar.uex11818.databinding.ItemChaseNumberAdvancedBinding
import kotlin.math.pow

/**
 * The doubling chase's turns: each row the turn, whether it is in the chase, its multiple (which
 * the member can change) and its money. [submitList] plans the turns: row i gets multiple
 * factor^i, every row selected; [selectedMap] (turn -> choice) is the chase. A tap on a row's
 * check adds or drops the turn. A typed multiple over a turn's highest (maxBet) is cut back to it,
 * one that takes the chase's multiples over its limit (maxTotal) to what is left; either is
 * reported to [itemClickListener] with that highest or that limit. [chaseListener] hears of every
 * change of the selection and whether the list has rows.
 */
class ChaseNumberAdapter : RecyclerView.Adapter<ChaseNumberAdapter.Holder>() {

    var chaseListener: GameSolmeViaChaseNumberActivity.ChaseListener? = null
    var itemClickListener: GameSolmeViaChaseNumberActivity.ItemClickListener? = null
    var selectedMap: MutableMap<String, ChaseSelectData>? = null
    private var rows: List<ChaseSelectData> = emptyList()

    class Holder(val binding: ItemChaseNumberAdvancedBinding) : RecyclerView.ViewHolder(binding.root) {
        var watcher: TextWatcher? = null
    }

    /** The turns [list], row i at multiple [factor]^i, all selected. */
    fun submitList(list: List<ChaseSelectData>, factor: Int) {
        val money = GameSolmeViaChaseNumberActivity.totalAmount
        rows = list
        selectedMap = linkedMapOf<String, ChaseSelectData>().apply {
            list.forEachIndexed { i, row ->
                val multiple = factor.toDouble().pow(i).toLong()
                put(row.turnNum.orEmpty(), ChaseSelectData().apply {
                    isSelect = true
                    this.multiple = multiple
                    turnNum = row.turnNum
                    remark = row.remark
                    betAmount = multiple * money
                })
            }
        }
        changed()
    }

    /** The turns [list], keeping the choices of the turns still in it. */
    fun replaceList(list: List<ChaseSelectData>) {
        val turns = list.map { it.turnNum.orEmpty() }.toSet()
        rows = list
        selectedMap = selectedMap?.filterKeys { it in turns }?.toMutableMap()
        changed()
    }

    private fun changed() {
        notifyDataSetChanged()
        chaseListener?.onVisibilityChanged(rows.isNotEmpty())
        chaseListener?.onLevelChanged(rows.size)
        chaseListener?.onAmountChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemChaseNumberAdvancedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val turn = rows[position].turnNum.orEmpty()
        val b = holder.binding
        val choice = selectedMap?.get(turn)
        b.tvTurn.text = turn
        b.ivSelect.isSelected = choice?.isSelect == true
        holder.watcher?.let { b.etItemMultiple.removeTextChangedListener(it) }
        b.etItemMultiple.setText(choice?.multiple?.toString().orEmpty())
        b.tvItemAmount.text = choice?.betAmount?.toDouble()?.formatAmount().orEmpty()
        b.tvItemProfit.text = ""
        b.ivSelect.setOnClickListener {
            val now = selectedMap?.get(turn) ?: return@setOnClickListener
            now.isSelect = now.isSelect != true
            notifyItemChanged(holder.bindingAdapterPosition)
            chaseListener?.onAmountChanged()
        }
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val entry = selectedMap?.get(turn) ?: return
                val typed = s?.toString()?.toLongOrNull()
                val others = selectedMap.orEmpty().filterKeys { it != turn }.values.filter { it.isSelect == true }.sumOf { it.multiple ?: 0L }
                val max = GameSolmeViaChaseNumberActivity.maxBet.toLong()
                val left = GameSolmeViaChaseNumberActivity.maxTotal - others
                val kept = when {
                    typed == null -> null
                    typed > max && max <= left -> max.also { itemClickListener?.onItemClick(max.toInt()) }
                    typed > left -> left.coerceAtLeast(0).also { itemClickListener?.onItemClick(GameSolmeViaChaseNumberActivity.maxTotal) }
                    else -> typed
                }
                entry.multiple = kept
                entry.betAmount = kept?.times(GameSolmeViaChaseNumberActivity.totalAmount)
                if (kept != typed) s?.replace(0, s.length, kept.toString())
                b.tvItemAmount.text = entry.betAmount?.toDouble()?.formatAmount().orEmpty()
                chaseListener?.onAmountChanged()
            }
        }
        b.etItemMultiple.addTextChangedListener(holder.watcher)
    }
}
