/*
 * Shows a feedback thread as one TextView per message in data, followed by a single reply row. The
 * item count is therefore data.size + 1, and the last position is always the reply row. A message
 * lines up at the end when its userId matches currentUserId. Replacing data copies the list and
 * redraws everything.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._info

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserFeedbackDetailData

/**
 * A feedback thread (FeedbackInfoActivity): its messages, the member's own on the right, then the
 * reply row, whose Send hands its field to the reply listener.
 */
class FeedbackInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This starts at 0 and is compared with each message's userId. Setting it does not notify, so
     * set it before data or the rows already bound keep their old alignment.
     */
    private var currentUserId = 0
    /**
     * Until a listener is set, a tap on the reply button does nothing.
     */
    private var onReplySubmit: (EditText) -> Unit = {}

    var data: List<UserFeedbackDetailData> = emptyList()
        set(value) {
            field = value.toMutableList()
            notifyDataSetChanged()
        }

    fun setCurrentUserId(userId: Int) {
        currentUserId = userId
    }

    fun setOnReplySubmitListener(listener: (EditText) -> Unit) {
        onReplySubmit = listener
    }

    /**
     * This goes through the data setter, so the whole list is redrawn. With 3 messages the reply
     * row moves from position 3 to position 4.
     */
    fun addItem(item: UserFeedbackDetailData) {
        data = data + item
    }

    /**
     * Position data.size is the reply row. With 2 messages, positions 0 and 1 are messages and 2
     * is the reply.
     */
    override fun getItemViewType(position: Int) = if (position < data.size) MESSAGE else REPLY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val view = if (viewType == MESSAGE) {
            TextView(context).apply { setPadding(32, 24, 32, 24) }
        } else {
            LinearLayout(context).apply {
                // A width of 0 with weight 1 lets the field take all the width the button leaves.
                addView(EditText(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(Button(context).apply { setText(android.R.string.ok) })
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The branch is chosen by the view's class. Only message rows are TextViews, and only the
        // reply row is a LinearLayout.
        if (view is TextView) {
            val item = data[position]
            view.text = item.content
            view.gravity = if (item.userId == currentUserId) Gravity.END else Gravity.START
        } else if (view is LinearLayout) {
            val field = view.getChildAt(0) as EditText
            // The handler reads the field when tapped, so it receives whatever text is there then.
            // Clearing the field is up to the listener.
            view.getChildAt(1).setOnClickListener { onReplySubmit(field) }
        }
    }

    override fun getItemCount() = data.size + 1

    private companion object {
        const val MESSAGE = 0
        const val REPLY = 1
    }
}
