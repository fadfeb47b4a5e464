package obsanor

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The prize digits of an obsanor draw: one row per digit of the drawn number, first digit first.
 */
class PrizeAdapter : RecyclerView.Adapter<PrizeAdapter.DigitHolder>() {

    private var digits: List<Char> = emptyList()

    class DigitHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /** Shows the digits of [openNumber] (a negative number shows its absolute digits). */
    fun setOpenNumber(openNumber: Int) {
        digits = Math.abs(openNumber.toLong()).toString().toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DigitHolder =
        DigitHolder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })

    override fun onBindViewHolder(holder: DigitHolder, position: Int) {
        holder.textView.text = digits[position].toString()
    }

    override fun getItemCount(): Int = digits.size
}
