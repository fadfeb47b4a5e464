/*
 * A RecyclerView adapter that keeps its own list of strings and binds each one to a plain TextView
 * built in code, with no layout file.
 */
package app.chat

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The numbers of a chat plan's turn (ChatPlanViewHolder): one centred number a cell. */
class NumberAdapter(private val context: Context) : RecyclerView.Adapter<NumberAdapter.Holder>() {
    private val numbers = mutableListOf<String>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Replaces the whole list and redraws every cell, and an empty list leaves no cells. The
     * strings are copied into numbers, so later changes to the caller's list don't reach the
     * adapter.
     */
    fun setNumbers(list: List<String>) {
        numbers.clear()
        numbers.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Every view type gets the same view, so viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { gravity = Gravity.CENTER })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = numbers[position]
    }

    override fun getItemCount() = numbers.size
}
