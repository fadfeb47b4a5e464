/*
 * Texts are appended one at a time or all removed at once, each with a range notification instead
 * of a full redraw.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The chat's welcome lines (ChatWelcomeMessageView): one text a row, newest last. */
class MessageListAdapter : RecyclerView.Adapter<MessageListAdapter.Holder>() {
    private val messages = mutableListOf<String>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun addMessage(message: String) {
        messages.add(message)
        // The index of the message just added: after the third message it is 2.
        notifyItemInserted(messages.size - 1)
    }

    fun clear() {
        val count = messages.size
        messages.clear()
        // The count is read before clearing; an empty list notifies a range of 0.
        notifyItemRangeRemoved(0, count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = messages[position]
    }

    override fun getItemCount() = messages.size
}
