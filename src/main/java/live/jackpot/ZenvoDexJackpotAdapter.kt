package live.jackpot

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** How the jackpot's characters are shown (the live game shows them as plain digits). */
enum class JackpotMode { Normal }

/**
 * The live jackpot's amount, one cell a character. [update] takes the new characters; while a
 * roll runs ([isAnimating]) they wait and show when it ends. [refresh] rolls the cells (they show
 * blank for a moment, then the amount), [reset] stops a roll, [clear] empties the row. The roll
 * runs in the scope [scopeProvider] gives.
 */
class ZenvoDexJackpotAdapter(
    private val scopeProvider: () -> CoroutineScope?
) : RecyclerView.Adapter<ZenvoDexJackpotAdapter.Cell>() {

    var items: List<String> = emptyList()
        private set
    var isAnimating = false
        private set

    private var mode = JackpotMode.Normal
    private var pending: List<String>? = null
    private var rolling = false
    private var rollJob: Job? = null

    class Cell(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun update(mode: JackpotMode, list: List<String>, animating: Boolean) {
        this.mode = mode
        if (animating) {
            pending = list
        } else {
            items = list
            notifyDataSetChanged()
        }
    }

    fun refresh() {
        val scope = scopeProvider() ?: return
        rollJob?.cancel()
        isAnimating = true
        rolling = true
        notifyDataSetChanged()
        rollJob = scope.launch {
            delay(ROLL_MILLIS)
            finishRoll()
        }
    }

    fun reset() {
        rollJob?.cancel()
        rollJob = null
        finishRoll()
    }

    fun clear(mode: JackpotMode) {
        this.mode = mode
        reset()
        items = emptyList()
        notifyDataSetChanged()
    }

    private fun finishRoll() {
        isAnimating = false
        rolling = false
        pending?.let { items = it }
        pending = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell =
        Cell(TextView(parent.context).apply { gravity = Gravity.CENTER })

    override fun onBindViewHolder(holder: Cell, position: Int) {
        holder.textView.text = if (rolling) "" else items[position]
    }

    private companion object {
        const val ROLL_MILLIS = 600L
    }
}

/** The amount with two decimals and thousands commas, cut with [roundingMode] (1234.567 -> "1,234.56" DOWN). */
fun java.math.BigDecimal.formatDecimal(roundingMode: java.math.RoundingMode): String =
    java.text.DecimalFormat("#,##0.00", java.text.DecimalFormatSymbols(java.util.Locale.US))
        .apply { this.roundingMode = roundingMode }
        .format(this)
